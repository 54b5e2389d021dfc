package pl.talvolor.racehero.game.race;

import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.Difficulty;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.OpponentMode;
import pl.talvolor.racehero.miscs.enums.TrackType;

/**
 * Default configuration structure for race
 */
public final class RaceConfig {

    /**
     * Defaults come from Settings and are replaced only by the longer constructors.
     */
    public Difficulty gearbox = Difficulty.fromIndex(Settings.defaultDifficultyLevel);
    public OpponentMode tyres = OpponentMode.fromIndex(Settings.defaultAiCarsType);
    public int laps = Settings.defaultAiOpponentsCount;
    public int timeLimit = Settings.defaultLapsCount;
    public TrackType track;
    public CarType car;
    public GameMode difficulty;
    public GhostMode mode;
    public int points;
    public int coins;
    public int penalties;

    public RaceConfig(final TrackType track, final CarType car, final GameMode diff,
                      final GhostMode mode) {
        this.track = track;
        this.car = car;
        this.difficulty = diff;
        this.mode = mode;
    }

    public RaceConfig(final TrackType track, final CarType car, final GameMode diff,
                      final GhostMode mode, final int laps, final int timelimit) {
        // Each longer constructor chains to the shorter one, then overwrites the fields it adds.
        this(track, car, diff, mode);
        this.laps = laps;
        this.timeLimit = timelimit;
    }

    /**
     * Private, so setting gearbox and tyres without points, coins and penalties is only possible
     * through the public constructor below.
     */
    private RaceConfig(final TrackType track, final CarType car, final GameMode diff,
                       final GhostMode mode, final int laps, final int limit, final Difficulty gear, final OpponentMode tyres) {
        this(track, car, diff, mode, laps, limit);
        this.gearbox = gear;
        this.tyres = tyres;
    }

    public RaceConfig(final TrackType track, final CarType car, final GameMode diff,
                      final GhostMode mode, final int laps, final int timelimit,
                      final Difficulty gearbox, final OpponentMode tyres, final int points,
                      final int coins, final int penalties) {
        this(track, car, diff, mode, laps, timelimit, gearbox, tyres);
        // These stay 0 when any shorter constructor is used.
        this.points = points;
        this.coins = coins;
        this.penalties = penalties;
    }
}
