/*
 * Shows the nitro time left as an icon and a whole-second number. update copies
 * RaceSession.nitroTime every frame, and draw shows both only while it is positive. Under 3
 * seconds the icon pulses once per second.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.RaceSession;

public final class CountdownLabel extends HudElement {

    private float timeLeft;
    private String text;
    private TextureRegion texture = GameAssets.INSTANCE.carAssets.nitroIcon;

    public CountdownLabel(RaceSession context) {
        super(context);
    } // constructor


    public void draw(SpriteBatch batch) {

        if( this.timeLeft > 0f ) {

            // fade in label
            if (this.timeLeft < 3f) {
                // Alpha is 0.5 plus half the fractional second, e.g. 2.3 s gives 0.65, so it runs
                // from 1 down to 0.5 each second.
                batch.setColor(1f, 1f, 1f, 0.5f + (this.timeLeft - (int) this.timeLeft) * 0.5f);
            }

            batch.draw(this.texture, 10f + this.x, y - 240f, 22f, 40f, 44f, 80f, 1f, 1f, 0.0f);

            // Resets before the text, so only the icon pulses.
            batch.setColor(1f, 1f, 1f, 1f); // reset colour
            GameAssets.INSTANCE.fontAssets.labelFont.draw(batch, this.text, this.x + 60f, y - 220f);

        }

    } // draw ()


    @Override
    public void update(float delta) {
        this.timeLeft = this.context.nitroTime;
        // Adding 0.5 before truncating rounds to the nearest second, e.g. 2.6 shows "3" and 2.4
        // shows "2".
        this.text = String.valueOf((int)(this.timeLeft + 0.5f));
    } // update ()


    @Override
    public void onResize(Camera camera) {
        this.x = -5f;
        this.y = camera.viewportHeight - 5f - 35f;
    } // onResize ()


} // class
