/*
 * Singleton that owns all persisted progress: a TrackResult for every TrackType plus the
 * GameUserData, kept in libGDX Preferences as Base64 lines of Crypto-encrypted JSON. getInstance
 * builds it once, loads stored data and then adds empty entries for tracks with nothing stored.
 * When stored user data is missing or carries another game version, each track's JSON is rewritten
 * from older field names before parsing, and coins and cars are regranted from stars. saveToStore
 * writes everything back only after a successful load, then submits achievements and leaderboard
 * values.
 */
package pl.talvolor.racehero.trackresults;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Base64Coder;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.game.ghost.GhostTrace;
import pl.talvolor.racehero.miscs.Crypto;
import pl.talvolor.racehero.miscs.enums.Achievement;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.Statistic;
import pl.talvolor.racehero.miscs.enums.TrackType;

public class TrackResults {
    public static final String    TAG                       = TrackResults.class.getName();
    private static final String   NAME_USER_DATA            = "GAME_USER_DATA";
    private static final String   TRACK_NAME_PREFIX         = "TRACK_";
    private static TrackResults   instance;

    /**
     * Set only when loadFromStore finishes without an exception; saveToStore does nothing while it
     * is false.
     */
    private boolean               loaded                    = false;

    /**
     * Entries go in TrackType order for stored tracks, followed by any tracks added afterwards by
     * addNewTracks.
     */
    private OrderedMap<TrackType, TrackResult>  results;
    private Preferences                 store;
    private GameUserData                gameUserData;

    //
    // Init
    //
    private TrackResults() {
        results = new OrderedMap<TrackType, TrackResult>();
        // A single preferences file holds both the user data and one entry per track.
        store = Gdx.app.getPreferences("tracks_data");
        gameUserData = new GameUserData();
    }

    public static TrackResults getInstance() {
        if (instance == null) {
            // instance is assigned before loading, so getInstance calls made during loadFromStore,
            // as in updateAfterConvert, return this object instead of building another.
            instance = new TrackResults();
            instance.loadFromStore();
            // Runs after loading, so stored entries win and only absent tracks get fresh, empty
            // results.
            instance.addNewTracks();
        }

        return instance;
    }

    public void addResult(TrackType trackType, CarType carType, long lapTime, GhostTrace replay, int stars) {
        // Relies on every TrackType having an entry, which addNewTracks ensures inside
        // getInstance.
        TrackResult trackResult = this.results.get(trackType);
        trackResult.addResult(carType, lapTime, replay, stars);
    }

    //
    // Stats
    //

    /**
     * Total stars for all tracks
     */
    public int getTotalTrackStars() {
        int total = 0;
        for( TrackResult trackResult : results.values()) {
            total += trackResult.stars;
        }
        return total;
    }

    /**
     * Total lap rounds
     */
    public int getTotalAttempts() {
        int total = 0;
        for( TrackResult trackResult : results.values()) {
            total += trackResult.attempts;
        }
        return total;
    }

    /**
     * Adds empty results for tracks that are missing from the store
     */
    private void addNewTracks() {
        for (TrackType trackType : TrackType.values()) {
            if (results.containsKey(trackType) == false) {
                results.put(trackType, new TrackResult(trackType));
                Gdx.app.log(TAG, "Add new track: " + trackType.getUqName());
            }
        }
    }

    //
    // Getters
    //
    public ObjectMap<TrackType, TrackResult> getResults() {
        // Returns the live map, so changes made by callers affect what is saved.
        return results;
    }

    /**
     * Clears every track and the user data in memory only; nothing is written until saveToStore.
     */
    public void reset() {
        for(TrackResult trackResult : results.values()) {
            trackResult.reset();
        }
        gameUserData.reset();
    }

    public GameUserData getGameUserData() {
        return gameUserData;
    }

    //
    // Storage all data
    //

