/*
 * Headless race tests on track 1 with CAR_01. The first test builds the GameScreen itself and
 * calls onCheckpointCrossed directly, setting session.currentTime by hand, to check lap counting,
 * best lap, banners and finishing. The other tests start a race through Pilot and drive it frame
 * by frame. They check the reverse speed cap, skid marks at a 1/120 s delta time, an AI car's
 * steering when its target and heading lie on either side of 0 degrees, and when the wrong-way
 * banner appears. race(laps) builds the same single-race config with only the lap count changing.
 */
package pl.talvolor.racehero.game.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.Pilot;
import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.checkpoint.Checkpoint;
import pl.talvolor.racehero.game.overlay.hud.Banner;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.RaceTextAssets;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.Difficulty;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.OpponentMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.screen.GameScreen;

public class PlayerCarTest {

    private GameDriver driver;

    @After
    public void end() {
        Pilot.release();
        driver.dispose();
    }

    private static RaceConfig race(int laps) {
        return new RaceConfig(TrackType.TRACK_001, CarType.CAR_01, GameMode.SINGLE_RACE, GhostMode.NONE, 1, laps,
                Difficulty.NORMAL, OpponentMode.RANDOM, 0, 0, 0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aLapCountsOnlyThroughEveryCheckpointInOrderAndTheTargetLapFinishes() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        // The race waits on its countdown (real time), so only the crossings below move the car on.
        driver.game.setScreen(new GameScreen(driver.game, race(3)), null);
        driver.frame();
        RaceController race = ((GameScreen) driver.screen()).raceController;
        PlayerCar car = race.gameWorld.getPlayerCar();
        Array<Checkpoint> line = (Array<Checkpoint>) GameDriver.field(race.gameWorld.checkpoints, "checkpoints");
        int last = race.gameWorld.checkpoints.lastIndex;
        Banner banner = race.hud.banner;
        RaceTextAssets text = GameAssets.INSTANCE.raceTextAssets;

        // Trace: a checkpoint before the start line leaves the lap null. The first line crossing
        // starts lap 0, and a second crossing changes nothing. Checkpoint 2 out of order shows no
        // banner. Checkpoint 1 then gets the checkpoint banner.
        car.onCheckpointCrossed(line.get(1));
        assertNull(car.getLap());
        car.onCheckpointCrossed(line.get(0));
        car.onCheckpointCrossed(line.get(0));
        car.onCheckpointCrossed(line.get(2));
        assertEquals(0, (int) car.getLap());
        assertNull(banner.image);
        car.onCheckpointCrossed(line.get(1));
        assertSame(text.raceTextCheckpoint, banner.image);
        for (int i = 2; i <= last; i++) {
            car.onCheckpointCrossed(line.get(i));
        }
        // The first full loop ends at 60000 ms, giving lap 1 and a best lap of 60000.
        race.session.currentTime = 60_000;
        car.onCheckpointCrossed(line.get(0));
        assertEquals(1, (int) car.getLap());
        assertEquals(60_000L, (long) car.getBestLap());

        // Back over the line without the checkpoints: no lap.
        race.session.currentTime = 65_000;
        car.onCheckpointCrossed(line.get(0));
        assertEquals(1, (int) car.getLap());
        for (int i = 1; i <= last; i++) {
            car.onCheckpointCrossed(line.get(i));
        }
        // A full loop ending at 130000 gives lap 2, slower than 60000, and with 3 laps set the
        // final-lap banner shows.
        race.session.currentTime = 130_000;
        car.onCheckpointCrossed(line.get(0));
        assertEquals(2, (int) car.getLap());
        // A slower lap: no bonus banner hides the final-lap one.
        assertEquals(60_000L, (long) car.getBestLap());
        assertSame(text.raceTextFinalLap, banner.image);
        assertFalse(race.session.paused);
        assertNull(car.getFinishTime());

        for (int i = 1; i <= last; i++) {
            car.onCheckpointCrossed(line.get(i));
        }
        // The third loop reaches the 3-lap target: the finish time is 200000, and the lap time is
        // 200000 - 130000 = 70000.
        race.session.currentTime = 200_000;
        car.onCheckpointCrossed(line.get(0));
        assertEquals(3, (int) car.getLap());
        assertEquals(200_000L, (long) car.getFinishTime());
        assertSame(text.raceTextFinish, banner.image);
        assertEquals("LAP TIME: " + GameUtils.formatTime(70_000), banner.line1);
        // A finished player's session is marked paused, which keeps the cancel dialog shut.
        assertTrue(race.session.paused);
    }

    @Test
    public void reversingStopsAtAThirdOfTheTopSpeed() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        Pilot pilot = new Pilot(driver);
        RaceController race = pilot.start(race(1));
        PlayerCar car = race.gameWorld.getPlayerCar();
        // The cap the reverse speed must reach and not pass, checked within 1%.
        float cap = CarType.CAR_01.getMaxSpeed() / 3;
        // Track 1's start straight is long enough for 4.5 s of reversing.
        pilot.hold(race.hud.controls.downButton, true);
        float fastest = 0;
        // 4.5 s of fixed STEP frames, keeping the highest speed seen.
        for (int i = 0; i < 4.5f / GameDriver.STEP; i++) {
            driver.frame();
            fastest = Math.max(fastest, car.getSpeed());
        }
        // A positive local y is movement backwards, the same sign the wrong-way test counts as
        // backwards.
        assertTrue(car.localVelocity.y > 0);
        assertEquals(cap, fastest, cap * 0.01f);
    }

