package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;

import pl.talvolor.racehero.miscs.RaceSession;

/**
 * Base for HUD items. onResize sets x and y, and drawing uses them. Both hooks default to doing
 * nothing, so subclasses override only what they need.
 */
public abstract class HudElement {
    protected RaceSession context;
    protected float x;
    protected float y;

    public HudElement(RaceSession context) {
        this.context = context;
    } // constructor

    /**
     * Things to be updated no matter what happens
     */
    public void update(float delta) {
        // no-op
    }


    /**
     * Put elements in their place
     */
    public void onResize(Camera camera) {
        // no-op
    } // onResize ()

}
