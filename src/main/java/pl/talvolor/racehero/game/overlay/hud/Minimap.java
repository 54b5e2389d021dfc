package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import pl.talvolor.racehero.game.RaceWorld;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.car.LocalPlayerCar;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.multiplayer.MultiplayerManager;

/**
 * Draws the track map at half size, with markers for other cars, the remote player, the local
 * ghost and the player.
 */
public final class Minimap extends HudElement {

    private TextureRegion trackTexture = null;
    private Vector2 playerPos = new Vector2();
    private Vector2 ghostPos = new Vector2();
    private float scaleX;
    private float scaleY;
    private boolean hasGhost;
    private RaceWorld world;

    public Minimap(RaceSession context, RaceWorld world) {
        super(context);
        this.trackTexture = GameAssets.INSTANCE.trackAssets.getTrackMap(world.trackSettings.track.getIndex());
        this.world = world;

        // Maps world position to minimap offset. Half of trackTexture.getRegionWidth() is divided by
        // mapSize.x * 5.3333335, e.g. 100 / (30 * 5.3333335) = 0.625. The map size
        // components must be nonzero.
        this.scaleX = (this.trackTexture.getRegionWidth()/2) / (this.world.mapSize.x * 5.3333335f);
        this.scaleY = (this.trackTexture.getRegionHeight()/2) / (this.world.mapSize.y * 5.3333335f);
    }


    public void draw(SpriteBatch batch) {

        // track map
        batch.draw(this.trackTexture, 5f + this.x, 5f + this.y, this.trackTexture.getRegionWidth() / 4, this.trackTexture.getRegionHeight() / 4, this.trackTexture.getRegionWidth() / 2, this.trackTexture.getRegionHeight() / 2, 1f, 1f, 0f);

        // remote cars
        switch(this.world.trackSettings.gameMode) {
            // Only multiplayer modes draw the single remote marker taken from MultiplayerManager.
            case MULTIPLAYER_CLIENT:
            case MULTIPLAYER_SERVER:
                batch.draw(GameAssets.INSTANCE.carAssets.ghostMarker, this.x + (MultiplayerManager.remotePlayer().p.x * this.scaleX), this.y + (MultiplayerManager.remotePlayer().p.y * this.scaleY), 5f, 5f, 9f, 9f, 1f, 1f, 0f);
                break;
            default:
        }


        // Each LocalPlayerCar sets the player marker position, and the last one wins. Other cars get a
        // plain marker. With no LocalPlayerCar the previous position, initially 0,0, is kept.
        for( PlayerCar car : this.world.cars ) {
            if( car instanceof LocalPlayerCar ) {
                LocalPlayerCar playerCar = (LocalPlayerCar)car;

                this.playerPos.set(car.position.x, car.position.y);
                if( playerCar.ghost.mode != GhostMode.NONE ) {
                    // hasGhost is never cleared here, so once a ghost is seen it keeps being drawn
                    // at its last known position.
                    this.hasGhost = true;
                    this.ghostPos.set(playerCar.ghost.ghostCar.position);
                }

            } else {
                batch.draw(GameAssets.INSTANCE.carAssets.carMarker, this.x + (car.position.x * this.scaleX), this.y + (car.position.y * this.scaleY), 5f, 5f, 9f, 9f, 1f, 1f, 0f);
            }
        }

        // local ghost
        if( this.hasGhost ) {
            // A ghost within 0.5 of either axis is not drawn.
            if( this.ghostPos.x > 0.5f && this.ghostPos.y > 0.5f  ) {
                batch.draw(GameAssets.INSTANCE.carAssets.ghostMarker, this.x + (this.ghostPos.x * this.scaleX), this.y + (this.ghostPos.y * this.scaleY), 5f, 5f, 9f, 9f, 1f, 1f, 0f);
            }
        }


        // player car icon
        batch.draw(GameAssets.INSTANCE.carAssets.playerMarker, this.x + (this.playerPos.x * this.scaleX), this.y + (this.playerPos.y * this.scaleY), 5f, 5f, 9f, 9f, 1f, 1f, 0f);


    } // draw ()


    @Override
    public void onResize(Camera camera) {
        this.x = 0f;
        // Starts 210 below camera.viewportHeight, then centres the map in a 110-high band. For example, if
        // trackTexture.getRegionHeight() / 2 is 80, (110 - 80) / 2 = 15 is added back.
        this.y = camera.viewportHeight - 35f - 65f - 110f + (110 - (this.trackTexture.getRegionHeight()/2))/2;
    } // onResize ()


} // class
