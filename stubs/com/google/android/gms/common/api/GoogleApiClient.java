// Stand-in for Play services' GoogleApiClient: never connected here, unless a test's own call marks it so.
package com.google.android.gms.common.api;

public class GoogleApiClient {

    private volatile boolean connected;

    public boolean isConnected() {
        return connected;
    }

    /** For tests only: this machine has no Google account to connect with. */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
