/*
 * Checks that ThrottledAdController lets an interstitial through only when Settings.startTime is
 * at least 120 s old, and that a show or load that goes through resets startTime to now. Services
 * records each call it receives by name in platform.calls. A controller with a null platform makes
 * every call a no-op that leaves startTime alone.
 */
package pl.talvolor.racehero.hub;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.talvolor.racehero.HeadlessGdx;
import pl.talvolor.racehero.Services;
import pl.talvolor.racehero.miscs.Settings;

public class ThrottledAdControllerTest {

    @Test
    public void interstitialWindowIsTwoMinutesFromTheLastShowOrLoadAndSkippedShowsAreDropped() throws Exception {
        HeadlessGdx.start();
        Settings settings = Settings.getInstance();
        Services platform = new Services();
        AdController ads = new ThrottledAdController(platform.as(AdController.class));
        long now = System.currentTimeMillis();

        // 118 s is inside the window, so nothing is forwarded and startTime keeps its value.
        settings.startTime = now - 118_000;
        ads.showInterstitial();
        assertEquals(now - 118_000, settings.startTime);
        settings.startTime = now - 120_000;
        ads.showInterstitial();
        // The first call has just reset startTime to now, so this second call falls inside the
        // window and is dropped.
        ads.showInterstitial();
        assertEquals(asList("showInterstitial"), platform.calls);
        assertTrue(settings.startTime >= now);

        settings.startTime = now - 200_000;
        // The load passes at 200 s and resets the clock, so the show right after it is dropped.
        ads.loadInterstitial();
        ads.showInterstitial();
        assertEquals(asList("showInterstitial", "loadInterstitial"), platform.calls);
        assertTrue(settings.startTime >= now);

        // Without a platform every call is a no-op.
        settings.startTime = now - 200_000;
        AdController none = new ThrottledAdController(null);
        none.hideBanners();
        none.showBanner(AdSlot.PRIMARY_BANNER);
        none.loadInterstitial();
        none.showInterstitial();
        assertEquals(now - 200_000, settings.startTime);
    }
}
