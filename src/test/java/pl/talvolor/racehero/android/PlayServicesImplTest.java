/*
 * Tests the launcher's Play Services wrapper on a Robolectric activity. Each test sets the game
 * helper's API client to connected or not by hand, which decides whether sign-in succeeds and
 * whether the boards open. The tests cover user sign-in callbacks, the failed sign-in path, the
 * request codes used for the leaderboard and achievement screens, and the share chooser. The
 * Settings singleton is cleared by reflection before each launcher is built.
 */
package pl.talvolor.racehero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pl.talvolor.racehero.HeadlessGdx;
import pl.talvolor.racehero.hub.SignInCallback;
import pl.talvolor.racehero.miscs.Settings;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesImplTest {

    private AndroidLauncher launcher;
    private final CountingCallback callback = new CountingCallback();

    @Before
    public void start() throws Exception {
        // The settings of an earlier test's launcher are forgotten, as in a new process.
        HeadlessGdx.setStatic(Settings.class, "instance", null);
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    @Test
    public void userInitiatedSignInRunsItsCallbackOnce() {
        // Already connected, so the sign-in succeeds at once and CountingCallback.started reaches
        // 1 after the looper runs.
        launcher.gameHelper.getApiClient().setConnected(true);
        launcher.playServices.beginUserInitiatedSignIn(callback);
        ShadowLooper.idleMainLooper();
        // A later result finds no callback waiting.
        launcher.onSignInSucceeded();
        assertEquals(1, callback.started);
        assertEquals(0, callback.cancelled);
    }

    @Test
    public void failedSignInShowsAToastAndCancels() {
        // Not connected, so the sign-in fails; running the main looper lets the failure toast and
        // the cancel callback happen.
        launcher.playServices.beginUserInitiatedSignIn(callback);
        ShadowLooper.idleMainLooper();
        assertEquals("GPGS login failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, callback.started);
        assertEquals(1, callback.cancelled);
        // A failed sign-in, here and at the start, does not turn automatic sign-in on.
        assertFalse(Settings.getInstance().autologGpgs);
    }

    @Test
    public void leaderboardsAndAchievementsAreStartedForResultOnceConnected() {
        ShadowActivity activity = shadowOf(launcher);
        launcher.playServices.showLeaderboards();
        ShadowLooper.idleMainLooper();
        // While signed out, showLeaderboards starts no activity for a result.
        assertNull(activity.getNextStartedActivityForResult());

        launcher.gameHelper.getApiClient().setConnected(true);
        launcher.playServices.showLeaderboards();
        // Leaderboards use request code 100 and achievements 101; ShowBoardsSignsInFirstTest
        // expects the same numbers.
        assertEquals(100, activity.getNextStartedActivityForResult().requestCode);
        launcher.playServices.showAchievements();
        assertEquals(101, activity.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void shareSendsTheStoreLink() {
        launcher.playServices.share();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the store-link prefix is checked, so the package id after "id=" is not fixed by
        // this test.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    /**
     * Counts each callback, so a second call or a stray cancel shows up as a count other than 1 or
     * 0.
     */
    private static final class CountingCallback implements SignInCallback {
        int started;
        int cancelled;

        @Override
        public void onSignInSucceeded() {
            started++;
        }

        @Override
        public void onSignInCancelled() {
            cancelled++;
        }
    }
}
