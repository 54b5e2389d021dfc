package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.RaceSession;

/**
 * Shows the session's place, with an icon that shakes for half a second whenever the place
 * changes.
 */
public final class ModeBadge extends HudElement {

    private int shownCoins;
    private int currentCoins;
    private TextureRegion icon = GameAssets.INSTANCE.carAssets.placeIcon;
    private String label = "0";
    private float wobbleX = 0f;
    private float wobbleY = 0f;
    private float timer = 0f;
    private long phase = 0;


    public ModeBadge(RaceSession context) {
        super(context);
    } // constructor


    public void draw(SpriteBatch batch) {

        batch.draw(this.icon, this.x + 11f + this.wobbleX, this.y -97f + this.wobbleY, 15.0f, 15.0f, 36.0f, 36.0f, 1f, 1f, 0f);

        batch.setColor(1f, 1f, 1f, 1f); // reset colour
        GameAssets.INSTANCE.fontAssets.bannerFont.draw(batch, this.label, this.x + 50f, this.y - 66f);

    } // draw ()


    @Override
    public void update(float delta) {

        this.currentCoins = this.context.coins;

        // The phase follows the remaining time, e.g. timer 0.25 gives 0.25 * 10 * 360 = 900. The
        // offset on each axis stays within 2 units times the MathUtils.sinDeg result.
        if (this.timer > 0) {
            this.timer -= delta;
            this.phase = (long) (this.timer * 10f * 360f);

            this.wobbleX = MathUtils.sinDeg(this.phase * 20) * 2f;
            this.wobbleY = MathUtils.sinDeg(this.phase * 16) * 2f;
        } else {
            this.wobbleX = 0f;
            this.wobbleY = 0f;
        }

        // shownCoins starts at 0, so the first nonzero place relabels the badge and starts a shake.
        if (this.shownCoins != this.currentCoins) {
            this.shownCoins = this.currentCoins;
            this.label = GameUtils.format(this.shownCoins);
            // A further change during a shake restarts it at the full 0.5.
            this.timer = 0.5f;
        }

    } // update ()


    @Override
    public void onResize(Camera camera) {
        this.x = -5f;
        this.y = camera.viewportHeight - 5f;
    } // onResize ()

} // class
