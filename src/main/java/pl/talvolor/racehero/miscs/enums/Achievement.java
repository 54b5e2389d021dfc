/*
 * Maps each achievement to an id for Analytics.gameServices plus a single threshold, and unlocks
 * tiers from a running total. Each of the four static grant methods handles one category. It reads
 * the shared gameServices and, only when the player is signed in, calls unlockAchievement for
 * every tier in that category whose threshold the total meets or exceeds, then returns true.
 * Nothing here remembers what was already granted, so lower tiers are sent again on every call.
 * When not signed in, nothing is sent and the total is not kept for a later retry.
 */
package pl.talvolor.racehero.miscs.enums;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.hub.PlayServices;

/**
 * Enums for achievements
 */
public enum Achievement
{
    //Gather X stars
    GET_1_STAR("CgkIlOSAyOMbEAIQAQ",1,0,0,0),
    GET_5_STARS("CgkIlOSAyOMbEAIQAg",5,0,0,0),
    GET_10_STARS("CgkIlOSAyOMbEAIQFw",10,0,0,0),
    GET_20_STARS("CgkIlOSAyOMbEAIQGA",20,0,0,0),
    GET_30_STARS("CgkIlOSAyOMbEAIQGQ",30,0,0,0),

    //Unlock X cars
    UNLOCK_1_CAR("CgkIlOSAyOMbEAIQGg",0,1,0,0),
    UNLOCK_3_CARS("CgkIlOSAyOMbEAIQGw",0,3,0,0),
    UNLOCK_5_CARS("CgkIlOSAyOMbEAIQHA",0,5,0,0),

    //Win X races
    WIN_1_RACE("CgkIlOSAyOMbEAIQHQ",0,0,1,0),
    WIN_5_RACES("CgkIlOSAyOMbEAIQHg",0,0,5,0),
    WIN_10_RACES("CgkIlOSAyOMbEAIQHw",0,0,10,0),
    WIN_20_RACES("CgkIlOSAyOMbEAIQIA",0,0,20,0),
    WIN_50_RACES("CgkIlOSAyOMbEAIQIQ",0,0,50,0),
    WIN_100_RACES("CgkIlOSAyOMbEAIQIg",0,0,100,0),

    //Gather X coins
    GATHER_100_COINS("CgkIlOSAyOMbEAIQIw",0,0,0,100),
    GATHER_1K_COINS("CgkIlOSAyOMbEAIQJA",0,0,0,1000),
    GATHER_10K_COINS("CgkIlOSAyOMbEAIQJQ",0,0,0,10000),
    GATHER_50K_COINS("CgkIlOSAyOMbEAIQJg",0,0,0,50000),
    GATHER_100K_COINS("CgkIlOSAyOMbEAIQJw",0,0,0,100000),
    GATHER_200K_COINS("CgkIlOSAyOMbEAIQKA",0,0,0,200000);
    ;

    /**
     * playId is the id handed to playServices; each constant sets exactly one of the four thresholds
     * and leaves the others at 0.
     */
    String playId;
    /**
     * Thresholds read only by the matching grant method with >=; coins is long, so the int passed
     * to grantCoinAchievements is widened before each comparison.
     */
    int stars;
    int cars;
    int races;
    long coins;

    Achievement(String playId,int stars,int cars,int races,long coins)
    {
        this.playId = playId;
        this.stars = stars;
        this.cars = cars;
        this.races = races;
        this.coins = coins;
    }

    /**
     * Example: 12 stars unlocks GET_1_STAR, GET_5_STARS and GET_10_STARS, and skips the 20 and 30
     * tiers. Zero or negative totals unlock nothing, since the lowest threshold is 1.
     */
    public static boolean grantStarAchievements(int stars)
    {
        boolean granted = false;
        // Read on each call rather than cached, so whichever instance Analytics holds at call time
        // decides sign-in and receives the unlocks.
        PlayServices playServices = Analytics.gameServices;
        if(playServices.isSignedIn())
        {
            if(stars >= Achievement.GET_1_STAR.stars)
            {
                playServices.unlockAchievement(Achievement.GET_1_STAR.playId);
            }
            if(stars >= Achievement.GET_5_STARS.stars)
            {
                playServices.unlockAchievement(Achievement.GET_5_STARS.playId);
            }
            if(stars >= Achievement.GET_10_STARS.stars)
            {
                playServices.unlockAchievement(Achievement.GET_10_STARS.playId);
            }
            if(stars >= Achievement.GET_20_STARS.stars)
            {
                playServices.unlockAchievement(Achievement.GET_20_STARS.playId);
            }
            if(stars >= Achievement.GET_30_STARS.stars)
            {
                playServices.unlockAchievement(Achievement.GET_30_STARS.playId);
            }
            // True means signed in and the checks ran, not that any tier was reached: a total of 0
            // still returns true.
            granted = true;
        }
        return granted;
    }

