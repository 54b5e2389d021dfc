/*
 * Runs on the UI thread for loadInterstitial and requests a new interstitial only when none is
 * loaded, so a ready ad is not replaced.
 */
package pl.talvolor.racehero.android;

import com.google.android.gms.ads.AdRequest;

final class LoadInterstitialRunnable implements Runnable {
    final BannerAdController owner;

    LoadInterstitialRunnable(BannerAdController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(!owner.interstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            owner.interstitial.loadAd(adRequest);
        }

    }
}
