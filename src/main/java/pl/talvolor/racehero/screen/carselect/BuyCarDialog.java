package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import pl.talvolor.racehero.trackresults.TrackResults;

final class BuyCarDialog extends Dialog {
    final BuyCarListener listener;

    BuyCarDialog(BuyCarListener listener, String title, Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);
        this.listener = listener;
    }

    @Override
    protected final void result(Object object) {
        // Only the Yes button or its key (Boolean.TRUE) buys; a null result would throw here.
        if (object.equals(true)) {
            // Unlock and save first, then rebuild every item so prices and coin totals change,
            // then redraw the tile unlocked.
            TrackResults.getInstance().getGameUserData().unlockCar(listener.car);
            TrackResults.getInstance().saveToStore();
            listener.owner.refreshAll();
            listener.owner.carButton.reset();
        }

    }
}
