/*
 * Platform-neutral ad operations: banner visibility by slot, and loading and showing an
 * interstitial.
 */
package pl.talvolor.racehero.hub;

public interface AdController {

    public abstract void hideBanners();

    public abstract void showBanner(int slot);

    public void loadInterstitial();

    public abstract void showInterstitial();

}
