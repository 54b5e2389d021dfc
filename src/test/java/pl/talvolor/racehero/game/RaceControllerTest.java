/*
 * Fakes time-trial laps by calling onCheckpointCrossed on each checkpoint in order and adding the
 * lap time to session.currentTime. After each lap it checks the HUD banner, the bonus line, the
 * car's coin total and the next star target. Trace on track 1: 26.0 s beats no star and pays the
 * 50-coin record bonus. 25.0 s earns one star, 200 coins, total 250. Laps of 25.5 s and an equal
 * 25.0 s pay nothing. 23.0 s pays 300 + 400 = 700 for stars two and three. 22.9 s is a new best
 * and pays 50 more. When a lap earns a star, only the star awards are paid, not the record bonus
 * as well.
 */
package pl.talvolor.racehero.game;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.game.car.LocalPlayerCar;
import pl.talvolor.racehero.game.checkpoint.Checkpoint;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.RaceTextAssets;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.screen.GameScreen;
import pl.talvolor.racehero.trackresults.TrackResults;

public class RaceControllerTest {

    private GameDriver driver;
    private RaceController race;

    @After
    public void end() {
        driver.dispose();
    }

    @Test
    public void lapBonusesPayEachNewStarOnceAndTheRecordBonusOnlyForANewBestLap() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        RaceTextAssets text = GameAssets.INSTANCE.raceTextAssets;
        TrackType track = TrackType.TRACK_001;
        // Star times 25.67, 24.82 and 23.13 s; awards 200, 300 and 400 coins.
        timeTrial(track);
        // Once the best lap is under every star time, the next star target follows the best lap
        // itself (23000, then 22900).
        lap(26000, text.raceTextNewRecord, "BONUS: 50 COINS", 50, track.getTimeOneStarLong());
        lap(25000, text.raceText1StarTime, "BONUS: 200 COINS", 250, track.getTimeTwoStarLong());
        lap(25500, text.raceTextNextLap, null, 250, track.getTimeTwoStarLong());
        lap(25000, text.raceTextNextLap, null, 250, track.getTimeTwoStarLong());
        // From one star to three in one lap pays the two new awards.
        lap(23000, text.raceText3StarsTime, "BONUS: 700 COINS", 950, 23000);
        lap(22900, text.raceTextNewRecord, "BONUS: 50 COINS", 1000, 22900);
        assertEquals(3, TrackResults.getInstance().getResults().get(track).stars);

        // Track 05: 33.23, 31.09 and 29.06 s; 900, 1350 and 1800 coins.
        timeTrial(TrackType.TRACK_005);
        // 30.0 s is under 31.09 but over 29.06, so both awards are paid at once: 900 + 1350 =
        // 2250. The total starts from zero because this is a new race with a new car.
        lap(30000, text.raceText2StarsTime, "BONUS: 2,250 COINS", 2250, TrackType.TRACK_005.getTimeThreeStarLong());
        assertEquals(2, TrackResults.getInstance().getResults().get(TrackType.TRACK_005).stars);
    }

    private void timeTrial(TrackType track) throws InterruptedException {
        driver.game.setScreen(new GameScreen(driver.game, new RaceConfig(track, CarType.CAR_01, GameMode.TIME_TRIAL, GhostMode.NONE)), null);
        // One frame makes the new screen current, so its raceController can be read.
        driver.frame();
        race = ((GameScreen) driver.screen()).raceController;
        // The car's first pass over the line starts the first lap.
        cross(0);
    }

    /** Drives a lap of the given time through every checkpoint in order and checks what it paid. */
    private void lap(long time, TextureRegion banner, String bonus, int coins, long nextStarTime) {
        // Checkpoints 1 to lastIndex inclusive, in order; index 0 is the start line and is crossed
        // last, after the time is added.
        for (int i = 1; i <= race.gameWorld.checkpoints.lastIndex; i++) {
            cross(i);
        }
        // Time is added before the line is crossed, so the lap ends exactly `time` ms after the
        // previous crossing.
        race.session.currentTime += time;
        cross(0);
        assertEquals(banner, race.hud.banner.image);
        assertEquals("LAP TIME: " + GameUtils.formatTime(time), race.hud.banner.line1);
        assertEquals(bonus, race.hud.banner.line2);
        assertEquals(coins, race.gameWorld.getPlayerCar().coins);
        assertEquals(nextStarTime, (long) race.session.nextStarTime);
    }

    @SuppressWarnings("unchecked")
    private void cross(int index) {
        LocalPlayerCar car = race.gameWorld.getPlayerCar();
        // The checkpoint array is private and is read by reflection; no physics step is needed,
        // because the crossing handler is called directly.
        car.onCheckpointCrossed(((Array<Checkpoint>) GameDriver.field(race.gameWorld.checkpoints, "checkpoints")).get(index));
    }
}
