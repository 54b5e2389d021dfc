package pl.talvolor.racehero.game.race;

import pl.talvolor.racehero.miscs.enums.CarType;

/**
 * Represents single race's result
 */
public final class RaceResult implements Comparable {

    /**
     * Stays 0 until a Leaderboard renumbers it.
     */
    public int position = 0;
    public CarType car;
    public long time;
    private String name;
    public boolean finished;

    /**
     * RaceResult's constructor
     *
     * @param car      Car type
     * @param time     Race result
     * @param name     Name
     * @param finished Determines whether race was finished
     */
    public RaceResult(CarType car, final long time,
                      final String name, final boolean finished) {
        this.car = car;
        this.time = time;
        this.name = name;
        this.finished = finished;
    }

    @Override
    public final int compareTo(final Object obj) {
        // Throws ClassCastException for anything other than a RaceResult.
        RaceResult other = (RaceResult) obj;
        // Compares with tests instead of subtraction, so large long times cannot overflow the int
        // result. Only time is compared, and equal times give 0.
        return this.time == other.time ? 0 : this.time > other.time ? 1 : -1;
    }
}
