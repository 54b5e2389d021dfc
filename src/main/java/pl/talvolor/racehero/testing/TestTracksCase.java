/*
 * Plain holder of a test run's state: the game that shows the races, the queued race
 * configurations, and a count of finished ones. It has no behaviour of its own.
 */
package pl.talvolor.racehero.testing;

import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.game.race.RaceConfig;

/**
 * An automated run over a list of test races (GameMode.TEST_TRACKS). GameScreen reports its
 * progress when such a run is cancelled; nothing in the game starts one.
 */
public final class TestTracksCase {

    /**
     * The fully qualified class name.
     */
    public static final String TAG = TestTracksCase.class.getName();

    public RaceHeroGame game;
    public int completedTests = 0;
    public Array<RaceConfig> tests = new Array<>();
}
