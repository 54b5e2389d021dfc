/*
 * Base for tasks that carry a stage and a loading label between threads. run does nothing here, so
 * a subclass supplies any work, and label stays null until someone assigns it.
 */
package pl.talvolor.racehero;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Started on its own thread by AbstractScreen.loadThenRun beside the "LOADING..." dialog, which it
 * carries: the dialog is shown on stage and holds label. The loading itself is done by the runnable
 * that loadThenRun posts to the application thread, so this task neither blocks nor touches GL.
 */
public abstract class LoadingTask implements Runnable {

    public Stage stage;
    public Label label;

    public LoadingTask(Stage stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
    }
}
