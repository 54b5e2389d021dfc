/*
 * Puts a camera-mode selector button in the top slot of the right-hand button column and keeps it
 * there on resize; CameraModeListener handles clicks and cycles the session's mode.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.enums.CameraMode;

public class CameraModeWidget extends PositionedWidget {
  public static final String TAG = CameraModeWidget.class.getName();
  SelectorButton<CameraMode> cameraButtons = new SelectorButton<>();

  public CameraModeWidget(final Stage stage, final RaceSession context, final Skin skin) {
    super(stage, context);
    // Both modes use the same skin style, so switching mode keeps the look and only resets the
    // size.
    this.cameraButtons.addMode(CameraMode.FOLLOW, skin.get("changeCamera", Button.ButtonStyle.class));
    this.cameraButtons.addMode(CameraMode.FOLLOW_ROTATE, skin.get("changeCamera", Button.ButtonStyle.class));
    // With the default static sizes, y is 740 - (70 + 0) = 670, one button below the column
    // anchor.
    this.cameraButtons.setPosition(this.screenWidth, this.screenHeight - (PositionedWidget.buttonSize + PositionedWidget.margin));
    // The session's camera type must be one of the two modes added above, or the style lookup
    // fails.
    this.cameraButtons.setMode(context.cameraType);
    this.cameraButtons.addListener(new CameraModeListener(this));
  }

  @Override
  public final void onResize(final Camera viewport) {
    super.onResize(viewport);
    this.cameraButtons.setPosition(this.screenWidth, this.screenHeight - (PositionedWidget.buttonSize + PositionedWidget.margin));
  }

  public final void addToStage() {
    this.stage.addActor(this.cameraButtons);
  }
}
