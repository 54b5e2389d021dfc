/*
 * For every track, starts a single race through Pilot and checks that the world holds six cars and
 * at least three checkpoints. It then drives until an AI car, and after that the player, completes
 * a lap. Each driveUntil gets a limit of 60, so a track whose loop cannot be finished fails with
 * the track named in the message. Pilot.release and driver.dispose run after the test.
 */
package pl.talvolor.racehero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.Pilot;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.Difficulty;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.OpponentMode;
import pl.talvolor.racehero.miscs.enums.TrackType;

public class RaceWorldTest {

    private GameDriver driver;

    @After
    public void end() {
        Pilot.release();
        driver.dispose();
    }

    @Test
    public void everyTrackLoadsWithSixCarsAndTheirRaceCountsALapForAnAiCarAndThePlayer() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        Pilot pilot = new Pilot(driver);
        for (TrackType track : TrackType.values()) {
            RaceController race = pilot.start(new RaceConfig(track, CarType.CAR_01, GameMode.SINGLE_RACE, GhostMode.NONE,
                    5, 3, Difficulty.NORMAL, OpponentMode.RANDOM, 0, 0, 0));
            assertEquals(track + ": six start markers", 6, race.gameWorld.cars.size);
            // lastIndex >= 2 means at least three checkpoints, the start line included.
            assertTrue(track + ": checkpoints", race.gameWorld.checkpoints.lastIndex >= 2);
            // Laps count only through every checkpoint in order, so a lap proves the whole loop.
            assertTrue(track + ": no AI lap", pilot.driveUntil(() -> lapped(race, false), 60));
            // Checked after the AI lap, so the player's lap is given its own 60 from that point
            // on.
            assertTrue(track + ": no player lap", pilot.driveUntil(() -> lapped(race, true), 60));
        }
    }

    private static boolean lapped(RaceController race, boolean player) {
        for (int i = 0; i < race.gameWorld.cars.size; i++) {
            PlayerCar car = race.gameWorld.cars.get(i);
            // A car is matched by whether it is the player's car; a null lap (the line not yet
            // crossed) counts as no lap.
            if ((car == race.gameWorld.getPlayerCar()) == player && car.getLap() != null && car.getLap() >= 1) {
                return true;
            }
        }
        return false;
    }
}
