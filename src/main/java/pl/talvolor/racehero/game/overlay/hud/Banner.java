/*
 * Shows a timed image with up to two text lines over the race, counting its timeLeft down in
 * update and drawing it with a fade. show() holds a message for 3 seconds. showReady starts a
 * chain of Timer tasks that swap in the countdown images one second apart, and showFinish shows a
 * single image for one second. Both share the finished guard, so each runs once while finished
 * stays true. onResize must run before draw, because draw centres on half of x.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Timer;

import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.RaceSession;

public final class Banner extends HudElement {

    public boolean finished = false;

    public float timeLeft = 0f;
    public TextureRegion image = null;
    public String line1 = null;
    public String line2 = null;

    private int line2Shift = 0;

    public float scale = 0.75f;


    public boolean visible = false;
    public boolean fadingIn = false;
    public boolean showing = false;
    public boolean centered = false;


    private final float normalScale = 1f;
    private final float readyScale = 1.75f;
    private final float finishScale = 2.5f;
    private final float minScale = 1f;
    private final float maxScale = 3f;
    private final float defaultScale = 0.75f;


    public Banner(RaceSession context) {
        super(context);
    } // constructor


    public void showReady() {
        if( !this.finished ) {
                this.line1 = null;
                this.line2 = null;

                // Setting this first makes any later showReady or showFinish call a no-op while it
                // stays true.
                this.finished = true;

                // showReady sets no image or timeLeft itself, so the banner draws nothing new
                // until the stage one task runs 0.75 s later.
                this.scale = readyScale;

                this.showing = true;
                this.centered = true;
                this.visible = true;
                this.fadingIn = true;

                // TrackNameLabel reads this flag and shows "n/a" instead of the place while it is
                // false.
                this.context.finished = false;
                System.gc();

                // Starts the chain: the first countdown image at 0.75 s, the second 1 s later, the
                // third 1 s after that, then ResetCameraStart after another second.
                Timer.schedule(new BannerStageOneTask(this), 0.75f);
        }
    } // showReady ()


    public void showFinish() {
        if( !this.finished ) {
                this.line1 = null;
                this.line2 = null;

                this.finished = true;

                this.scale = readyScale;

                this.showing = true;
                this.centered = true;
                this.visible = true;
                this.fadingIn = true;

                this.context.finished = false;

                this.image = GameAssets.INSTANCE.raceTextAssets.readyText;
                // One second of display, so with fadingIn the image shrinks from readyScale to
                // nothing as timeLeft falls.
                this.timeLeft =1f;

                System.gc();
                Timer.schedule(new ResetGcStart(this), 1.0f);
        }
    } // showFinish ()


    /**
     * Text lines are drawn only while timeLeft is above 0.5, so they vanish half a second before
     * the image does.
     */
    public void show(TextureRegion image, String line1, String line2) {
        this.visible = true;
        this.centered = false;
        this.timeLeft = 3f;

        this.scale = this.defaultScale; // default scale

        this.showing = true;

        this.fadingIn = false;

        this.image = image;

        this.line1 = line1;
        this.line2 = line2;

        if( null != this.line2 ) {
            this.line2Shift = (this.line2.length() - 15) * 5;
        } else {
            this.line2Shift = 0;
        }
    } // show ()


    /**
     * x is the full viewport width, so (x - width) / 2 centres the image, plus 20 when not
     * centred. With fadingIn both scale and vertical offset are multiplied by timeLeft, e.g.
     * readyScale 1.75 at 0.5 s left draws at 0.875. Uncentred, non-fading banners sit at a fixed y
     * of 690.
     */
    public void draw(SpriteBatch batch) {

        if( this.visible && this.timeLeft > 0f ) {

            // fade in label
            if( this.showing && this.timeLeft < 1f ) {
                // Alpha equals timeLeft, so 0.4 s left draws at 40% opacity.
                batch.setColor(1f, 1f, 1f, this.timeLeft);
            }

            // draw image
            batch.draw(
                this.image,
                ((this.x - this.image.getRegionWidth())/2f) + (this.centered ? 0 : 20),
                (this.fadingIn || this.centered) ? this.y - (this.image.getRegionHeight() * (this.fadingIn ? this.timeLeft : 1f)) : 690f, // scaled image height
                this.image.getRegionWidth()/2, this.image.getRegionHeight()/2, this.image.getRegionWidth(), this.image.getRegionHeight(), this.scale * (this.fadingIn ? this.timeLeft : 1f), this.scale * (this.fadingIn ? this.timeLeft : 1f), 0f
            );

            if( null != this.line1 && this.timeLeft > 0.5f ) {
                GameAssets.INSTANCE.fontAssets.bannerFont.draw(batch, this.line1, this.x/2 - 110f, 695f);
            }

            if( null != this.line2 && this.timeLeft > 0.5f ) {
                GameAssets.INSTANCE.fontAssets.bannerFont.draw(batch, this.line2, this.x/2 - 100f - line2Shift, 665f);
            }

            // The batch colour is shared with every later draw call, so without this reset the
            // rest of the HUD would draw faded.
            batch.setColor(1f, 1f, 1f, 1f); // reset colour
        }

    }


    @Override
    public void update(float delta) {

        // Keeps counting down while hidden, so timeLeft becomes negative. Both this check and
        // draw's timeLeft > 0 test stop drawing.
        this.timeLeft -= delta;

        if( this.timeLeft < 0 ) {
            this.visible = false;
        }

    } // update ()


    @Override
    public void onResize(Camera camera) {
        this.x = camera.viewportWidth;
        this.y = camera.viewportHeight / 2f;
    } // onResize ()


} // class
