package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.RaceSession;

/**
 * Draws a badge plus either a star time or place text. Which of the two is fixed at
 * construction by whether nextStarTime is null.
 */
public class TrackNameLabel extends HudElement {

    private static final String TAG = TrackNameLabel.class.getName();

    private TextureRegion badge = GameAssets.INSTANCE.raceTextAssets.defaultBadge;

    private RaceConfig settings;

    private String placeText;
    private String timeText;
    private Integer lastPlace;
    private Long nextStarTime;


    public TrackNameLabel(RaceSession context, RaceConfig settings, Long nextStarTime) {
        super(context);

        this.settings = settings;

        // initial value
        this.nextStarTime = nextStarTime;
        this.lastPlace = null;
        this.placeText = "n/a";

        if(null != this.nextStarTime) {
            this.timeText = GameUtils.formatTime(this.nextStarTime);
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
            // or draw place text
            GameAssets.INSTANCE.fontAssets.labelFont.draw(batch, this.placeText, this.x + 125f, this.y - 1f);
        }


    }

    @Override
    public void update(float delta) {


        // Place mode. The place shows only while session.finished is true, otherwise "n/a".
        // The total is opponentCount + 1, e.g. opponentCount 2 and place 1 give "1/3".
        if( null == this.nextStarTime && this.lastPlace != this.context.place ) {
            this.placeText = (this.context.finished ? this.context.place : "n/a" ) + "/" + (this.settings.opponentCount + 1);
            this.lastPlace = this.context.place;
        } else if( null != this.nextStarTime && this.nextStarTime != this.context.nextStarTime ) {
            this.nextStarTime = this.context.nextStarTime;
            this.timeText = GameUtils.formatTime(this.nextStarTime);
        }



    } // update ()


    @Override
    public void onResize(Camera camera) {
        this.x = 0f;
        this.y = camera.viewportHeight;
    } // onResize ()


} // class
