package pl.talvolor.racehero.game.race;

import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.TrackType;

/**
 * Represents race summary
 */
public final class RaceSummary {

    // RaceSummary's properties
    private TrackType track;
    private CarType car;
    public String bestText = "n/a";
    public String averageLapText = "n/a";
    public String timeText;
    public int lapCount;
    public int coins;

    /**
     * RaceSummary's constructor
     *
     * @param track     track
     * @param car       car
     * @param time      race's time
     * @param record    record time, or null if there is none
     * @param startTime starting point
     * @param lapCount  total laps
     * @param coins    total coins
     */
    public RaceSummary(TrackType track, CarType car, final long time, final Long record,
                       final long startTime, final int lapCount, final int coins) {
        this.track = track;
        this.car = car;
        timeText = GameUtils.formatTime(time);
        this.lapCount = lapCount;
        this.coins = coins;
        // With zero laps the average is skipped and stays "n/a", avoiding division by zero.
        if (lapCount > 0) {
            // Integer division truncates. For example, time 95000, startTime 5000 and lapCount 3
            // give 30000 per lap.
            averageLapText = GameUtils.formatTime((time - startTime) / lapCount);
        }
        // Without a record, bestText keeps "n/a".
        if (record != null) {
            bestText = GameUtils.formatTime(record.longValue());
        }
    }
}