    /**
     * If the stored game version differs (or user data is missing), track
     * results are converted from the old format and rewards are recalculated.
     */
    private void loadFromStore() {
        Gdx.app.log(TAG, "TrackResults.loadFromStore");
        // Starts true and becomes false only when user data decodes and reports version 1.1.6, so
        // missing or unparsable user data triggers conversion.
        boolean recoveryNeeded = true;
        try {
            // User data
            String userData = store.getString(NAME_USER_DATA);
            if (userData != null && userData.length() > 0) {
                // Decoding reverses saveToStore's order: Base64 lines first, then decryption, then
                // JSON.
                userData = Crypto.decrypt(Base64Coder.decodeLines(userData));
                gameUserData = new Json().fromJson(GameUserData.class, userData);
                if( gameUserData == null ) {
                    gameUserData = new GameUserData();
                    recoveryNeeded = true;
                } else {
                    if( "1.1.6".equals(gameUserData.getGameVersion()) ) {
                        recoveryNeeded = false;
                    }
                }
            }
            // Top scores
            for (TrackType trackType : TrackType.values()) {
                final String trackData = store.getString(TRACK_NAME_PREFIX + trackType.getUqName());
                // Missing or empty track entries are skipped here and filled in later by
                // addNewTracks.
                if (trackData != null && trackData.length() > 0) {
                    String jsonData = Crypto.decrypt(Base64Coder.decodeLines(trackData));
                    if( recoveryNeeded ) {
                        // Conversion runs on every track whenever recovery is needed, including
                        // when only the user data was absent.
                        jsonData = convertJson(jsonData);
                    }
                    TrackResult trackResult = new Json().fromJson(TrackResult.class, jsonData);
                    if( trackResult==null ) {
                        trackResult = new TrackResult(trackType);
                    }
                    this.results.put(trackType, trackResult);
                }
            }
            // Coins and cars are regranted from the loaded stars, then the version is stamped so
            // that, once saved, the next load skips conversion.
            if( recoveryNeeded ) {
                updateAfterConvert();
                gameUserData.setGameVersion("1.1.6");
            }
            loaded = true;
        } catch (Exception e) {
            // A failure leaves loaded false, keeps whatever was read before the throw, and is
            // reported to Analytics.
            e.printStackTrace();
            Gdx.app.error(TAG, "Error loading data", e);
            Analytics.tracker.trackException(e.getClass()
                                 .getSimpleName(), "TrackResults.loadFromStore " + e.getClass()
                                                                                    .getName(), true);
        } finally {
            // Runs whether or not loading threw, so CAR_01 is always unlocked afterwards. Saving
            // stays disabled after a failed load, so the stored progress is not overwritten.
            gameUserData.forceUnlockCar(CarType.CAR_01);
        }
    }

    /**
     * Rewrites track JSON from older short keys to current field names by plain text replacement.
     * Order matters: specific patterns such as b:TRACK and },b: are renamed before the broad ,b:
     * to time, which would otherwise claim them.
     */
    private String convertJson(String data) {
        // Map the old short field names to the current ones
        data = data.replace("b:TRACK", "trackType:TRACK");
        data = data.replace("c:{", "bestLapTrace:{");
        data = data.replace("a:[", "trace:[");
        data = data.replace("class:pl.talvolor.racehero.a.d.d,", "");
        data = data.replace("a:{d:", "position:{x:");
        data = data.replace(",e:", ",y:");
        data = data.replace("},b:", "},rotation:");
        data = data.replace("b:CAR_", "carType:CAR_");
        data = data.replace(",c:", ",time:");
        data = data.replace(",d:", ",stars:");
        data = data.replace(",f:[{", ",results:[{");
        data = data.replace("class:pl.talvolor.racehero.e.b,a:CAR", "carType:CAR");
        data = data.replace(",b:", ",time:");
        // The last ",y:" is the attempts field; replace it on the reversed string
        String reversedData = new StringBuilder(data).reverse().toString();
        // replaceFirst on the reversed text hits the last match in the original text; the
        // replacement is ,attempts: written backwards.
        reversedData = reversedData.replaceFirst("[:]y[,]", ":stpmetta,");
        reversedData = new StringBuffer(reversedData).reverse().toString();
        return reversedData;
    }

