package pl.talvolor.racehero.multiplayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;

/**
 * Runs on its own thread. It polls isWaiting() every pollInterval ms behind a cancellable dialog,
 * then hands the end of waiting to the application thread.
 */
public class WaitingForPlayers implements Runnable {

	private Stage stage;
	boolean dialogClosed = false;
	private int pollInterval = 100;

	public WaitingForPlayers(Stage stage) {
		this.stage = stage;
	}
	
	@Override
	public void run() {

		if (isWaiting()) {
			Dialog dialog = new WaitingDialog(this, "WAITING", GameAssets.INSTANCE.skin, "dialog").button("    Cancel    ", null).key(Keys.ENTER, null).key(Keys.ESCAPE, null);
			Label label = new Label("\n   Waiting for other players... " + String.format("%3d", 0) + "   ",
					GameAssets.INSTANCE.skin);
			dialog.getContentTable().add(label).left().pad(10.0F);
			dialog.getContentTable().left();
			dialog.show(stage).setMovable(false);
			long elapsed = 0;
			// The loop stops when waiting ends or the dialog is dismissed. The label shows whole
			// seconds and is blank for the first second; for example, 2300 ms elapsed shows "  2".
			while (isWaiting() && !dialogClosed) {
				GameUtils.sleep(pollInterval);
				elapsed += pollInterval;
				label.setText("\n   Waiting for other players... " + (elapsed / 1000 >= 1 ? String.format("%3d", elapsed / 1000) : ""));
			}			
		}
		
		// If the dialog was dismissed while still waiting, onWaitEnded is never called.
		if (!isWaiting()) {
			Gdx.app.postRunnable(new WaitEndTask(this));
		}
	}

	// true while still waiting for other players; meant to be overridden
	public boolean isWaiting() {
		return true;
	}

	// called on the application thread once waiting is over
	public void onWaitEnded() {
	}
}
