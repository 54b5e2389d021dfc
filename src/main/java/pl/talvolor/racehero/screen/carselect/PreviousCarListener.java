/*
 * Scrolls the carousel one page back when the arrow wired to it by CarCarousel is pressed; on the
 * first page, index 0, a click does nothing.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class PreviousCarListener extends ChangeListener {
    final CarCarousel carousel;

    PreviousCarListener(CarCarousel carousel) {
        super();
        this.carousel = carousel;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        int index = carousel.pager.getCurrentPage();
        if (index > 0) {
            carousel.pager.scrollToIndex(--index);
        }

    }
}