    /**
     * Pays the one-, two- and three-star awards cumulatively for each track's stars, so a 2-star
     * track earns both the one-star and two-star awards. It then adds 10% of the resulting total,
     * truncated, so 1000 coins become 1100.
     */
    private void updateAfterConvert() {
        for(TrackResult trackResult : results.values()) {
            if( trackResult!=null ) {
                TrackType trackType = trackResult.trackType;
                if( trackResult.stars>0) {
                    incCoins(trackType.getAwardOneStar());
                }
                if( trackResult.stars>=2 ) {
                    incCoins(trackType.getAwardTwoStar());
                }
                if( trackResult.stars>=3 ) {
                    incCoins(trackType.getAwardThreeStar());
                }
            }
        }
        incCoins((int)(0.1f*getGameUserData().getTotalCoins()));
        // Every 6 total stars unlocks one more car, from CAR_02 at 6 up to CAR_07 at 36; for
        // example, 13 stars unlocks CAR_02 and CAR_03. forceUnlockCar also deducts each price,
        // flooring coins at zero.
        int stars = TrackResults.getInstance().getTotalTrackStars();
        if( stars>=6 ) {
            getGameUserData().forceUnlockCar(CarType.CAR_02);
        }
        if( stars>=12 ) {
            getGameUserData().forceUnlockCar(CarType.CAR_03);
        }
        if( stars>=18 ) {
            getGameUserData().forceUnlockCar(CarType.CAR_04);
        }
        if( stars>=24 ) {
            getGameUserData().forceUnlockCar(CarType.CAR_05);
        }
        if( stars>=30 ) {
            getGameUserData().forceUnlockCar(CarType.CAR_06);
        }
        if( stars>=36 ) {
            getGameUserData().forceUnlockCar(CarType.CAR_07);
        }
    }

    public void saveToStore() {
        if( loaded==false ) {
            return; // prevents overiding top-scores when not loaded yet
        }

        Gdx.app.log(TAG, "TrackResults.saveToStore");
        try {
            // User data
            String strUserData = Base64Coder.encodeLines(Crypto.encrypt(new Json().toJson(gameUserData)));
            store.putString(NAME_USER_DATA, strUserData);

            // Top scores
            for (TrackType trackType : TrackType.values()) {
                // Writes one entry per TrackType, taken from the map entry for that type.
                TrackResult trackResult = this.results.get(trackType);
                String jsonData = Base64Coder.encodeLines(Crypto.encrypt(new Json().toJson(trackResult)));
                store.putString(TRACK_NAME_PREFIX + trackType.getUqName(), jsonData);
            }
            // flush persists the puts; a throw before this point skips the write.
            store.flush();
        } catch (Exception e) {
            Gdx.app.error(TAG, "Error saving data", e);
            Analytics.tracker.trackException(e.getClass()
                                 .getSimpleName(), "TrackResults.saveToStore", true);
        }

        // GooglePlay services sync
        updateGPGSData();
    }

    /**
     * Runs after every saveToStore that passes the loaded check, even when writing failed. It
     * grants achievements from current totals and submits each track's fastest lap, index 0 of the
     * sorted results, along with the coin, win, star and lap totals.
     */
    private void updateGPGSData() {
        // Update achievs and scores
        final int attempts = getTotalAttempts();
        final int stars = getTotalTrackStars();
        final int coins = gameUserData.getTotalCoins();
        final int raceWins = gameUserData.getRaceWins();

        // [achievs] Unlock achievements
        Achievement.grantCarAchievements(gameUserData.getUnlockedCarsCount());
        Achievement.grantStarAchievements(stars);
        Achievement.grantCoinAchievements(coins);
        Achievement.grantRaceAchievements(raceWins);

        // [scores] Send best times
        for (TrackResult trackResult : results.values()) {
            if (trackResult != null && trackResult.results != null && trackResult.results.size > 0) {
                Statistic.submitProgress(Statistic.fromTrackType(trackResult.trackType), trackResult.results.get(0).time);
            }
        }

        // [scores] Stats
        Statistic.submitProgress(Statistic.RICHEST_DRIVER, coins);
        Statistic.submitProgress(Statistic.MOST_RACE_WINS, raceWins);
        Statistic.submitProgress(Statistic.MOST_STARS, stars);
        Statistic.submitProgress(Statistic.TOTAL_LAPS, attempts);
    }

    /**
     * Delegates to GameUserData; updateAfterConvert uses it to grant star awards.
     */
    public void incCoins(int value) {
        gameUserData.incCoins(value);
    }
}// <-- end class