    @Test
    public void hardBrakingLeavesSkidMarksAtAHighFrameRateToo() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        Pilot pilot = new Pilot(driver);
        RaceController race = pilot.start(race(1));
        // Replaces Gdx.graphics so every frame reports a 1/120 s delta, as on a high-refresh
        // display.
        Gdx.graphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                return 1f / 120;
            }
        };
        pilot.drive(2);
        // Marks left during the run-up are cleared, so any segments afterwards come from the 0.5 s
        // of braking.
        race.gameWorld.trails.segments.clear();
        pilot.hold(race.hud.controls.downButton, true);
        driver.play(0.5f);
        assertTrue(race.gameWorld.trails.segments.size > 0);
    }

    @Test
    public void anAiCarHeadingRoughlyEastAlongItsTargetKeepsDrivingForward() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        RaceController race = new Pilot(driver).start(race(1));
        Array<PlayerCar> cars = race.gameWorld.cars;
        // Takes the first car that is not the player's, which is cast to AiCar.
        AiCar ai = (AiCar) cars.get(cars.get(0) == race.gameWorld.getPlayerCar() ? 1 : 0);
        // Target at 357 degrees, heading at 3: six degrees apart, across 0, for longer than any turn time.
        for (int i = 0; i < 40; i++) {
            ((Vector2) GameDriver.field(ai, "targetVec")).set(10, -0.5f);
            ai.velocity.set(10, 0.5f);
            ai.speed = 20;
            ai.distToNearest = Float.MAX_VALUE;
            ai.animate(0.1f);
        }
        // The private forward flag is read by reflection and must still be true after the steps.
        assertEquals(true, GameDriver.field(ai, "forward"));
    }

    @Test
    public void theWrongWayBannerShowsOnlyWhenTheCarMovesAwayFromTheTrack() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        Pilot pilot = new Pilot(driver);
        RaceController race = pilot.start(race(1));
        RaceTextAssets text = GameAssets.INSTANCE.raceTextAssets;
        // While driving normally for a limit of 3, the banner never shows.
        assertFalse(pilot.driveUntil(() -> race.hud.banner.image == text.raceTextWrongTurn, 3));

        // Reversing: the car brakes, then goes backwards, away from its next waypoint.
        pilot.hold(race.hud.controls.downButton, true);
        PlayerCar car = race.gameWorld.getPlayerCar();
        float backwards = 0;
        while (race.hud.banner.image != text.raceTextWrongTurn) {
            driver.frame();
            // Counts continuous time spent moving backwards and resets to 0 whenever the car is
            // not.
            backwards = car.localVelocity.y > 0 ? backwards + GameDriver.STEP : 0;
            // Fails once race time reaches 12000 ms without the banner.
            assertTrue("no wrong-way banner", race.session.currentTime < 12_000);
        }
        // The banner appears only after more than 1.4 s of backward movement, so braking and a
        // short reverse do not set it off.
        assertTrue(backwards > 1.4f);
        assertTrue(race.hud.banner.visible);
    }
}
