/*
 * Cycles the steering control scheme each time the control button fires.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.ControlScheme;

final class ControlModeListener extends ChangeListener {
  final ControlModeWidget owner;

  ControlModeListener(final ControlModeWidget widget) {
    super();
    this.owner = widget;
  }

  @Override
  public final void changed(final ChangeListener.ChangeEvent event, final Actor actor) {
    // The session is updated first; the button style, the HUD layout and the Settings value then
    // all read the new scheme back from it.
    this.owner.context.controlScheme = ControlScheme.next(this.owner.context.controlScheme);
    this.owner.controlButtons.setMode(this.owner.context.controlScheme);
    this.owner.hud.applyControlScheme(this.owner.context.controlScheme);
    // Stores the scheme's value field, not the enum.
    Settings.getInstance().controlType = this.owner.context.controlScheme.value;
  }
}
