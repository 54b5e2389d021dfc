/*
 * Checks that TrackResults and GameUserData persist through the "tracks_data" preferences. Before
 * each test, both preference stores are wiped and the settings are saved. Between the writing and
 * reading phases of a test, restart() drops the TrackResults and Settings singletons and the
 * Crypto key, so the next getInstance reads from the store as a new start would. The tests cover
 * encrypted storage, keeping the ten best laps, the ghost trace, conversion of an older save, and
 * leaving an unreadable save in place.
 */
package pl.talvolor.racehero.trackresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Base64Coder;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.HeadlessGdx;
import pl.talvolor.racehero.game.ghost.GhostTrace;
import pl.talvolor.racehero.game.ghost.GhostTraceInfo;
import pl.talvolor.racehero.hub.AnalyticsTrackerDelegate;
import pl.talvolor.racehero.hub.PlayServicesDelegate;
import pl.talvolor.racehero.miscs.Crypto;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.TrackType;

public class TrackResultsTest {

    @Before
    public void freshInstall() throws Exception {
        HeadlessGdx.start();
        // Delegates built with null are set on Analytics before any game class is loaded.
        Analytics.gameServices = new PlayServicesDelegate(null);
        Analytics.tracker = new AnalyticsTrackerDelegate(null);
        Gdx.app.getPreferences("tracks_data").clear();
        Gdx.app.getPreferences("tracks_data").flush();
        Gdx.app.getPreferences("prefs").clear();
        Gdx.app.getPreferences("prefs").flush();
        restart();
        // The game saves its settings (and so the uuid behind the key) before the first race.
        Settings.getInstance().save();
    }

    /** Drops every in-memory copy, as a new start of the game would. */
    private static void restart() throws Exception {
        // Preferences are reloaded before the singletons are cleared, so the fresh instances read
        // what was flushed.
        HeadlessGdx.reloadPreferences();
        HeadlessGdx.setStatic(TrackResults.class, "instance", null);
        HeadlessGdx.setStatic(Settings.class, "instance", null);
        HeadlessGdx.setStatic(Crypto.class, "key", null);
    }

    @Test
    public void lapCoinsAndBoughtCarSurviveARestartEncrypted() throws Exception {
        TrackResults results = TrackResults.getInstance();
        results.addResult(TrackType.TRACK_002, CarType.CAR_01, 33000L, new GhostTrace(CarType.CAR_01), 2);
        results.incCoins(3000);
        assertTrue(results.getGameUserData().unlockCar(CarType.CAR_02));
        // 3000 coins minus the 2500-coin second car leaves the 500 checked after the restart.
        results.saveToStore();

        Preferences store = Gdx.app.getPreferences("tracks_data");
        assertFalse(store.getString("GAME_USER_DATA").isEmpty());
        // No "{" in the stored strings means they are not kept as plain JSON.
        assertFalse(store.getString("GAME_USER_DATA").contains("{"));
        assertFalse(store.getString("TRACK_Track 02").contains("{"));

        restart();
        TrackResults reread = TrackResults.getInstance();
        TrackResult track = reread.getResults().get(TrackType.TRACK_002);
        assertEquals(2, track.stars);
        assertEquals(1, track.attempts);
        assertEquals(33000L, track.results.first().time);
        assertEquals(CarType.CAR_01, track.results.first().carType);
        assertNotNull(track.bestLapTrace);
        assertEquals(0, reread.getResults().get(TrackType.TRACK_001).attempts);
        assertEquals(2, reread.getTotalTrackStars());
        GameUserData user = reread.getGameUserData();
        assertEquals(500, user.getTotalCoins());
        assertTrue(user.isCarUnlocked(CarType.CAR_02));
        assertFalse(user.isCarUnlocked(CarType.CAR_03));
    }

    @Test
    public void onlyTheTenBestLapsAreKeptAndStarsNeverDrop() throws Exception {
        TrackResults results = TrackResults.getInstance();
        for (int lap = 0; lap < 12; lap++) {
            // Twelve laps from 30000 ms down by 100 ms, so the last and fastest is 28900. Only lap
            // 5 earns 3 stars.
            results.addResult(TrackType.TRACK_001, CarType.CAR_01, 30000L - lap * 100L, new GhostTrace(CarType.CAR_01), lap == 5 ? 3 : 1);
        }
        results.saveToStore();

        restart();
        TrackResult track = TrackResults.getInstance().getResults().get(TrackType.TRACK_001);
        assertEquals(10, track.results.size);
        // The ten kept are the fastest, sorted ascending: 28900 first and 29800 last. 30000 and
        // 29900 are dropped.
        assertEquals(28900L, track.results.first().time);
        assertEquals(29800L, track.results.peek().time);
        // Later 1-star laps do not lower the 3 stars of lap 5, and attempts count all twelve laps,
        // including dropped ones.
        assertEquals(3, track.stars);
        assertEquals(12, track.attempts);
    }

