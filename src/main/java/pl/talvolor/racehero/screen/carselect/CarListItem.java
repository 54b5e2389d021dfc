package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.racehero.miscs.GameAssets;

/**
 * Base for carousel entries. update rebuilds the content from args and runs from this constructor,
 * before any subclass field is assigned.
 */
public abstract class CarListItem extends Table {
    protected CarCarousel carousel;
    protected int index;
    protected boolean selected = false;
    protected Integer slot;
    protected Integer counter;
    protected Integer value;
    protected Object[] args;

    public CarListItem(CarCarousel carousel, int index, boolean selected, int slot, Integer value, Object... args) {
        super(GameAssets.INSTANCE.skin);
        this.carousel = carousel;
        this.index = index;
        this.selected = selected;
        this.slot = slot;
        this.counter = 0;
        this.value = value;
        this.args = args;
        update(args);
    }

    public abstract void update(Object... args);

    /**
     * Clears and rebuilds every item in the carousel, not only this one, so shared values such as
     * coin totals change everywhere at once.
     */
    protected final void refreshAll() {
        for (CarListItem child : carousel.items) {
            child.clear();
            child.update(child.args);
        }
    }
}
