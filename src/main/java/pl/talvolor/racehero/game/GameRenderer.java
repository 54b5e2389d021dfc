/*
 * Creates and later releases what a race is drawn with: a sprite batch, a world camera sized in
 * world units, a HUD camera matched to the screen in pixels, and a Box2D debug renderer, which
 * exists only when the settings flag is on. The constructor reads Gdx.graphics, so it needs the
 * graphics backend to be running. dispose() is meant to run once, because it nulls the batch it
 * disposes.
 */
package pl.talvolor.racehero.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.graphics.OrthographicCamera;

import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.Settings;

/**
 * Holds the sprite batch, the two cameras and the optional Box2D debug renderer used to draw the game.
 */
public final class GameRenderer implements Disposable {
    /**
     * Read once when the renderer is built, so changing the setting later neither creates nor
     * drops the debug renderer.
     */
    public final boolean box2dDebug = Settings.getInstance().box2dDebug;

    public RaceController controller;

    public Box2DDebugRenderer debugRenderer;

    public SpriteBatch batch;

    public OrthographicCamera worldCamera;
    public OrthographicCamera hudCamera;

    public GameRenderer(final RaceController controller) {
        this.controller = controller;
        Gdx.graphics.setVSync(true);
        this.batch = new SpriteBatch();
        // The world viewport is GameConstants.defaultDistance wide and 25 units tall, whatever the
        // screen's aspect ratio.
        this.worldCamera = new OrthographicCamera(GameConstants.defaultDistance, 25f);
        this.worldCamera.update();

        this.hudCamera = new OrthographicCamera(GameConstants.referenceWidth, 800f);
        OrthographicCamera camera = this.hudCamera;
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        // centre the camera on a screen-sized viewport
        camera.up.set(0f, 1f, 0f);
        camera.direction.set(0f, 0f, -1f);
        // At the default zoom of 1, a 1280 by 720 screen puts the camera at (640, 360), so (0, 0)
        // is the bottom-left pixel and HUD coordinates match screen pixels.
        camera.position.set(camera.zoom * width / 2f, camera.zoom * height / 2f, 0f);
        // The referenceWidth by 800 viewport passed to the constructor is replaced here by the
        // real screen size.
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        camera.update();
        this.hudCamera.update();

        if (this.box2dDebug) {
            this.debugRenderer = new Box2DDebugRenderer();
        }
    }

    @Override
    public final void dispose() {
        this.batch.dispose();
        this.batch = null;

        if (this.debugRenderer != null) {
            this.debugRenderer.dispose();
            this.debugRenderer = null;
        }

        this.controller = null;
        this.hudCamera = null;
        this.worldCamera = null;
    }
}
