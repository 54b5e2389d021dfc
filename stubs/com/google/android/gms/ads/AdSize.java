// Stand-in for AdMob's AdSize: only the SMART_BANNER constant the launcher uses.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
