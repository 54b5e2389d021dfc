// Stand-in for BaseGameUtils' GameHelper and its GameHelperListener; with no Google account here a connection attempt ends in the listener's failure callback.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public interface GameHelperListener {

        void onSignInFailed();

        void onSignInSucceeded();
    }

    private static final String TAG = "GameHelper";

    public boolean mConnecting;
    public boolean mSignInCancelled;
    public boolean mConnectOnStart = true;
    public boolean mUserInitiatedSignIn;
    /** A failed connection waiting for resolution (never set here) */
    public Object mConnectionResult;
    /** The reason of the last failed sign-in, or null */
    public Object mSignInFailureReason;
    public Context mAppContext;
    public GoogleApiClient mGoogleApiClient = new GoogleApiClient();

    private GameHelperListener mListener;

    public GameHelper(Activity activity, int clientsToUse) {
        // clientsToUse is ignored here; BaseGameUtils uses it to choose the client's APIs.
        mAppContext = activity.getApplicationContext();
    }

    public void debugLog(String message) {
        Log.d(TAG, message);
    }

    public static void logWarn(String message) {
        Log.w(TAG, message);
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    /** Connects only when mConnectOnStart is set */
    public void onStart(Activity activity) {
        if (mConnectOnStart && !mGoogleApiClient.isConnected()) {
            mConnecting = true;
            connect();
        }
    }

    /** No resolution screen is ever started here, so there is nothing to take back */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public void onStop() {
        // The client stays connected here; BaseGameUtils' onStop also disconnects it.
        mConnecting = false;
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public void notifyListener(boolean success) {
        if (mListener != null) {
            if (success) {
                mListener.onSignInSucceeded();
            } else {
                mListener.onSignInFailed();
            }
        }
    }

    /** Succeeds only if the client was marked connected; otherwise there is no account to sign in with */
    public void connect() {
        // The listener is called before this returns; in BaseGameUtils the outcome arrives later
        // through the client's connection callbacks.
        mConnecting = false;
        if (mGoogleApiClient.isConnected()) {
            mSignInFailureReason = null;
            notifyListener(true);
        } else {
            mSignInFailureReason = "No Google account on this device";
            notifyListener(false);
        }
    }

    /** There is no resolution to start, so it is a fresh connection attempt */
    public void resolveConnectionResult() {
        mConnectionResult = null;
        connect();
    }
}
