/*
 * Integer slot codes passed to AdController.showBanner; BannerAdController treats any value but
 * PRIMARY_BANNER as the secondary banner.
 */
package pl.talvolor.racehero.hub;

public final class AdSlot {

    public static final int PRIMARY_BANNER = 1;
    
    public static final int SECONDARY_BANNER = 2;
    
    private static final int[] ALL_SLOTS = 
        new int[] {PRIMARY_BANNER,
                   SECONDARY_BANNER};
    
    protected AdSlot() {
    }
    
}
