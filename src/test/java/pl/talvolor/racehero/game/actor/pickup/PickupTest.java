/*
 * In a track 1 time trial, moves nitro and coin pickups under the player's car and steps the
 * physics to collect them. Nitro gives about 8 s of nitroTime, counting down in game time, and a
 * coin gives 5 coins. A taken pickup gives nothing until it is LIVE and collectable again. Trace:
 * both are taken near t = 0. At about t = 9 the nitro is back and the coin is not; by about t = 11
 * the coin is back too. Finally, disposing a pickup and flushing the DeferredDestroyer drops the
 * physics body count by one.
 */
package pl.talvolor.racehero.game.actor.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.Pilot;
import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.actor.ActorState;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.collision.DeferredDestroyer;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.PowerUp;
import pl.talvolor.racehero.miscs.enums.TrackType;

public class PickupTest {

    private GameDriver driver;
    private RaceController race;

    @After
    public void end() {
        Pilot.release();
        driver.dispose();
    }

    /**
     * Returns the first pickup of that kind in world order, or fails the test if the track has
     * none.
     */
    private Pickup first(PowerUp kind) {
        for (Pickup pickup : race.gameWorld.pickups) {
            if (pickup.kind == kind) {
                return pickup;
            }
        }
        throw new AssertionError("no " + kind + " on the track");
    }

    /** Puts the pickup under the car (Box2D reports it on the second step after), then out of the way. */
    private void driveOver(Pickup pickup, PlayerCar car) {
        pickup.body.setTransform(car.body.getPosition(), 0);
        driver.frame();
        driver.frame();
        // Moved far off the track, so the pickup cannot touch the car again during later frames.
        pickup.body.setTransform(-100, -100, 0);
    }

    private static boolean back(Pickup pickup) {
        // Reads the private collectable flag by reflection; a LIVE state alone does not count as
        // back.
        return pickup.state == ActorState.LIVE && (Boolean) GameDriver.field(pickup, "collectable");
    }

    @Test
    public void nitroAndCoinsArePickedUpOnceAndComeBackAfterTheirDelay() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        // A time trial: no other car to take the pickups.
        race = new Pilot(driver).start(new RaceConfig(TrackType.TRACK_001, CarType.CAR_01, GameMode.TIME_TRIAL, GhostMode.NONE));
        PlayerCar car = race.gameWorld.getPlayerCar();
        Pickup nitro = first(PowerUp.NITRO);
        Pickup coin = first(PowerUp.COIN);

        driveOver(nitro, car);
        // Slightly under 8 allows for the frames that have passed since the pickup; after
        // driver.play(1), a value under 7.1 shows it counting down.
        assertTrue(car.nitroTime > 7.9f);
        assertFalse(back(nitro));
        int coins = car.coins;
        driveOver(coin, car);
        assertEquals(coins + 5, car.coins);
        driver.play(1);
        assertTrue(car.nitroTime < 7.1f);

        // A taken pickup gives nothing until it is back.
        coins = car.coins;
        driveOver(coin, car);
        // Driving over the taken coin again leaves the total unchanged.
        assertEquals(coins, car.coins);
        assertFalse(back(coin));
        driver.play(8);
        assertFalse(back(coin));
        assertTrue(back(nitro));
        assertTrue(car.nitroTime <= 0);
        driver.play(2);
        assertTrue(back(coin));
        coins = car.coins;
        driveOver(coin, car);
        assertEquals(coins + 5, car.coins);
        driveOver(nitro, car);
        assertTrue(car.nitroTime > 7.9f);

        // Disposed, as at the end of the race, a pickup's body leaves the physics world.
        int bodies = race.physicsWorld.getBodyCount();
        race.gameWorld.pickups.removeValue(coin, true);
        coin.dispose();
        DeferredDestroyer.getInstance().flush();
        assertEquals(bodies - 1, race.physicsWorld.getBodyCount());
    }
}
