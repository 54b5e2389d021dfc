/*
 * Builds the wide back-to-car button and wires it to BackToCarListener, then centres it
 * horizontally at the sized widgets' row height; addToStage must be called before it appears.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import pl.talvolor.racehero.game.overlay.RaceHud;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.RaceSession;

public final class BackToCarWidget extends SizedWidget {
  private static final String TAG = BackToCarWidget.class.getName();
  public Button backButton;

  public BackToCarWidget(final Stage stage, final RaceSession context, final RaceHud hud, final Skin skin) {
    super(stage, context);
    final Button backButton = new Button(skin, "controlBackToCar");
    // Width is the fixed 340 from SizedWidget, while height follows the configured control size.
    backButton.setSize(this.width, this.buttonSize);
    this.backButton = backButton;
    this.backButton.addListener(new BackToCarListener(this, context, hud));
  }

  public final void addToStage() {
    this.stage.addActor(this.backButton);
  }

  @Override
  public final void onResize(final Camera viewport) {
    super.onResize(viewport);
    // The x value is half the space left beside the button: if the reference width were 1000, x
    // would be (1000 - 340) / 2 = 330.
    this.backButton.setPosition((GameConstants.referenceWidth - this.width) / 2.0F, this.screenHeight);
  }
}
