/*
 * Creates square down, left and right touch buttons at the configured control size and lays them
 * out along the bottom row according to the active scheme. The owner sets controlMode. onResize
 * resets the anchors and then calls layoutButtons. addAllToStage must be called for the buttons to
 * appear.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.enums.ControlScheme;

public final class DirectionPadWidget extends SizedWidget {
  private static final String TAG = DirectionPadWidget.class.getName();
  /**
   * Must be set before layoutButtons or onResize runs, because a switch on a null enum throws
   * NullPointerException.
   */
  public ControlScheme controlMode;
  public Button downButton;
  public Button leftButton;
  public Button rightButton;

  public DirectionPadWidget(final Stage stage, final RaceSession context, final Skin skin) {
    super(stage, context);
    this.downButton = createButton(skin, "controlDown");
    this.leftButton = createButton(skin, "controlLeft");
    this.rightButton = createButton(skin, "controlRight");
  }

  public final void layoutButtons() {
    switch (this.controlMode) {
      // Split layout: left sits at the left edge, right at the right edge, and down is centred
      // between them.
      case KEYS_TWO_HAND:
        this.leftButton.setPosition(SizedWidget.margin, this.screenHeight);
        this.rightButton.setPosition(this.screenWidth, this.screenHeight);
        this.downButton.setPosition((GameConstants.referenceWidth - this.buttonSize) / 2.0F, this.screenHeight);
        break;
      // Steering on the right: down sits alone at the left edge, and with buttonSize 100 and
      // margin 0, left sits 200 and right 100 in from the right edge.
      case KEYS_RIGHT:
        this.downButton.setPosition(SizedWidget.margin, this.screenHeight);
        this.leftButton.setPosition(GameConstants.referenceWidth - (this.buttonSize + SizedWidget.margin) * 2, this.screenHeight);
        this.rightButton.setPosition(GameConstants.referenceWidth - (this.buttonSize + SizedWidget.margin) * 1, this.screenHeight);
        break;
      // Mirror of KEYS_RIGHT: down sits at the right edge, and for a button size of 100, left is
      // at x 0 and right at x 100.
      case KEYS_LEFT:
        this.downButton.setPosition(GameConstants.referenceWidth - (this.buttonSize + SizedWidget.margin) * 1, this.screenHeight);
        this.leftButton.setPosition(SizedWidget.margin, this.screenHeight);
        this.rightButton.setPosition(SizedWidget.margin + this.buttonSize + SizedWidget.margin, this.screenHeight);
        break;
      // Any other scheme leaves the buttons where they were.
      default:
        break;
    }
  }

  private Button createButton(final Skin skin, final String styleName) {
    final Button button = new Button(skin, styleName);
    button.setSize(this.buttonSize, this.buttonSize);
    return button;
  }

  public final void addAllToStage() {
    this.stage.addActor(this.downButton);
    this.stage.addActor(this.leftButton);
    this.stage.addActor(this.rightButton);
  }

  @Override
  public final void onResize(final Camera viewport) {
    super.onResize(viewport);
    layoutButtons();
  }
}
