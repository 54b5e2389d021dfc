/*
 * Puts the control-scheme selector in the second slot of the right-hand column and hands clicks to
 * ControlModeListener. The listener also needs the HUD reference kept here.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import pl.talvolor.racehero.game.overlay.RaceHud;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.enums.ControlScheme;

public class ControlModeWidget extends PositionedWidget {
  public static final String TAG = ControlModeWidget.class.getName();
  /**
   * Used by the listener to apply the scheme to the HUD again after each change.
   */
  RaceHud hud;
  SelectorButton<ControlScheme> controlButtons = new SelectorButton<>();

  public ControlModeWidget(final Stage stage, final RaceSession context, final RaceHud hud, final Skin skin) {
    super(stage, context);
    this.hud = hud;
    // The three schemes registered here are the ones DirectionPadWidget lays out, and all three
    // share one skin style.
    this.controlButtons.addMode(ControlScheme.KEYS_TWO_HAND, skin.get("changeControl", Button.ButtonStyle.class));
    this.controlButtons.addMode(ControlScheme.KEYS_RIGHT, skin.get("changeControl", Button.ButtonStyle.class));
    this.controlButtons.addMode(ControlScheme.KEYS_LEFT, skin.get("changeControl", Button.ButtonStyle.class));
    // Second slot: with the default static sizes, y is 740 - 70 * 2 = 600.
    this.controlButtons.setPosition(this.screenWidth, this.screenHeight - (PositionedWidget.buttonSize + PositionedWidget.margin) * 2);
    // The session's scheme must be one of the three added above, or the style lookup fails.
    this.controlButtons.setMode(context.controlScheme);
    this.controlButtons.addListener(new ControlModeListener(this));
  }

  @Override
  public final void onResize(final Camera viewport) {
    super.onResize(viewport);
    this.controlButtons.setPosition(this.screenWidth, this.screenHeight - (PositionedWidget.buttonSize + PositionedWidget.margin) * 2);
  }

  public final void addToStage() {
    this.stage.addActor(this.controlButtons);
  }
}
