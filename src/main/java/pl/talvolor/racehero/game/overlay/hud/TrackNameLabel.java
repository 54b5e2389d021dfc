package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.RaceSession;

/**
 * Draws a badge plus either a lap time or checkpoint text. Which of the two is fixed at
 * construction by whether lapStartTime is null.
 */
public class TrackNameLabel extends HudElement {

    private static final String TAG = TrackNameLabel.class.getName();

    private TextureRegion badge = GameAssets.INSTANCE.raceTextAssets.defaultBadge;

    private RaceConfig settings;

    private String checkpointText;
    private String timeText;
    private Integer lastCheckpoint;
    private Long lapStartTime;


    public TrackNameLabel(RaceSession context, RaceConfig settings, Long lapStartTime) {
        super(context);

        this.settings = settings;

        // initial value
        this.lapStartTime = lapStartTime;
        this.lastCheckpoint = null;
        this.checkpointText = "n/a";

        if(null != this.lapStartTime) {
            this.timeText = GameUtils.formatTime(this.lapStartTime);
        }

        // The badge follows from whether timeText was set, so the field's initial value is always
        // replaced.
        this.badge = (null == this.timeText) ? GameAssets.INSTANCE.raceTextAssets.checkpointBadge : GameAssets.INSTANCE.raceTextAssets.timeBadge;

    } // constructor


    public void draw(SpriteBatch batch) {

        // draw badge
        batch.draw(this.badge, 5f + this.x, this.y - this.badge.getRegionHeight(), this.badge.getRegionWidth() / 2, this.badge.getRegionHeight() / 2, this.badge.getRegionWidth(), this.badge.getRegionHeight(), 1f, 1f, 0.0f);

        // Both texts share the same spot, 125 right of x.
        if( null != this.timeText ) {
            // draw time
            GameAssets.INSTANCE.fontAssets.labelFont.draw(batch, this.timeText, this.x + 125f, this.y - 1f);
        } else {
            // or draw checkpoint text
            GameAssets.INSTANCE.fontAssets.labelFont.draw(batch, this.checkpointText, this.x + 125f, this.y - 1f);
        }


    }

    @Override
    public void update(float delta) {


        // Checkpoint mode. The count shows only while session.finished is true, otherwise "n/a".
        // The total is opponentCount + 1, e.g. opponentCount 2 and checkpoint 1 give "1/3".
        if( null == this.lapStartTime && this.lastCheckpoint != this.context.checkpoint ) {
            this.checkpointText = (this.context.finished ? this.context.checkpoint : "n/a" ) + "/" + (this.settings.opponentCount + 1);
            this.lastCheckpoint = this.context.checkpoint;
        } else if( null != this.lapStartTime && this.lapStartTime != this.context.lapStartTime ) {
            this.lapStartTime = this.context.lapStartTime;
            this.timeText = GameUtils.formatTime(this.lapStartTime);
        }



    } // update ()


    @Override
    public void onResize(Camera camera) {
        this.x = 0f;
        this.y = camera.viewportHeight;
    } // onResize ()


} // class
