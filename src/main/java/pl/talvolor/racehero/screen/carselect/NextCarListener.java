/*
 * Scrolls the carousel one page forward unless it is already on the last page; the page count is
 * the number of tiles in the pager's table.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class NextCarListener extends ChangeListener {
    final CarCarousel carousel;

    NextCarListener(CarCarousel carousel) {
        super();
        this.carousel = carousel;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        int nextIndex = carousel.pager.getCurrentPage();
        if (nextIndex < carousel.pager.table.getChildren().size - 1) {
            carousel.pager.scrollToIndex(++nextIndex);
        }

    }
}
