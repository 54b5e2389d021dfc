/*
 * Checks GameUserData on its own. The first car starts unlocked, the second costs 2500 coins, a
 * failed or repeated purchase keeps the coins, and reset leaves no coins and only the first car.
 */
package pl.talvolor.racehero.trackresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.talvolor.racehero.miscs.enums.CarType;

public class GameUserDataTest {

    @Test
    public void aCarIsBoughtOnlyOnceAndOnlyWithEnoughCoinsAndAResetKeepsJustTheFirstCar() {
        GameUserData user = new GameUserData();
        assertTrue(user.isCarUnlocked(CarType.CAR_01));
        user.incCoins(2499);
        // 2499 coins is one short of the price. Refusal leaves the coins untouched.
        assertFalse(user.unlockCar(CarType.CAR_02));
        assertFalse(user.isCarUnlocked(CarType.CAR_02));
        assertEquals(2499, user.getTotalCoins());

        user.incCoins(1);
        assertTrue(user.unlockCar(CarType.CAR_02));
        assertEquals(0, user.getTotalCoins());
        user.incCoins(3000);
        // Buying a car already owned returns false and takes nothing, even with enough coins.
        assertFalse(user.unlockCar(CarType.CAR_02));
        assertFalse(user.unlockCar(CarType.CAR_01));
        assertEquals(3000, user.getTotalCoins());
        assertEquals(2, user.getUnlockedCarsCount());

        // Reset clears coins and every bought car but keeps the first car unlocked.
        user.reset();
        assertEquals(0, user.getTotalCoins());
        assertEquals(1, user.getUnlockedCarsCount());
        assertTrue(user.isCarUnlocked(CarType.CAR_01));
    }
}
