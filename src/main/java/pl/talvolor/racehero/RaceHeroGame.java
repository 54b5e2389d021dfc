/*
 * Drives the app through libGDX's listener callbacks: create builds the assets and shows the start
 * screen, render advances either a screen switch or the current screen, and pause, resume, resize
 * and dispose forward to the screens. Switching takes two steps over the shared fields currScreen,
 * nextScreen, screenTransition and transitionTime: setScreen prepares the incoming screen and
 * parks both screens, then render counts time until endTransition swaps them. The two frame
 * buffers and the batch are made on the first fading frame and kept until dispose.
 */
package pl.talvolor.racehero;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import pl.talvolor.racehero.hub.AdController;
import pl.talvolor.racehero.hub.AnalyticsTracker;
import pl.talvolor.racehero.hub.AnalyticsTrackerDelegate;
import pl.talvolor.racehero.hub.MultiplayerController;
import pl.talvolor.racehero.hub.MultiplayerControllerDelegate;
import pl.talvolor.racehero.hub.PlayServices;
import pl.talvolor.racehero.hub.PlayServicesDelegate;
import pl.talvolor.racehero.hub.ThrottledAdController;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.MenuAssets;
import pl.talvolor.racehero.screen.AbstractScreen;
import pl.talvolor.racehero.screen.StartScreen;
import pl.talvolor.racehero.screen.transition.ScreenTransition;

/**
 * The game's ApplicationListener. It installs the platform services, creates the asset manager and
 * the menu atlas, and switches screens: during a transition the outgoing and the incoming screen
 * both render into frame buffers that the transition blends; a null transition switches on the
 * next frame without a fade.
 */
public class RaceHeroGame implements ApplicationListener {

    /** The menu regions (background, verticalLogo, loading, loadingDot) live in the skin's atlas. */
    private static final String MENU_ATLAS = "skin/skin.pack";

    /**
     * currScreen gets input and renders alone. nextScreen is non-null only while a switch is under
     * way, and that is what render and setScreen test.
     */
    private AbstractScreen currScreen;
    private AbstractScreen nextScreen;
    private ScreenTransition screenTransition;
    /**
     * Seconds into the current switch, clamped to the transition's duration.
     */
    private float transitionTime;

    /**
     * Sized to the back buffer. The two buffers are always created and disposed together, so
     * disposeBuffers checks only currFbo.
     */
    private FrameBuffer currFbo;
    private FrameBuffer nextFbo;
    private SpriteBatch batch;
    private TextureAtlas menuAtlas;

    /**
     * Any service may be null: each is wrapped in the hub's null-object delegate before the first
     * screen reaches it through Analytics.
     */
    public RaceHeroGame(PlayServices playServices, AdController adController, AnalyticsTracker tracker,
            MultiplayerController multiplayer) {
        Analytics.gameServices = new PlayServicesDelegate(playServices);
        Analytics.ads = new ThrottledAdController(adController);
        Analytics.tracker = new AnalyticsTrackerDelegate(tracker);
        Analytics.multiplayerConnection = new MultiplayerControllerDelegate(multiplayer);
    }

    @Override
    public void create() {
        GameAssets assets = GameAssets.INSTANCE;
        assets.assetManager = new AssetManager();
        assets.assetManager.setErrorListener(assets);
        // Loaded synchronously: StartScreen draws the background, logo and spinner before anything
        // queued on the asset manager is ready.
        menuAtlas = new TextureAtlas(MENU_ATLAS);
        assets.menuAssets = new MenuAssets(assets, menuAtlas);
        setScreen(new StartScreen(this), null);
    }

    /**
     * Shows, sizes and renders the new screen once, right away; both screens are then paused and
     * input is off until the switch ends, when the old screen is hidden, the new one resumed and
     * its input processor takes over.
     */
    public void setScreen(AbstractScreen screen, ScreenTransition transition) {
        if (nextScreen != null) {
            // A switch still under way ends first, so every screen is hidden exactly once.
            endTransition();
        }
        nextScreen = screen;
        nextScreen.show();
        nextScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // One zero-length frame before the pause: the screen's tables are laid out before its
        // actions move anything (MainMenuScreen's rows start shifted by a near-instant moveBy),
        // and GameScreen's HUD labels get their first text while the race waits for the fade.
        nextScreen.render(0);
        if (currScreen != null) {
            // The outgoing screen keeps drawing into its buffer during the fade, but it is paused.
            currScreen.pause();
        }
        nextScreen.pause();
        // No screen gets input while the fade runs; endTransition hands input to the new screen.
        Gdx.input.setInputProcessor(null);
        screenTransition = transition;
        // Starting from 0 means a null transition ends on the very next render call.
        transitionTime = 0;
    }

