// Stand-in for AdMob's AdListener: the two callbacks InterstitialAdListener overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
