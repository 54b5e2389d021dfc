/*
 * Base screen that also acts as its own input processor. Only keyDown does anything: back or
 * escape calls goToMainMenu, which subclasses override to send the player somewhere else. Every
 * other input method returns false, so events pass on, and all but touchDown are final. show
 * resets state by showing the banner and then tracks the screen by class name, and hide calls
 * disposeResources for subclasses to free what they own. loadThenRun shows a loading dialog,
 * starts a loading task on its own thread and schedules a runnable to follow.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Timer;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.LoadingTask;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.hub.AdSlot;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.screen.transition.FadeTransition;
import pl.talvolor.racehero.screen.transition.ScreenTransition;

public abstract class AbstractScreen implements InputProcessor {

    public RaceHeroGame game;
    protected GameMode gameMode;

    public AbstractScreen(RaceHeroGame game, GameMode gameMode) {
        this.game = game;
        this.gameMode = gameMode;
    }

    public abstract void render(float delta);


    /**
     * resetState runs before tracking, so an override that changes the banner takes effect on
     * every show.
     */
    public void show() {
        resetState();
        Analytics.tracker.trackScreen(this.getClass().getName());
    }


    protected void resetState() {
        Analytics.ads.showBanner(AdSlot.PRIMARY_BANNER);
    }

    /**
     * Subclasses put their cleanup in disposeResources rather than overriding this.
     */
    public void hide() {

        disposeResources();
    }

    public void pause() {
    }

    public void resume() {

    }

    public abstract InputProcessor getInputProcessor();

    public void disposeResources() {

    }


    /**
     * Default target for back navigation, fading over half a second.
     */
    protected void goToMainMenu() {
        game.setScreen(new MainMenuScreen(game), FadeTransition.of(.5F));
    }

    public abstract void resize(int width, int height);


    /**
     * Returns true only for back and escape, so the multiplexer stops there and other keys stay
     * unhandled.
     */
    @Override
    public final boolean keyDown(int keycode) {
        boolean handled = false;
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
            goToMainMenu();
            handled = true;
        }

        return handled;
    }

    @Override
    public final boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public final boolean keyTyped(char character) {
        return false;
    }

    /**
     * Left non-final so subclasses can react to touches; returning false lets the event go on.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    @Override
    public final boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public final boolean scrolled(float amountX, float amountY) {
        return false;
    }


    /**
     * Half-second fade for ordinary screen changes; longTransition lasts 1.25 seconds.
     */
    protected static ScreenTransition shortTransition() {
        return FadeTransition.of(.5F);
    }

    protected static ScreenTransition longTransition() {
        return FadeTransition.of(1.25F);
    }

    /**
     * Shows the dialog with a null action, so it appears at once without fading in, then centers
     * it. For a 480 by 800 world and a 300 by 120 dialog, the position is (90, 340). The task runs
     * on a new thread, and the runnable is posted to the application thread 0.1 seconds after
     * scheduling, a delay set by time rather than by the task finishing.
     */
    public final void loadThenRun(Stage stage, final Runnable runnable) {
        LoadingTask task = new LoadingTask(stage) {
        };
        Dialog dialog = new Dialog("LOADING...", GameAssets.INSTANCE.skin, "dialog");
        // The label is handed to the task through its field, along with the stage the dialog is
        // shown on.
        task.label = new Label("\n   Please wait. Loading...    \n\n", GameAssets.INSTANCE.skin);
        dialog.getContentTable().add(task.label).left().pad(10.0F);
        dialog.getContentTable().left();
        dialog.show(task.stage, null).setMovable(false);
        dialog.setPosition(Math.round((task.stage.getViewport().getWorldWidth() - dialog.getWidth()) / 2), Math.round((task.stage.getViewport().getWorldHeight() - dialog.getHeight()) / 2));
        new Thread(task).start();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Gdx.app.postRunnable(runnable);
            }
        }, 0.1F);
    }
}
