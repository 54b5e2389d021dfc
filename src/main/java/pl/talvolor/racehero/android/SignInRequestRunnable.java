package pl.talvolor.racehero.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.example.games.basegameutils.GameHelper;

import pl.talvolor.racehero.hub.SignInCallback;

/**
 * Starts a user-requested sign-in on the UI thread after storing the callback that should receive
 * its result.
 */
final class SignInRequestRunnable implements Runnable {
    final PlayServicesImpl service;
    final SignInCallback callback;

    SignInRequestRunnable(PlayServicesImpl service, SignInCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {

        // Stored first, so the already-connected and already-connecting paths also leave this
        // callback pending.
        service.callback = callback;
        GameHelper gh = service.gameHelper;
        gh.a("beginUserInitiatedSignIn: resetting attempt count.");
        SharedPreferences.Editor editor = gh.e_3
                .getSharedPreferences(
                        "GAMEHELPER_SHARED_PREFS",
                        (Context.MODE_PRIVATE)).edit();
        // An explicit user request clears the stored cancellation count. commit writes
        // synchronously, before the flow starts.
        editor.putInt("KEY_SIGN_IN_CANCELLATIONS", 0);
        editor.commit();
        gh.c = false;
        gh.k = true;

        // Already connected, so no new flow is started.
        if (gh.i.d()) {
            GameHelper
                    .b( "beginUserInitiatedSignIn() called when already connected. "
                            + "Calling listener directly to notify of success.");
            gh.a(true);
            return;
        } else if (gh.a) {
            GameHelper
                    .b( "beginUserInitiatedSignIn() called when already connecting. "
                            + "Be patient! You can only call this method after you get an "
                            + "onSignInSucceeded() or onSignInFailed() callback. "
                            + "Suggestion: disable the sign-in button on startup and also when "
                            + "it's clicked, and re-enable when you get the callback.");
            return;
        }

        gh.a("Starting USER-INITIATED sign-in flow.");

        gh.l = true;
        // Both branches set gh.a before their call; only the call differs, depending on gh.m.
        if (gh.m != null) {
            gh.a("beginUserInitiatedSignIn: continuing pending sign-in flow.");
            gh.a = true;
            gh.e();
        } else {
            gh.a("beginUserInitiatedSignIn: starting new sign-in flow.");
            gh.a = true;
            gh.d();
        }
    }



}
