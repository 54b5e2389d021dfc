/*
 * Shows the lap as a 1-based number, with a "/max" suffix when a lap cap is given. update rebuilds
 * the text from RaceSession.lap and caps the number at maxLaps, so the label never shows more laps
 * than the race has.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.RaceSession;

public class PositionLabel extends HudElement {

    private static final String TAG = PositionLabel.class.getName();

    private String maxSuffix = "";
    private String text = null;
    private int lastLap = 0;
    private Integer maxLaps;


    public PositionLabel(RaceSession context, Integer maxLaps) {
        super(context);

        this.maxLaps = maxLaps;
        if( null != this.maxLaps ) {
            // With no cap the suffix stays empty, so the text is just the lap number.
            this.maxSuffix = "/" + this.maxLaps;
        }

        // initial value
        this.text = 1 + this.maxSuffix;

    } // constructor


    public void draw(SpriteBatch batch) {
        // draw in top left corner
        GameAssets.INSTANCE.fontAssets.labelFont.draw(batch, this.text, this.x, this.y);
    }

    @Override
    public void update(float delta) {

        // lastLap starts at 0, so the initial "1" text stays until the session's lap differs from
        // 0.
        if (this.context.lap != this.lastLap) {

            // Laps past the cap show the cap, e.g. maxLaps 3 and lap 3 give "3/3" rather than
            // "4/3".
            if(null != this.maxLaps && (this.context.lap+1) > this.maxLaps) {
                this.text = this.maxLaps + this.maxSuffix;
            } else {
                this.text = (this.context.lap + 1) + this.maxSuffix;
            }

        }

    } // update ()


    @Override
    public void onResize(Camera camera) {
        this.x = 125f;
        // 19 units below the top edge, since the font draws downward from y.
        this.y = camera.viewportHeight - 19f;
    } // onResize ()


} // class
