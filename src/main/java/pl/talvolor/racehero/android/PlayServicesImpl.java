/*
 * Implements PlayServices with GameHelper and the Play Games API for the launcher activity.
 * Sign-in, toasts and sharing are posted to the UI thread. showLeaderboards and showAchievements
 * either open their screen at once or start a user-initiated sign-in whose callback opens it. The
 * callback field holds the single pending SignInCallback: SignInRequestRunnable sets it, and
 * onSignInResult, fed by the launcher's GameHelper listener methods, runs it once and clears it.
 */
package pl.talvolor.racehero.android;

import android.content.Intent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import pl.talvolor.racehero.hub.PlayServices;
import pl.talvolor.racehero.hub.SignInCallback;

public final class PlayServicesImpl implements PlayServices {

    AndroidApplication activity;
    GameHelper gameHelper;
    /**
     * Pending sign-in callback; null when no request waits, and a newer request overwrites an
     * older one.
     */
    SignInCallback callback;

    public PlayServicesImpl(AndroidApplication activity, GameHelper gameHelper) {
        this.activity = activity;
        this.gameHelper = gameHelper;
    }

    @Override
    public final void signIn() {
        // The sign-in work itself is done by SignInRunnable on the UI thread.
        activity.runOnUiThread(new SignInRunnable(this));
    }

    @Override
    public final void showToast(CharSequence msg) {
        activity.runOnUiThread(new ToastRunnable(this, msg));
    }

    @Override
    public final boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    @Override
    public final void beginUserInitiatedSignIn(SignInCallback callback) {
        try {
            activity.runOnUiThread(new SignInRequestRunnable(this, callback));
        } catch (Exception e){

        }
    }


    @Override
    public final void showLeaderboards() {
        if (gameHelper.isSignedIn()) {
            activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), 100);
        } else if (!gameHelper.mConnecting) {
            beginUserInitiatedSignIn(new LaunchSignInCallback(this));
        }

    }
    @Override
    public final void showAchievements() {
        if (gameHelper.isSignedIn()) {
            activity.startActivityForResult(
                    Games.Achievements.getAchievementsIntent(this.gameHelper.getApiClient()), 101);
        } else if (!gameHelper.mConnecting) {
            beginUserInitiatedSignIn(new LaunchAchievementsCallback(this));
        }
    }


    @Override
    public final void submitScore(String leaderboardId, long score) {
        Games.Leaderboards.submitScore(gameHelper.getApiClient(),
                leaderboardId, score);
    }


    @Override
    public final void unlockAchievement(String achievementId) {
        Games.Achievements.unlock(gameHelper.getApiClient(), achievementId);
    }

    @Override
    public final void onSignInResult(boolean result) {
        // Clearing after the call makes each callback run at most once; with no pending callback
        // the result is ignored.
        if(callback != null) {
            if(result) {
                callback.onSignInSucceeded();
            } else {
                callback.onSignInCancelled();
            }
            callback = null;
        }
    }

    /**
     * Offers the store link to whatever app the user picks; the chooser is started on the UI
     * thread.
     */
    @Override
    public final void share() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.racehero.android");
                activity.startActivity(Intent.createChooser(intent, "Share Race Hero"));
            }
        });
    }
}