    /**
     * Same pattern for cars: 4 cars unlocks the 1 and 3 tiers, 5 or more unlocks all three, and 0
     * unlocks none.
     */
    public static boolean grantCarAchievements(int cars)
    {
        boolean granted = false;
        PlayServices playServices = Analytics.gameServices;
        if(playServices.isSignedIn())
        {
            if(cars >=  Achievement.UNLOCK_1_CAR.cars)
            {
                playServices.unlockAchievement(Achievement.UNLOCK_1_CAR.playId);
            }
            if(cars >=  Achievement.UNLOCK_3_CARS.cars)
            {
                playServices.unlockAchievement(Achievement.UNLOCK_3_CARS.playId);
            }
            if(cars >=  Achievement.UNLOCK_5_CARS.cars)
            {
                playServices.unlockAchievement(Achievement.UNLOCK_5_CARS.playId);
            }
            granted = true;
        }
        return granted;
    }

    /**
     * Cumulative race wins: 25 wins unlocks the 1, 5, 10 and 20 tiers. Nothing is sent when
     * playServices is unavailable.
     */
    public static boolean grantRaceAchievements(int races)
    {
        boolean granted = false;
        PlayServices playServices = Analytics.gameServices;
        if(playServices.isSignedIn())
        {
            if(races >= Achievement.WIN_1_RACE.races)
            {
                playServices.unlockAchievement(Achievement.WIN_1_RACE.playId);
            }
            if(races >= Achievement.WIN_5_RACES.races)
            {
                playServices.unlockAchievement(Achievement.WIN_5_RACES.playId);
            }
            if(races >= Achievement.WIN_10_RACES.races)
            {
                playServices.unlockAchievement(Achievement.WIN_10_RACES.playId);
            }
            if(races >= Achievement.WIN_20_RACES.races)
            {
                playServices.unlockAchievement(Achievement.WIN_20_RACES.playId);
            }
            if(races >= Achievement.WIN_50_RACES.races)
            {
                playServices.unlockAchievement(Achievement.WIN_50_RACES.playId);
            }
            if(races >= Achievement.WIN_100_RACES.races)
            {
                playServices.unlockAchievement(Achievement.WIN_100_RACES.playId);
            }
            granted = true;
        }
        return granted;
    }

    /**
     * Example: 50,000 coins unlocks the 100, 1K, 10K and 50K tiers, while 99 unlocks none. The
     * checks are independent, so every qualifying tier is sent, not just the highest.
     */
    public static boolean grantCoinAchievements(int coins)
    {
        boolean granted = false;
        PlayServices playServices = Analytics.gameServices;
        if(playServices.isSignedIn())
        {
            if(coins >= Achievement.GATHER_100_COINS.coins)
            {
                playServices.unlockAchievement(Achievement.GATHER_100_COINS.playId);
            }
            if(coins >= Achievement.GATHER_1K_COINS.coins)
            {
                playServices.unlockAchievement(Achievement.GATHER_1K_COINS.playId);
            }
            if(coins >= Achievement.GATHER_10K_COINS.coins)
            {
                playServices.unlockAchievement(Achievement.GATHER_10K_COINS.playId);
            }
            if(coins >= Achievement.GATHER_50K_COINS.coins)
            {
                playServices.unlockAchievement(Achievement.GATHER_50K_COINS.playId);
            }
            if(coins >= Achievement.GATHER_100K_COINS.coins)
            {
                playServices.unlockAchievement(Achievement.GATHER_100K_COINS.playId);
            }
            if(coins >= Achievement.GATHER_200K_COINS.coins)
            {
                playServices.unlockAchievement(Achievement.GATHER_200K_COINS.playId);
            }
            granted = true;
        }
        return granted;
    }
}
