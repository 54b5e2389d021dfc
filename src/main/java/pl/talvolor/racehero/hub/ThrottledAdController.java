/*
 * Wraps an AdController and limits interstitials with a start time kept in the Settings singleton.
 * Banner calls pass straight through when a delegate exists.
 */
package pl.talvolor.racehero.hub;

import pl.talvolor.racehero.miscs.Settings;

public final class ThrottledAdController implements AdController {

    private AdController delegate = null;

    public ThrottledAdController(AdController delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void hideBanners() {
        if(delegate != null) {
            delegate.hideBanners();
        }
    }

    @Override
    public final void showBanner(int slot) {
        if(delegate != null) {
            delegate.showBanner(slot);
        }
    }

    @Override
    public final void loadInterstitial() {
        if(delegate != null) {
            delegate.loadInterstitial();
            // Loading also restarts the timer, so a show is allowed only 120000 ms after the later
            // of the last load and the last show: after a load at 0, a show at 60000 is ignored
            // and one at 120000 goes through.
            Settings.getInstance().startTime = System.currentTimeMillis();
        }
    }

    // Shows an interstitial at most once every two minutes.
    @Override
    public final void showInterstitial() {
        if(delegate != null && System.currentTimeMillis() >= Settings.getInstance().startTime + 120000L) {
            Settings.getInstance().startTime = System.currentTimeMillis();
            delegate.showInterstitial();
        }
    }
}
