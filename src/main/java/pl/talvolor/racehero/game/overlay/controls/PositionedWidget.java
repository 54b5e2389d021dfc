/*
 * Anchors a right-hand column of fixed-size buttons. The anchor x lets a 70-wide button sit flush
 * against the right edge, and y sits 60 below the 800 top.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.RaceSession;

public abstract class PositionedWidget extends BaseWidget {
  public static final String TAG = PositionedWidget.class.getName();
  /**
   * These fields are static and mutable, so every subclass and SelectorButton.setMode share one
   * value.
   */
  protected static int buttonSize;
  protected static int margin;
  protected static int spacing;

  static {
    PositionedWidget.margin = 0;
    PositionedWidget.spacing = 60;
    PositionedWidget.buttonSize = 70;
  }

  public PositionedWidget(final Stage stage, final RaceSession context) {
    super(stage, context);
    this.screenWidth = GameConstants.referenceWidth - (PositionedWidget.buttonSize + PositionedWidget.margin);
    this.screenHeight = 800.0F - PositionedWidget.spacing;
  }

  @Override
  public void onResize(final Camera viewport) {
    this.screenWidth = GameConstants.referenceWidth - (PositionedWidget.buttonSize + PositionedWidget.margin);
    this.screenHeight = 800.0F - PositionedWidget.spacing;
  }
}
