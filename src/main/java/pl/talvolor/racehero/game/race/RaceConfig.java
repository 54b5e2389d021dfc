/*
 * Carries the settings of one race, with difficulty, opponent mode, opponent count and lap count
 * starting from the defaults in Settings. The constructors form a chain: each longer one calls the
 * next shorter one and then overwrites the fields it adds, so all of them pass through the
 * four-argument constructor. Awards stay at 0 except through the eleven-argument constructor.
 */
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
     * Field initializers run before the body of the four-argument constructor, so values passed to
     * the longer constructors replace these defaults instead of being replaced by them.
     */
    public Difficulty difficulty = Difficulty.fromIndex(Settings.defaultDifficultyLevel);
    public OpponentMode opponentMode = OpponentMode.fromIndex(Settings.defaultAiCarsType);
    public int opponentCount = Settings.defaultAiOpponentsCount;
    public int lapCount = Settings.defaultLapsCount;
    /**
     * No defaults here; every constructor sets these four through the four-argument one.
     */
    public TrackType track;
    public CarType car;
    public GameMode gameMode;
    public GhostMode ghostMode;
    public int firstAward;
    public int secondAward;
    public int thirdAward;

    public RaceConfig(final TrackType track, final CarType car, final GameMode gameMode,
                      final GhostMode ghostMode) {
        this.track = track;
        this.car = car;
        this.gameMode = gameMode;
        this.ghostMode = ghostMode;
    }

    public RaceConfig(final TrackType track, final CarType car, final GameMode gameMode,
                      final GhostMode ghostMode, final int opponentCount, final int lapCount) {
        // Example: passing opponentCount 3 and lapCount 5 leaves 3 and 5 in the fields, whatever
        // the Settings defaults are.
        this(track, car, gameMode, ghostMode);
        this.opponentCount = opponentCount;
        this.lapCount = lapCount;
    }

    /**
     * Private, so setting difficulty and opponentMode without firstAward, secondAward and thirdAward is only possible
     * through the public constructor below.
     */
    private RaceConfig(final TrackType track, final CarType car, final GameMode gameMode,
                       final GhostMode ghostMode, final int opponentCount, final int lapCount, final Difficulty difficulty, final OpponentMode opponentMode) {
        // The track, car, modes, opponent count and lap count are all set before difficulty and
        // opponentMode replace their defaults.
        this(track, car, gameMode, ghostMode, opponentCount, lapCount);
        this.difficulty = difficulty;
        this.opponentMode = opponentMode;
    }

    public RaceConfig(final TrackType track, final CarType car, final GameMode gameMode,
                      final GhostMode ghostMode, final int opponentCount, final int lapCount,
                      final Difficulty difficulty, final OpponentMode opponentMode, final int firstAward,
                      final int secondAward, final int thirdAward) {
        this(track, car, gameMode, ghostMode, opponentCount, lapCount, difficulty, opponentMode);
        this.firstAward = firstAward;
        this.secondAward = secondAward;
        this.thirdAward = thirdAward;
    }
}
