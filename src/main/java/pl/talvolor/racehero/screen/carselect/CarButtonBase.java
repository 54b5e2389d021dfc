/*
 * Base for tile buttons whose look comes entirely from the children a subclass adds in build.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import pl.talvolor.racehero.miscs.GameAssets;

public abstract class CarButtonBase extends Button {
    protected String carName;
    protected TextureRegion carTexture;
    protected boolean locked = false;
    protected Integer rank = 0;

    public CarButtonBase(String carName, TextureRegion carTexture, boolean locked, Integer rank) {
        super(GameAssets.INSTANCE.skin);
        // Nulling the up, down and over drawables leaves no button background, so only the built
        // children are drawn.
        ButtonStyle style = getStyle();
        style.down = null;
        style.up = null;
        style.over = null;
        this.carName = carName;
        this.carTexture = carTexture;
        this.locked = locked;
        this.rank = rank;
        // build runs inside this constructor, before any subclass field is assigned, so it may
        // rely only on the fields set above.
        build();
        pad(0.0F, 27.0F, 0.0F, 27.0F);
    }

    /**
     * Returns the tile to its unlocked layout; called after a purchase.
     */
    public final void reset() {
        this.locked = false;
        clear();
        build();
    }

    protected abstract void build();
}
