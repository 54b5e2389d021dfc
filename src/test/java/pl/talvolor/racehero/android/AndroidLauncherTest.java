/*
 * Robolectric tests of the Android launcher activity. Before each test the activity is built
 * through setup, which runs its lifecycle up to visible. The tests check the main layout's three
 * views, the game's wiring to analytics and game services, banner visibility changes delivered
 * through the main looper, the interstitial's load, show and reload, toasts posted to the
 * multiplayer manager's handler, and that destroying the activity unregisters its broadcast
 * receiver.
 */
package pl.talvolor.racehero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.hub.AdSlot;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;

    @Before
    public void start() {
        // setup runs create, start, resume and the steps that make the activity visible, so its
        // views and services exist before any test runs.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
    }

    @Test
    public void startsWithItsViewsAndTheGameWithItsServices() {
        RelativeLayout layout = (RelativeLayout) launcher.findViewById(R.id.mainLayout);
        // Child order is drawing order: the game view comes first, with the two banners after it.
        assertEquals(3, layout.getChildCount());
        assertSame(launcher.gameView, layout.getChildAt(0));
        assertSame(launcher.smartBannerTop, layout.getChildAt(1));
        assertSame(launcher.smartBannerBottom, layout.getChildAt(2));
        // Both banners start hidden, before any ad call is made.
        assertEquals(View.GONE, launcher.smartBannerTop.getVisibility());
        assertEquals(View.GONE, launcher.smartBannerBottom.getVisibility());
        assertTrue(launcher.getApplicationListener() instanceof RaceHeroGame);

        // The game reaches the launcher's services: a screen it tracks lands in the app tracker.
        Analytics.tracker.trackScreen("StartScreen");
        // "&cd" is the screen-name field of the last hit the app tracker recorded.
        assertEquals("StartScreen", lastHit().get("&cd"));
        assertFalse(Analytics.gameServices.isSignedIn());
    }

    @Test
    public void bannersAreShownAndHiddenThroughTheHandler() {
        launcher.adController.showBanner(AdSlot.PRIMARY_BANNER);
        // Banner changes arrive as messages on the main looper; until it runs them, the visibility
        // stays unchanged.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, launcher.smartBannerTop.getVisibility());
        assertEquals(View.GONE, launcher.smartBannerBottom.getVisibility());

        launcher.adController.showBanner(AdSlot.SECONDARY_BANNER);
        ShadowLooper.idleMainLooper();
        // Showing the secondary banner also hides the primary one, so at most one banner is
        // visible.
        assertEquals(View.GONE, launcher.smartBannerTop.getVisibility());
        assertEquals(View.VISIBLE, launcher.smartBannerBottom.getVisibility());

        launcher.adController.hideBanners();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, launcher.smartBannerTop.getVisibility());
        assertEquals(View.GONE, launcher.smartBannerBottom.getVisibility());
    }

    @Test
    public void interstitialIsLoadedThenShownAndTheNextOneLoaded() {
        assertFalse(launcher.interstitialAd.isLoaded());
        launcher.adController.loadInterstitial();
        // Asserted without running the looper, so the load takes effect immediately.
        assertTrue(launcher.interstitialAd.isLoaded());

        launcher.adController.showInterstitial();
        assertEquals(1, launcher.interstitialAd.shownCount);
        // After the ad is shown, the next interstitial is loaded again right away.
        assertTrue(launcher.interstitialAd.isLoaded());
    }

    @Test
    public void aToastMessageIsShown() {
        // obtainMessage ties the message to the toast handler; the text travels in the Bundle
        // under the "toast" key.
        Message msg = launcher.multiplayerManager.toastHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("toast", "Unable to connect device");
        msg.setData(data);
        launcher.multiplayerManager.toastHandler.sendMessage(msg);
        ShadowLooper.idleMainLooper();
        assertEquals("Unable to connect device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onDestroyUnregistersTheBluetoothReceiver() {
        MultiplayerManager bluetooth = launcher.multiplayerManager;
        assertTrue(isRegistered(bluetooth));
        // Runs the lifecycle down in order, pause, stop and then destroy, as Android would.
        controller.pause().stop().destroy();
        assertFalse(isRegistered(bluetooth));
        // The manager's entries are cleared to null on destroy.
        assertNull(bluetooth.entries);
    }

    private static boolean isRegistered(MultiplayerManager bluetooth) {
        // Compares receivers by identity with the manager's own receiver.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == bluetooth.receiver);
    }

    private java.util.Map<String, String> lastHit() {
        java.util.List<java.util.Map<String, String>> hits = launcher.getTracker(TrackerId.APP_TRACKER).hits;
        // Takes the most recent hit; an empty list would throw here.
        return hits.get(hits.size() - 1);
    }
}
