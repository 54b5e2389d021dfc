package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.graphics.g2d.ae;
import com.badlogic.gdx.graphics.g2d.w;

import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.RaceSession;

/**
 * While the session distance is positive, shows it as a rounded number beside an icon.
 */
public final class CountdownLabel extends HudElement {

    private float timeLeft;
    private String text;
    private ae texture = GameAssets.INSTANCE.carAssets.countdownIcon;

    public CountdownLabel(RaceSession context) {
        super(context);
    } // constructor


    public void draw(w batch) {

        // At zero or below, nothing is drawn.
        if( this.timeLeft > 0f ) {

            // fade in label
            if (this.timeLeft < 3f) {
                // Under 3, alpha follows the fractional part, e.g. 2.6 gives 0.8 and 2.0 gives
                // 0.5, so it pulses once per whole unit.
                batch.a(1f, 1f, 1f, 0.5f + (this.timeLeft - (int) this.timeLeft) * 0.5f);
            }

            batch.a(this.texture, 10f + this.x, y - 240f, 22f, 40f, 44f, 80f, 1f, 1f, 0.0f);

            batch.a(1f, 1f, 1f, 1f); // reset colour
            GameAssets.INSTANCE.fontAssets.defaultFont.draw(batch, this.text, this.x + 60f, y - 220f);

        }

    } // draw ()


    @Override
    public void update(float delta) {
        this.timeLeft = this.context2.distance;
        // Rounds half up for non-negative values: 2.5 gives "3" and 2.4 gives "2".
        this.text = String.valueOf((int)(this.timeLeft + 0.5f));
    } // update ()


    @Override
    public void onResize(a_2 camera) {
        this.x = -5f;
        this.y = camera.k - 5f - 35f;
    } // onResize ()


} // class
