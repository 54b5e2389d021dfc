/*
 * Holds the player's coins, race win count, unlocked cars and saved game version, and is
 * serialized as JSON by TrackResults. Each unlock method adds a car only once and charges its
 * price. unlockCar does so only when coins suffice, while forceUnlockCar always does and floors
 * coins at zero.
 */
package pl.talvolor.racehero.trackresults;

import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.miscs.enums.CarType;

public class GameUserData {
    private int                   coinsCount         = 0;
    private int                   raceWins           = 0;
    private Array<CarType>        unlockedCars       = new Array<>();
    private String                gameVersion        = "1.1.6";        ;

    /**
     * reset runs here, so a new object starts with no coins and only CAR_01 unlocked.
     */
    public GameUserData() {
        reset();
    }

    //
    // General
    //
    public void reset() {
        coinsCount = 0;
        raceWins = 0;

        unlockedCars.clear();
        unlockedCars.add(CarType.CAR_01);
    }

    //
    // Cars
    //
    public boolean forceUnlockCar(CarType type) {
        // A car that is already unlocked returns false and costs nothing. Otherwise the price is
        // taken even when coins fall short: 300 coins and a price of 500 leave 0.
        boolean isUnlocked = false;;
        if (unlockedCars.indexOf(type, false) < 0) {
            unlockedCars.add(type);
            coinsCount -=type.getPrice();
            if( coinsCount<0 ) {
                coinsCount = 0;
            }
            isUnlocked = true;
        }
        return isUnlocked;
    }
    public boolean unlockCar(CarType type) {
        boolean isUnlocked = false;;
        // Needs both a car not yet unlocked and enough coins; when it returns false, nothing
        // changes.
        if (unlockedCars.indexOf(type, false) < 0 && getTotalCoins()>=type.getPrice()) {
            unlockedCars.add(type);
            coinsCount -=type.getPrice();
            isUnlocked = true;
        }
        return isUnlocked;
    }

    public boolean isCarUnlocked(CarType type) {
        return unlockedCars.indexOf(type, false) >= 0;
    }

    public int getUnlockedCarsCount() {
        return unlockedCars.size;
    }

    //
    // Race wins
    //
    public void incRaceWins() {
        raceWins++;
    }

    public int getRaceWins() {
        return raceWins;
    }

    //
    // Coins
    //
    public void incCoins(int value) {
        // No bounds check, so a negative value lowers the count.
        coinsCount += value;
    }

    public int getTotalCoins() {
        return coinsCount;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    /**
     * Package-private, so only code in trackresults, such as the recovery in TrackResults, changes
     * the version.
     */
    void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}//<-- end class
