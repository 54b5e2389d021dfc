/*
 * Asks for the leaderboards (board 0) and then the achievements (board 1) from a non-UI thread
 * while signed out, and checks that nothing opens yet. Once the API client is set to connected and
 * the main looper runs the sign-in, the asked-for screen opens with request code 100 + board.
 */
package pl.talvolor.racehero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShowBoardsSignsInFirstTest {

    @Test
    public void boardsAskedForWhileSignedOutOpenWhenTheSignInSucceeds() throws Exception {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        ShadowActivity activity = shadowOf(launcher);
        for (int board = 0; board < 2; board++) {
            // Reset on every pass, because the previous pass left the client connected.
            launcher.gameHelper.getApiClient().setConnected(false);
            // Asked for from the game's thread, as the main menu's buttons do.
            Thread menu = new Thread(board == 0 ? launcher.playServices::showLeaderboards : launcher.playServices::showAchievements);
            menu.start();
            // Joined, so the request has been made before the checks run.
            menu.join();
            assertNull(activity.getNextStartedActivityForResult());
            // The sign-in it starts on the UI thread succeeds.
            launcher.gameHelper.getApiClient().setConnected(true);
            ShadowLooper.idleMainLooper();
            // 100 for the leaderboards and 101 for the achievements, matching
            // PlayServicesImplTest.
            assertEquals(100 + board, activity.getNextStartedActivityForResult().requestCode);
        }
    }
}