    /**
     * Called from render when time runs out, or from setScreen to cut a pending switch short.
     * nextScreen must be non-null here.
     */
    private void endTransition() {
        if (currScreen != null) {
            currScreen.hide();
        }
        currScreen = nextScreen;
        nextScreen = null;
        screenTransition = null;
        currScreen.resume();
        Gdx.input.setInputProcessor(currScreen.getInputProcessor());
    }

    @Override
    public void render() {
        // Long frames are capped: a 0.1 s hitch counts as 1/60 s, so the game slows down for that
        // frame instead of taking one large step.
        float deltaTime = Math.min(Gdx.graphics.getDeltaTime(), 1.0f / 60.0f);
        if (nextScreen != null) {
            float duration = screenTransition != null ? screenTransition.getDuration() : 0;
            // With a 0.5 s transition at the capped 1/60 s step, the switch ends after 30 frames.
            // A duration of 0 ends it on the first frame, before alpha could divide by zero.
            transitionTime = Math.min(transitionTime + deltaTime, duration);
            if (screenTransition == null || transitionTime >= duration) {
                endTransition();
            } else {
                // alpha stays below 1, because the frame that reaches the duration calls
                // endTransition instead. The return keeps the current screen from also rendering
                // straight to the screen.
                renderTransition(deltaTime, transitionTime / duration);
                return;
            }
        }
        // After endTransition this renders the new screen in the same frame, so no blank frame
        // appears.
        if (currScreen != null) {
            currScreen.render(deltaTime);
        }
    }

    private void renderTransition(float deltaTime, float alpha) {
        // Back-buffer size, not logical size, so the buffers match real pixels on high-density
        // displays.
        int w = Gdx.graphics.getBackBufferWidth();
        int h = Gdx.graphics.getBackBufferHeight();
        // The buffers are rebuilt on the first fading frame and whenever the back buffer changes
        // size.
        if (currFbo == null || currFbo.getWidth() != w || currFbo.getHeight() != h) {
            disposeBuffers();
            currFbo = new FrameBuffer(Pixmap.Format.RGB888, w, h, false);
            nextFbo = new FrameBuffer(Pixmap.Format.RGB888, w, h, false);
        }
        if (batch == null) {
            batch = new SpriteBatch();
        }
        // Set on every fading frame so the blended quads cover the whole buffer after a resize.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);

        currFbo.begin();
        // With no outgoing screen (a first switch made with a transition), the old side is plain
        // black.
        if (currScreen != null) {
            currScreen.render(deltaTime);
        } else {
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
        currFbo.end();
        nextFbo.begin();
        nextScreen.render(deltaTime);
        nextFbo.end();

        // Both screens have now rendered into their buffers; the transition draws the blend onto
        // the screen.
        screenTransition.render(batch, currFbo.getColorBufferTexture(), nextFbo.getColorBufferTexture(), alpha);
    }

    private void disposeBuffers() {
        if (currFbo != null) {
            currFbo.dispose();
            nextFbo.dispose();
        }
        currFbo = null;
        nextFbo = null;
    }

    @Override
    public void resize(int width, int height) {
        if (currScreen != null) {
            currScreen.resize(width, height);
        }
        // The incoming screen is resized too, so a resize during a fade does not leave it at the
        // old size.
        if (nextScreen != null) {
            nextScreen.resize(width, height);
        }
    }

    @Override
    public void pause() {
        // Only currScreen: during a switch both screens are already paused, and endTransition
        // resumes the incoming one.
        if (currScreen != null) {
            currScreen.pause();
        }
    }

    @Override
    public void resume() {
        if (currScreen != null) {
            currScreen.resume();
        }
    }

    @Override
    public void dispose() {
        // Both screens are hidden, including one that is still fading in.
        if (currScreen != null) {
            currScreen.hide();
        }
        if (nextScreen != null) {
            nextScreen.hide();
        }
        currScreen = null;
        nextScreen = null;
        disposeBuffers();
        if (batch != null) {
            batch.dispose();
        }
        // menuAtlas was handed to MenuAssets in create, and it is disposed after GameAssets.
        GameAssets.INSTANCE.dispose();
        if (menuAtlas != null) {
            menuAtlas.dispose();
        }
    }
}
