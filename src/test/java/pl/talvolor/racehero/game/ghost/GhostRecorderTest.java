/*
 * Runs time-trial races through GameDriver in each ghost mode and checks where the
 * half-transparent ghost car is drawn. The test first stores a best lap in TrackResults. timeTrial
 * then swaps the renderer's SpriteBatch for one that records the centre of any draw made at alpha
 * 0.5, so ghostDrawn holds the ghost's last drawn position. Laps are ended by calling
 * onCheckpointCrossed directly through cross and lap, not by steering. Each timeTrial call opens a
 * new GameScreen, so race and car are replaced for every mode.
 */
package pl.talvolor.racehero.game.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.game.GameRenderer;
import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.car.LocalPlayerCar;
import pl.talvolor.racehero.game.checkpoint.Checkpoint;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.screen.GameScreen;
import pl.talvolor.racehero.trackresults.TrackResults;

public class GhostRecorderTest {

    private GameDriver driver;
    private RaceController race;
    private LocalPlayerCar car;
    /** Where the half-transparent ghost was last drawn, or null. */
    private Vector2 ghostDrawn;

    @After
    public void end() {
        driver.dispose();
    }

    @Test
    public void eachGhostModeReplaysItsOwnLaps() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        // A best lap kept from an earlier day, in car 02: along y = 50 at 10 units a second.
        GhostTrace kept = new GhostTrace(CarType.CAR_02);
        for (int second = 0; second <= 20; second++) {
            // One point per second for 20 s. At second t the ghost is at x = 10t, y = 50, rotation
            // 90; for example t = 3 gives (30, 50).
            kept.add(new GhostTraceInfo(second * 1000, new Vector2(second * 10, 50), 90));
        }
        // Stored under track 001 and car 02 with a lap time of 20000 ms, so MY_BEST can find it
        // although the player drives CAR_01.
        TrackResults.getInstance().addResult(TrackType.TRACK_001, CarType.CAR_02, 20000, kept, 3);

        // "My best" replays the kept lap from the start, in its own car.
        timeTrial(GhostMode.MY_BEST);
        driver.play(1.5f);
        // At 10 units per 1000 ms the ghost's x is the race time divided by 100; for example 1500
        // ms gives x = 15.
        assertEquals(race.session.currentTime / 100, ghostDrawn.x, 0.5f);
        assertEquals(50, ghostDrawn.y, 0.5f);
        // The ghost is drawn with the texture of the kept trace's car (CAR_02), not the player's
        // car.
        assertSame(GameAssets.INSTANCE.carAssets.textures.get(CarType.CAR_02.getIndex()), car.ghost.ghostCar.texture);

        // "Current game" ignores it and replays the best lap of this run only.
        timeTrial(GhostMode.CURRENT_GAME);
        TreeMap<Long, Vector2> firstLap = new TreeMap<>();
        // Records the player's position on every frame for the first 2000 ms, keyed by race time.
        // No ghost may appear yet, because this mode has no finished lap to replay.
        while (race.session.currentTime < 2000) {
            firstLap.put((long) race.session.currentTime, new Vector2(car.position));
            driver.frame();
            assertNull(ghostDrawn);
        }
        // Ending the first lap makes it this run's best, so from now on it is replayed as the
        // ghost.
        long firstLapTime = lap();
        driver.play(1);
        long elapsed = (long) race.session.currentTime - car.getLapStartTime();
        // elapsed is the time into the second lap. floorEntry takes the last recorded frame at or
        // before it, and the ghost must be drawn within one unit of where the car was at that
        // moment of the first lap.
        assertTrue(ghostDrawn.dst(firstLap.floorEntry(elapsed).getValue()) < 1);
        // A slower lap leaves the ghost as it is; a faster one takes its place.
        driver.play(2);
        lap();
        assertEquals(firstLapTime, car.ghost.bestTrace.time);
        driver.play(0.5f);
        assertEquals(lap(), car.ghost.bestTrace.time);

        // "None" shows no ghost at all.
        timeTrial(GhostMode.NONE);
        driver.play(1);
        lap();
        driver.play(1);
        assertNull(ghostDrawn);
    }

    private void timeTrial(GhostMode mode) throws InterruptedException {
        driver.game.setScreen(new GameScreen(driver.game, new RaceConfig(TrackType.TRACK_001, CarType.CAR_01, GameMode.TIME_TRIAL, mode)), null);
        driver.frame();
        GameScreen screen = (GameScreen) driver.screen();
        race = screen.raceController;
        car = race.gameWorld.getPlayerCar();
        ((GameRenderer) GameDriver.field(screen, "renderer")).batch = new SpriteBatch() {
            @Override
            public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height,
                    float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight,
                    boolean flipX, boolean flipY) {
                // Only draws at alpha exactly 0.5 count as the ghost. The centre is the corner
                // plus half the size; for example x = 10 and width = 4 give 12.
                if (getColor().a == 0.5f) {
                    ghostDrawn = new Vector2(x + width / 2, y + height / 2);
                }
                super.draw(texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth,
                        srcHeight, flipX, flipY);
            }
        };
        // Cleared so that a ghost position from the previous mode cannot satisfy this mode's
        // assertions.
        ghostDrawn = null;
        // Runs the game until race.session.finished turns true, with a limit of 5, before the
        // first crossing is made.
        driver.hurry(() -> race.session.finished, 5);
        // The car's first pass over the line starts the first lap.
        cross(0);
    }

    /** Ends the lap now, through every checkpoint in order; returns its time. */
    private long lap() {
        // Checkpoints 1 to lastIndex are crossed in order; crossing 0 afterwards closes the lap.
        for (int i = 1; i <= race.gameWorld.checkpoints.lastIndex; i++) {
            cross(i);
        }
        long start = car.getLapStartTime();
        cross(0);
        // Crossing checkpoint 0 moves the lap start to now, so the lap time is the new start minus
        // the old one.
        return car.getLapStartTime() - start;
    }

    @SuppressWarnings("unchecked")
    private void cross(int index) {
        // Reads the private checkpoints array of the checkpoint container, so that checkpoint
        // index 0 is the start and finish line.
        car.onCheckpointCrossed(((Array<Checkpoint>) GameDriver.field(race.gameWorld.checkpoints, "checkpoints")).get(index));
    }
}
