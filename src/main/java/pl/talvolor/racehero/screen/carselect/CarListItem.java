/*
 * Base for the detail panel shown under a carousel tile; it keeps its constructor arguments in
 * args so its content can be rebuilt at any time.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.racehero.miscs.GameAssets;

public abstract class CarListItem extends Table {
    protected CarCarousel carousel;
    protected int index;
    protected boolean locked = false;
    protected Integer totalStars;
    protected Integer counter;
    protected Integer starsRequired;
    protected Object[] args;

    public CarListItem(CarCarousel carousel, int index, boolean locked, int totalStars, Integer starsRequired, Object... args) {
        super(GameAssets.INSTANCE.skin);
        this.carousel = carousel;
        this.index = index;
        this.locked = locked;
        this.totalStars = totalStars;
        this.counter = 0;
        this.starsRequired = starsRequired;
        this.args = args;
        // update runs here, before any subclass constructor body, so subclass fields are still
        // unset during the first build.
        update(args);
    }

    public abstract void update(Object... args);

    /**
     * Rebuilds every item in the carousel, each from its own args, so shared values such as the
     * coin total change everywhere.
     */
    protected final void refreshAll() {
        for (CarListItem child : carousel.items) {
            child.clear();
            child.update(child.args);
        }
    }
}
