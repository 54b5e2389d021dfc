/*
 * Applies banner visibility on the handler's thread, using the message codes sent by
 * BannerAdController. Each show case hides the other banner, so starting from both hidden at most
 * one banner is ever visible; unknown codes change nothing.
 */
package pl.talvolor.racehero.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BannerHandler extends Handler {
    final BannerAdController owner;

    BannerHandler(BannerAdController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                owner.secondaryBanner.setVisibility(View.GONE);
                owner.primaryBanner.setVisibility(View.GONE);
                break;
            case 1:
                owner.secondaryBanner.setVisibility(View.GONE);
                owner.primaryBanner.setVisibility(View.VISIBLE);
                break;
            case 2:
                owner.primaryBanner.setVisibility(View.GONE);
                owner.secondaryBanner.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
