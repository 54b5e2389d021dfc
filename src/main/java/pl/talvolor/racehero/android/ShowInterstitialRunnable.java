/*
 * Runs on the UI thread for showInterstitial: shows the interstitial when one is loaded, and
 * otherwise only starts loading one, so that call shows nothing.
 */
package pl.talvolor.racehero.android;

import com.google.android.gms.ads.AdRequest;

final class ShowInterstitialRunnable implements Runnable {
    final BannerAdController owner;

    ShowInterstitialRunnable(BannerAdController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(owner.interstitial.isLoaded()) {
            owner.interstitial.show();
        } else {
            // Otherwise, load the interstitial so it can be shown next time.
            AdRequest interstitialRequest = new AdRequest.Builder()
                    .build();
            owner.interstitial.loadAd(interstitialRequest);
        }
    }
}
