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
 * which it shows and updates through the application thread, then hands the end of waiting to
 * that thread.
 */
public class WaitingForPlayers implements Runnable {

	private Stage stage;
	volatile boolean dialogClosed = false;
	private int pollInterval = 100;

	public WaitingForPlayers(Stage stage) {
		this.stage = stage;
	}
	
	@Override
	public void run() {

		if (isWaiting()) {
			final Dialog dialog = new WaitingDialog(this, "WAITING", GameAssets.INSTANCE.skin, "dialog").button("    Cancel    ", null).key(Keys.ENTER, null).key(Keys.ESCAPE, null);
			final Label label = new Label("\n   Waiting for other players... " + String.format("%3d", 0) + "   ",
					GameAssets.INSTANCE.skin);
			dialog.getContentTable().add(label).left().pad(10.0F);
			dialog.getContentTable().left();
			// The stage and the label are changed on the application thread, which draws them.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					dialog.show(stage).setMovable(false);
				}
			});
			long elapsed = 0;
			// The loop stops when waiting ends or the dialog is dismissed. The label shows whole
			// seconds and is blank for the first second; for example, 2300 ms elapsed shows "  2".
			while (isWaiting() && !dialogClosed) {
				GameUtils.sleep(pollInterval);
				elapsed += pollInterval;
				final String text = "\n   Waiting for other players... " + (elapsed / 1000 >= 1 ? String.format("%3d", elapsed / 1000) : "");
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						label.setText(text);
					}
				});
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
