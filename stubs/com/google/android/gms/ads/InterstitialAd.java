// Stand-in for AdMob's InterstitialAd: "loaded" after loadAd, and show() ends in the listener's onAdClosed().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;
    /** How many times an ad was shown, for tests to read. */
    public int shownCount;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored here and loadAd works without it; AdMob's InterstitialAd throws from
     * loadAd when no ID was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Nothing is fetched: the ad counts as loaded at once. */
    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The ad is shown and closed at once; a shown ad is used up. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shownCount++;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
