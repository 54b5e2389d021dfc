package pl.talvolor.racehero.trackresults;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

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

public class BestLapTraceTest {

    @Test
    public void aTimeTrialsBestLapAndItsGhostTraceSurviveARestart() throws Exception {
        HeadlessGdx.start();
        Analytics.gameServices = new PlayServicesDelegate(null);
        Analytics.tracker = new AnalyticsTrackerDelegate(null);
        Gdx.app.getPreferences("tracks_data").clear();
        Gdx.app.getPreferences("tracks_data").flush();
        restart();
        Settings.getInstance().save();

        // Two laps as PlayerCar2 reports them: the faster one, then a slower one in another car.
        TrackResults.getInstance().addResult(TrackType.TRACK_003, CarType.CAR_02, 41000, trace(CarType.CAR_02, 41000, 1), 3);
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
            assertEquals(i * 20500L, ghost.get(i).time);
            assertEquals(new Vector2(10.5f + i, 20.25f * i), ghost.get(i).position);
            assertEquals(45f * i, ghost.get(i).rotation, 0f);
        }
    }

    private static GhostTrace trace(CarType car, long time, int scale) {
        GhostTrace trace = new GhostTrace(car);
        for (int i = 0; i < 3; i++) {
            trace.add(new GhostTraceInfo(i * time / 2, new Vector2(10.5f * scale + i, 20.25f * i * scale), 45f * i * scale));
        }
        return trace;
    }

    private static void restart() throws Exception {
        HeadlessGdx.reloadPreferences();
        HeadlessGdx.setStatic(TrackResults.class, "instance", null);
        HeadlessGdx.setStatic(Settings.class, "instance", null);
        HeadlessGdx.setStatic(Crypto.class, "key", null);
    }
}
