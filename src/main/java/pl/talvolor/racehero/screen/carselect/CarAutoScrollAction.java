/*
 * Polls each frame for the carousel's pending index, starting 0.35 seconds after the carousel is
 * built.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

final class CarAutoScrollAction extends Action {
    final CarCarousel carousel;

    CarAutoScrollAction(CarCarousel carousel) {
        super();
        this.carousel = carousel;
    }

    // Keeps running until an index to scroll to has been set.
    @Override
    public final boolean act(float delta) {
        boolean completed;
        if (carousel.pendingIndex != null) {
            carousel.pager.scrollToIndex(carousel.pendingIndex);
            // After the pager is told to scroll, a TrackSelectAction for the same index runs half
            // a second later, and returning true ends this action so it fires once.
            carousel.pager.addAction(Actions.sequence(Actions.delay(0.5F),
                    new TrackSelectAction(carousel, carousel.pendingIndex)));
            completed = true;
        } else {
            carousel.pendingIndex = null;
            completed = false;
        }

        return completed;
    }
}
