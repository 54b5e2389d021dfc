/*
 * Base for menu screens that draw a scene2d Stage over a solid background. Each show creates a
 * fresh Stage and then calls buildLayout, which clears it, picks the clear color and puts a
 * full-size Stack of layered tables on it for subclasses to extend. render clears the screen with
 * that color, then acts and draws the stage, so buildLayout must have run before the first frame.
 * hide disposes the stage, so it is valid only between show and hide. Input goes to the stage
 * first and then to the screen's own key handling.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.enums.GameMode;

public abstract class AbstractMenuScreen extends AbstractScreen {

    private static final String TAG = AbstractMenuScreen.class.getName();
    protected Stage stage;
    protected Stack rootStack;
    protected Image background;
    protected Color bgColor;

    public AbstractMenuScreen(RaceHeroGame game) {
        super(game, GameMode.NONE);

    }

    public AbstractMenuScreen(RaceHeroGame game, GameMode gameMode) {
        super(game, gameMode);

    }

    @Override
    public final void resume() {
        super.resume();
    }

    /**
     * Subclasses override this and call super first, because the super call clears the stage and
     * creates rootStack, which they add their tables to.
     */
    protected void buildLayout() {

        Table bgTable = new Table();
        Container outerContainer = new Container();

        background = new Image(GameAssets.INSTANCE.menuAssets.background);
        // fillY scales the image to fill the height while keeping its aspect ratio.
        background.setScaling(Scaling.fillY);
        outerContainer.width(480.0F);
        outerContainer.center();

        outerContainer.setActor(background);

        bgTable.add(background);
        bgTable.setWidth(480.0F);
        bgTable.center();


        // Falls back to black when no skin is loaded; render reads bgColor every frame, so it must
        // be set here.
        bgColor = GameAssets.INSTANCE.skin != null ? GameAssets.INSTANCE.skin.getColor("bgColor") : Color.BLACK;
        // Removes actors left on the stage by any earlier layout.
        stage.clear();


        rootStack = new Stack();
        stage.addActor(rootStack);
        // A Stack sizes every child to its full area, so the tables added here and by subclasses
        // lie on top of each other, each later one drawn above the earlier ones.
        rootStack.setSize(GameConstants.referenceWidth, 800.0F);
        rootStack.add(bgTable);
        // ExtendViewport keeps at least referenceWidth world units on both axes and extends the
        // longer axis instead of letterboxing; it reuses the camera of the viewport it replaces.
        stage.setViewport(new com.badlogic.gdx.utils.viewport.ExtendViewport(
                GameConstants.referenceWidth,
                GameConstants.referenceWidth,
                stage.getViewport().getCamera()));
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Acting before drawing applies this frame's actions and input to the actors before they
        // are drawn.
        stage.act(delta);
        stage.draw();

    }

    @Override
    public final void resize(int width, int height) {
        GameUtils.resize(width, height);
        // Passing true centers the camera on the world, so the stage stays centered after the size
        // change.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        // The super call shows the banner and tracks the screen; the interstitial is then loaded
        // ahead of any later display.
        super.show();
        Analytics.ads.loadInterstitial();

        if (GameAssets.INSTANCE.musicAssets != null) {
            AudioManager.INSTANCE.playMusic(GameAssets.INSTANCE.musicAssets.menuMusic);
        }
        // A new Stage is made on every show because hide disposes the previous one, and
        // buildLayout needs it to exist.
        stage = new Stage();
        buildLayout();
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void hide() {
        super.hide();
        stage.dispose();

    }

    @Override
    public final void pause() {
        super.pause();

    }

    @Override
    public final InputProcessor getInputProcessor() {
        // The stage gets each event first; anything it leaves unhandled reaches this screen's
        // keyDown. A new multiplexer is built on every call.
        return new InputMultiplexer(stage, this);
    }
}
