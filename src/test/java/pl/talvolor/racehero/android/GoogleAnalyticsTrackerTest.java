/*
 * Checks that the launcher's analytics tracker turns screen, event and exception calls into hits
 * with the expected parameter keys and values. The launcher is a Robolectric-built activity, and
 * the app tracker keeps every hit it sends as a map of strings. Each test makes one call and reads
 * only the newest hit.
 */
package pl.talvolor.racehero.android;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.Category;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsTrackerTest {

    private AndroidLauncher launcher;

    @Before
    public void start() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    /**
     * Returns the newest recorded hit; an empty hits list would make get(-1) throw, so it is only
     * called after a tracking call.
     */
    private Map<String, String> lastHit() {
        List<Map<String, String>> hits = launcher.getTracker(TrackerId.APP_TRACKER).hits;
        return hits.get(hits.size() - 1);
    }

    @Test
    public void aScreenViewIsSent() {
        launcher.analyticsTracker.trackScreen("MainMenuScreen");
        assertEquals("screenview", lastHit().get("&t"));
        assertEquals("MainMenuScreen", lastHit().get("&cd"));
    }

    @Test
    public void anEventIsSent() {
        launcher.analyticsTracker.trackEventWithValue(Category.GAME, AnalyticsAction.RACE_FINISHED, "Track 01", 3L);
        Map<String, String> hit = lastHit();
        assertEquals("event", hit.get("&t"));
        assertEquals("GAME", hit.get("&ec"));
        assertEquals("RACE_FINISHED", hit.get("&ea"));
        assertEquals("Track 01", hit.get("&el"));
        // The long value 3L is stored in the hit as the string "3".
        assertEquals("3", hit.get("&ev"));
    }

    @Test
    public void anExceptionIsSentCutTo100Characters() {
        StringBuilder message = new StringBuilder();
        // 120 characters, 20 over the limit, so a length of exactly 100 proves the description was
        // cut rather than passed through.
        for (int i = 0; i < 120; i++) {
            message.append('x');
        }
        launcher.analyticsTracker.trackException("Foo", message.toString(), true);
        Map<String, String> hit = lastHit();
        assertEquals("exception", hit.get("&t"));
        assertEquals(100, hit.get("&exd").length());
        // The fatal flag true is recorded as "1".
        assertEquals("1", hit.get("&exf"));
    }
}
