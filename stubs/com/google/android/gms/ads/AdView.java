// Stand-in for AdMob's banner AdView: a plain View; nothing is fetched, the launcher only sets its visibility.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** Nothing is fetched here. */
    public void loadAd(AdRequest request) {
    }
}
