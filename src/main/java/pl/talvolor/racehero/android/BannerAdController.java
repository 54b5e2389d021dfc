/*
 * Turns AdController calls into visibility messages for BannerHandler and interstitial tasks for
 * the UI thread. The handler is created with the object, so it is bound to the thread that
 * constructs the controller, which is the UI thread in AndroidLauncher.onCreate.
 */
package pl.talvolor.racehero.android;

import android.os.Handler;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import pl.talvolor.racehero.hub.AdController;
import pl.talvolor.racehero.hub.AdSlot;

/**
 * Shows and hides the banners through a local handler and runs interstitial
 * requests on the UI thread.
 */
public final class BannerAdController implements AdController {

    /**
     * These values match the cases in BannerHandler.handleMessage: 0 hides both banners, 1 shows
     * only the primary one and 2 only the secondary one.
     */
    private final int MSG_HIDE_ALL = 0;
    private final int MSG_SHOW_PRIMARY = 1;
    private final int MSG_SHOW_SECONDARY = 2;

    private AndroidApplication activity = null;

    AdView primaryBanner = null;
    AdView secondaryBanner = null;

    InterstitialAd interstitial;

    protected Handler handler = new BannerHandler(this);

    public BannerAdController(AndroidApplication activity, AdView primaryBanner, AdView secondaryBanner, InterstitialAd interstitial) {
        this.activity = activity;
        this.primaryBanner = primaryBanner;
        this.secondaryBanner = secondaryBanner;
        this.interstitial = interstitial;
    }

    @Override
    public final void showBanner(int slot) {
        // Only PRIMARY_BANNER (1) picks the primary banner; any other slot value, such as 2 or 0,
        // shows the secondary one.
        handler.sendEmptyMessage(slot == AdSlot.PRIMARY_BANNER ? MSG_SHOW_PRIMARY : MSG_SHOW_SECONDARY);
    }

    @Override
    public final void hideBanners() {
        handler.sendEmptyMessage(MSG_HIDE_ALL);
    }

    @Override
    public final void loadInterstitial(){
        try {
            // runOnUiThread runs the task at once when already on the UI thread and otherwise
            // queues it there.
            activity.runOnUiThread(
                    new LoadInterstitialRunnable(this));
        } catch(Exception e) {

        }
    }
    @Override
    public final void showInterstitial() {
        try {
            activity.runOnUiThread(
                    new ShowInterstitialRunnable(this));
        } catch(Exception e) {

        }
    }

}
