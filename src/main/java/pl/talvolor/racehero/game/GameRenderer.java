package pl.talvolor.racehero.game;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.g2d.w;
import com.badlogic.gdx.physics.box2d.c;
import com.badlogic.gdx.utils.k;

import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.Settings;

/**
 * Holds the sprite batch, the two cameras and the optional Box2D debug renderer used to draw the game.
 */
public final class GameRenderer implements k {
    /**
     * Read once at construction; changing the setting later has no effect on this renderer.
     */
    public final boolean enabled = Settings.getInstance().box2dDebug;

    public RaceController controller;

    public c debugRenderer;

    public w batch;

    public com.badlogic.gdx.graphics.h uiCamera;
    public com.badlogic.gdx.graphics.h gameCamera;

    public GameRenderer(final RaceController controller) {
        this.controller = controller;
        g.b.a(true);
        this.batch = new w();
        this.uiCamera = new com.badlogic.gdx.graphics.h(GameConstants.defaultDistance, 25f);
        this.uiCamera.a();

        this.gameCamera = new com.badlogic.gdx.graphics.h(GameConstants.referenceHeight, 800f);
        com.badlogic.gdx.graphics.h camera = this.gameCamera;
        float width = g.b.a();
        float height = g.b.b();
        // centre the camera on a screen-sized viewport
        camera.c.a(0f, 1f, 0f);
        camera.b.a(0f, 0f, -1f);
        camera.a.a(camera.m * width / 2f, camera.m * height / 2f, 0f);
        camera.j = width;
        camera.k = height;
        camera.a();
        this.gameCamera.a();

        if (this.enabled) {
            // Created only when enabled, which is why dispose checks for null.
            this.debugRenderer = new c();
        }
    }

    @Override
    public final void dispose() {
        // Fields are nulled after release, so this object can't be used again once disposed.
        this.batch.dispose();
        this.batch = null;

        if (this.debugRenderer != null) {
            this.debugRenderer.a();
            this.debugRenderer = null;
        }

        this.controller = null;
        this.gameCamera = null;
        this.uiCamera = null;
    }
}
