/*
 * Performs a user-initiated GameHelper sign-in on the UI thread, working directly on the helper's
 * fields. It stores the caller's callback on the service, clears the saved cancellation count and
 * the cancelled flag, and lets the helper connect on start. An existing connection is reported as
 * success at once and an attempt already in flight is left alone. Otherwise the flow either
 * resolves the earlier connection result or opens a new connection.
 */
package pl.talvolor.racehero.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.example.games.basegameutils.GameHelper;

import pl.talvolor.racehero.hub.SignInCallback;

final class SignInRequestRunnable implements Runnable {
    final PlayServicesImpl service;
    final SignInCallback callback;

    SignInRequestRunnable(PlayServicesImpl service, SignInCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {

        // Stored before either early return, so even when already connected or connecting, the
        // next result passed to onSignInResult reaches this callback, which replaces any older
        // one.
        service.callback = callback;
        GameHelper gameHelper = service.gameHelper;
        gameHelper.debugLog("beginUserInitiatedSignIn: resetting attempt count.");
        SharedPreferences.Editor editor = gameHelper.mAppContext
                .getSharedPreferences(
                        "GAMEHELPER_SHARED_PREFS",
                        (Context.MODE_PRIVATE)).edit();
        // Setting the stored count to 0 and committing synchronously clears earlier cancellations
        // for this explicit request.
        editor.putInt("KEY_SIGN_IN_CANCELLATIONS", 0);
        editor.commit();
        gameHelper.mSignInCancelled = false;
        gameHelper.mConnectOnStart = true;

        if (gameHelper.mGoogleApiClient.isConnected()) {
            GameHelper
                    .logWarn( "beginUserInitiatedSignIn() called when already connected. "
                            + "Calling listener directly to notify of success.");
            gameHelper.notifyListener(true);
            return;
        } else if (gameHelper.mConnecting) {
            GameHelper
                    .logWarn( "beginUserInitiatedSignIn() called when already connecting. "
                            + "Be patient! You can only call this method after you get an "
                            + "onSignInSucceeded() or onSignInFailed() callback. "
                            + "Suggestion: disable the sign-in button on startup and also when "
                            + "it's clicked, and re-enable when you get the callback.");
            return;
        }

        gameHelper.debugLog("Starting USER-INITIATED sign-in flow.");

        // Marks the flow as started by the user rather than by automatic connection.
        gameHelper.mUserInitiatedSignIn = true;
        // Both branches set mConnecting before their call; only the call differs, depending on mConnectionResult.
        if (gameHelper.mConnectionResult != null) {
            gameHelper.debugLog("beginUserInitiatedSignIn: continuing pending sign-in flow.");
            gameHelper.mConnecting = true;
            gameHelper.resolveConnectionResult();
        } else {
            gameHelper.debugLog("beginUserInitiatedSignIn: starting new sign-in flow.");
            gameHelper.mConnecting = true;
            gameHelper.connect();
        }
    }



}
