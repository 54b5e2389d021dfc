/*
 * Base for bottom-row controls whose button size comes from the player's control size setting. It
 * fixes a 340 width and anchors x so a button fits flush against the right edge.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.ViewSize;

public abstract class SizedWidget extends BaseWidget {
  public static final String TAG = SizedWidget.class.getName();
  /**
   * Static, so all sized widgets share it; this is a separate field from PositionedWidget.margin.
   */
  protected static int margin;
  protected int buttonSize;
  protected int width;

  static {
    SizedWidget.margin = 0;
  }

  public SizedWidget(final Stage stage, final RaceSession context) {
    super(stage, context);
    this.width = 340;
    // Read once at construction and not refreshed by onResize, so a later settings change needs
    // the widget rebuilt.
    this.buttonSize = ViewSize.fromIndex(Settings.getInstance().controlSize).size;
    // The same as in onResize, so positions set before the first resize are already right.
    this.screenWidth = GameConstants.referenceWidth - SizedWidget.margin - this.buttonSize;
    this.screenHeight = (0x69 + SizedWidget.margin);
  }

  @Override
  public void onResize(final Camera viewport) {
    this.screenWidth = (GameConstants.referenceWidth - SizedWidget.margin - this.buttonSize);
    this.screenHeight = (0x69 + SizedWidget.margin);
  }
}
