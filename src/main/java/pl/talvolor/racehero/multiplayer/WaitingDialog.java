/*
 * Dialog for WaitingForPlayers: any button or key result sets the owner's volatile dialogClosed
 * flag, which ends the owner's polling loop, then hides the dialog.
 */
package pl.talvolor.racehero.multiplayer;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

final class WaitingDialog extends Dialog {
	final WaitingForPlayers owner;
	
	WaitingDialog(WaitingForPlayers owner, String title, Skin skin, String windowStyleName) {
		super(title, skin, windowStyleName);
		this.owner=owner;
	}
	
	@Override
	protected final void result(Object object) {
		owner.dialogClosed = true;
		hide();
	}
}
