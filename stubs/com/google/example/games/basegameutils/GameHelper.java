// Stand-in for BaseGameUtils' GameHelper, under the obfuscated names android/ calls; with no Google account here a connection attempt ends in the listener's failure callback.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    private static final String TAG = "GameHelper";

    /** mConnecting */
    public boolean a;
    /** mSignInCancelled */
    public boolean c;
    /** mConnectOnStart */
    public boolean k = true;
    /** mUserInitiatedSignIn */
    public boolean l;
    /** mConnectionResult: a failed connection waiting for resolution (never set here) */
    public Object m;
    /** the reason of the last failed sign-in, or null */
    public Object n;
    /** mAppContext */
    public Context e_3;
    /** mGoogleApiClient */
    public GoogleApiClient i = new GoogleApiClient();

    private c listener;

    public GameHelper(Activity activity, int clientsToUse) {
        e_3 = activity.getApplicationContext();
    }

    /** debugLog */
    public void a(String message) {
        Log.d(TAG, message);
    }

    /** logWarn */
    public static void b(String message) {
        Log.w(TAG, message);
    }

    /** setup */
    public void a(c listener) {
        this.listener = listener;
    }

    /** onStart: connects only when mConnectOnStart is set */
    public void a(Activity activity) {
        if (k && !i.d()) {
            a = true;
            d();
        }
    }

    /** onActivityResult: no resolution screen is ever started here, so there is nothing to take back */
    public void a(int requestCode, int responseCode) {
    }

    /** onStop */
    public void c() {
        a = false;
    }

    /** getApiClient */
    public GoogleApiClient a() {
        return i;
    }

    /** isSignedIn */
    public boolean b() {
        return i.d();
    }

    /** notifyListener */
    public void a(boolean success) {
        if (listener != null) {
            if (success) {
                listener.o_();
            } else {
                listener.p_();
            }
        }
    }

    /** connect: succeeds only if the client was marked connected; otherwise there is no account to sign in with */
    public void d() {
        a = false;
        if (i.d()) {
            n = null;
            a(true);
        } else {
            n = "No Google account on this device";
            a(false);
        }
    }

    /** resolveConnectionResult: there is no resolution to start, so it is a fresh connection attempt */
    public void e() {
        m = null;
        d();
    }
}
