/*
 * Listens to interstitial ad events for the launcher and requests a fresh ad each time one is
 * closed, so the next showInterstitial finds one loading or loaded.
 */
package pl.talvolor.racehero.android;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class InterstitialAdListener extends AdListener {
    final AndroidLauncher launcher;

    InterstitialAdListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onAdLoaded() {
    }


    @Override
    public final void onAdClosed() {
        // Load the next interstitial.
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        this.launcher.interstitialAd.loadAd(interstitialRequest);
    }
}
