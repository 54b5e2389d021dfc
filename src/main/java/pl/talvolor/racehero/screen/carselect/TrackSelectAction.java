/*
 * One-shot action that asks the carousel to show the item at a fixed index, then returns true so
 * it finishes after its first act call.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.scenes.scene2d.Action;

final class TrackSelectAction extends Action {
    final CarCarousel screen;
    final int         index;

    TrackSelectAction(CarCarousel screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public final boolean act(float delta) {
        screen.showItem(this.index);
        return true;
    }
}