    @Test
    public void aTimeTrialsBestLapAndItsGhostTraceSurviveARestart() throws Exception {
        // Two laps as LocalPlayerCar reports them: the faster one, then a slower one in another car.
        TrackResults.getInstance().addResult(TrackType.TRACK_003, CarType.CAR_02, 41000, trace(CarType.CAR_02, 41000, 1), 3);
        // The slower lap, in another car and with scale 2, must not replace the best lap's trace.
        TrackResults.getInstance().addResult(TrackType.TRACK_003, CarType.CAR_01, 44000, trace(CarType.CAR_01, 44000, 2), 2);
        TrackResults.getInstance().saveToStore();

        restart();
        TrackResult track = TrackResults.getInstance().getResults().get(TrackType.TRACK_003);
        assertEquals(41000, track.results.first().time);
        GhostTrace ghost = track.bestLapTrace;
        assertEquals(41000, ghost.time);
        assertEquals(CarType.CAR_02, ghost.getCarType());
        assertEquals(3, ghost.trace.size);
        for (int i = 0; i < 3; i++) {
            // The helper stores time i * 41000 / 2, so the times are 0, 20500 and 41000, with
            // scale-1 positions and rotations.
            assertEquals(i * 20500L, ghost.get(i).time);
            assertEquals(new Vector2(10.5f + i, 20.25f * i), ghost.get(i).position);
            assertEquals(45f * i, ghost.get(i).rotation, 0f);
        }
    }

    @Test
    public void aSaveOfAnOlderVersionIsConvertedOnceAndKeptAsTheCurrentVersion() throws Exception {
        TrackResults.getInstance().addResult(TrackType.TRACK_002, CarType.CAR_01, 33000L, new GhostTrace(CarType.CAR_01), 2);
        TrackResults.getInstance().incCoins(1000);
        TrackResults.getInstance().saveToStore();
        Preferences store = Gdx.app.getPreferences("tracks_data");
        String user = Crypto.decrypt(Base64Coder.decodeLines(store.getString("GAME_USER_DATA")));
        // The decrypted JSON gets a gameVersion field of "1.1.5" inserted after its opening brace,
        // and is then encrypted and Base64-encoded back into place.
        store.putString("GAME_USER_DATA", Base64Coder.encodeLines(Crypto.encrypt(user.replaceFirst("\\{", "{gameVersion:\"1.1.5\","))));
        store.flush();

        // Converted: the two stars' awards again, then a tenth more.
        restart();
        int awarded = 1000 + TrackType.TRACK_002.getAwardOneStar() + TrackType.TRACK_002.getAwardTwoStar();
        // Integer division. For example, if awarded were 1155, converted would be 1155 + 115 =
        // 1270.
        int converted = awarded + awarded / 10;
        assertEquals(converted, TrackResults.getInstance().getGameUserData().getTotalCoins());
        TrackResults.getInstance().saveToStore();

        // A second restart after saving must not convert again, because the version is now stored
        // as "1.1.6".
        restart();
        assertEquals(converted, TrackResults.getInstance().getGameUserData().getTotalCoins());
        assertEquals("1.1.6", TrackResults.getInstance().getGameUserData().getGameVersion());
        assertEquals(2, TrackResults.getInstance().getResults().get(TrackType.TRACK_002).stars);
    }

    @Test
    public void anUnreadableSaveIsNotOverwritten() throws Exception {
        Preferences store = Gdx.app.getPreferences("tracks_data");
        // Plain text in Base64 that the Crypto key cannot decrypt.
        String unreadable = Base64Coder.encodeLines("not encrypted with this install's key".getBytes("UTF-8"));
        store.putString("GAME_USER_DATA", unreadable);
        store.flush();

        restart();
        TrackResults.getInstance().addResult(TrackType.TRACK_001, CarType.CAR_01, 30000L, new GhostTrace(CarType.CAR_01), 1);
        TrackResults.getInstance().saveToStore();
        // Saving after loading an unreadable user record leaves the stored string exactly as it
        // was.
        assertEquals(unreadable, Gdx.app.getPreferences("tracks_data").getString("GAME_USER_DATA"));
    }

    private static GhostTrace trace(CarType car, long time, int scale) {
        GhostTrace trace = new GhostTrace(car);
        for (int i = 0; i < 3; i++) {
            // Times i * time / 2, so 0, half the lap, and the full lap. The scale multiplies both
            // position coordinates and the rotation.
            trace.add(new GhostTraceInfo(i * time / 2, new Vector2(10.5f * scale + i, 20.25f * i * scale), 45f * i * scale));
        }
        return trace;
    }
}
