/*
 * Cycles the camera mode each time the camera selector button fires.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CameraMode;

final class CameraModeListener extends ChangeListener {
  final CameraModeWidget owner;

  CameraModeListener(final CameraModeWidget widget) {
    super();
    this.owner = widget;
  }

  @Override
  public final void changed(final ChangeListener.ChangeEvent event, final Actor actor) {
    // The session is advanced first because the button style and the stored setting both read the
    // new mode back from it.
    this.owner.context.cameraType = CameraMode.next(this.owner.context.cameraType);
    this.owner.cameraButtons.setMode(this.owner.context.cameraType);
    // The enum's value field, not the enum itself, is written to the Settings instance.
    Settings.getInstance().cameraType = this.owner.context.cameraType.value;
  }
}
