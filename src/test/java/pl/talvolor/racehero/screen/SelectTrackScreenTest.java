/*
 * Tests the track selection screen through its carousel. The first test seeds lap results, then
 * checks the results panel for each track, the star totals, and the refusal of a track needing
 * more stars than collected. It ends by restarting to confirm the chosen track index was saved.
 * The second test opens the screen in time trial mode and checks that "go" builds a RaceConfig
 * from the saved track, car and time trial ghost setting.
 */
package pl.talvolor.racehero.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.talvolor.racehero.screen.SelectCarScreenTest.pager;
import static pl.talvolor.racehero.screen.SelectCarScreenTest.tapTo;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.game.ghost.GhostTrace;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.screen.carselect.TrackCarousel;
import pl.talvolor.racehero.trackresults.TrackResults;

public class SelectTrackScreenTest {

    private GameDriver driver;

    @After
    public void end() {
        driver.dispose();
    }

    /**
     * Each step right is followed by play(1) so the carousel moves before the next tap or check.
     */
    private void right(int times) {
        for (int i = 0; i < times; i++) {
            driver.tap(driver.styled("right"));
            driver.play(1);
        }
    }

    @Test
    public void twelveTracksWithResultsAndTheLockedOnesRefusedUntilEnoughStars() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        TrackResults results = TrackResults.getInstance();
        // The last argument is the lap's stars. Track 1 gets 0 and then 2, track 2 gets 1, and the
        // total shown below is 3, so a track counts its best stars (2) and the tracks add up (2 +
        // 1).
        results.addResult(TrackType.TRACK_001, CarType.CAR_01, 26000L, new GhostTrace(CarType.CAR_01), 0);
        results.addResult(TrackType.TRACK_001, CarType.CAR_01, 24500L, new GhostTrace(CarType.CAR_01), 2);
        results.addResult(TrackType.TRACK_002, CarType.CAR_01, 34000L, new GhostTrace(CarType.CAR_01), 1);
        SelectCarScreenTest.toCarScreen(driver, "singleRace");
        tapTo(driver, driver.styled("track"), SelectTrackScreen.class);
        TrackCarousel pager = pager(driver, "trackList");
        assertEquals(12, ((Table) GameDriver.field(pager, "table")).getChildren().size);
        // Two laps recorded on the first track, and the faster 24500 ms is shown as the best time.
        assertTrue(driver.shows("Total laps: 2"));
        assertTrue(driver.shows("00:24.500"));
        assertTrue(driver.shows("Total stars: 3"));
        assertTrue(driver.shows("Required stars: 0 (Unlocked!)"));

        // Three steps right reach track 4. It needs 3 stars and 3 are held, so it is unlocked.
        right(3);
        assertEquals(TrackType.TRACK_004.getIndex(), pager.getCurrentPage());
        assertTrue(driver.shows("Total laps: 0"));
        assertTrue(driver.shows("n/a"));
        assertTrue(driver.shows("Required stars: 3 (Unlocked!)"));
        right(1);
        // Track 5 needs 5 stars. With 3 held the panel shows "2 more", and "next" is refused with
        // selectedTrackIndex left at 0.
        assertTrue(driver.shows("Required stars: 5 (2 more)"));
        driver.tap(driver.styled("next"));
        assertTrue(driver.shows("Track is still locked."));
        driver.answer("Ok");
        assertTrue(driver.screen() instanceof SelectTrackScreen);
        assertEquals(0, Settings.getInstance().selectedTrackIndex);

        driver.tap(driver.styled("left"));
        driver.play(1);
        // Stepping back to the unlocked track 4 and going on stores its index, which the restart
        // checks.
        tapTo(driver, driver.styled("next"), RaceParamsScreen.class);
        driver.dispose();

        driver = GameDriver.restart(null, null, null, null);
        assertEquals(TrackType.TRACK_004.getIndex(), Settings.getInstance().selectedTrackIndex);
    }

    @Test
    public void inATimeTrialGoStartsTheSavedTrackWithTheSavedCarAndTheTimeTrialGhost() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        // A 3-star result on the first track is enough for track 4's 3-star requirement, so the
        // saved track 4 can be started.
        TrackResults.getInstance().addResult(TrackType.TRACK_001, CarType.CAR_01, 20000L, new GhostTrace(CarType.CAR_01), 3);
        TrackResults.getInstance().getGameUserData().forceUnlockCar(CarType.CAR_02);
        Settings settings = Settings.getInstance();
        settings.selectedTrackIndex = TrackType.TRACK_004.getIndex();
        settings.selectedCarIndex = CarType.CAR_02.getIndex();
        settings.timeTrialGhostMode = GhostMode.CURRENT_GAME.value;
        // The two ghost settings differ, so the race ghost mode shows which one time trial uses.
        settings.raceGhostMode = GhostMode.NONE.value;
        driver.game.setScreen(new SelectTrackScreen(driver.game, GameMode.TIME_TRIAL), null);
        driver.until(driver::settled, 5);
        driver.play(1);
        assertEquals(TrackType.TRACK_004.getIndex(), pager(driver, "trackList").getCurrentPage());

        driver.tap(driver.styled("go"));
        driver.until(() -> driver.screen() instanceof GameScreen, 5);
        RaceConfig race = (RaceConfig) GameDriver.field(driver.screen(), "raceConfig");
        assertEquals(TrackType.TRACK_004, race.track);
        assertEquals(CarType.CAR_02, race.car);
        assertEquals(GameMode.TIME_TRIAL, race.gameMode);
        assertEquals(GhostMode.CURRENT_GAME, race.ghostMode);
    }
}
