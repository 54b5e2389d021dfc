/*
 * Holds the state shared by overlay control widgets: the stage they add actors to, the race
 * session, and a screen width and height that subclasses reuse as layout anchors.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.RaceSession;

public abstract class BaseWidget {
  public static final String TAG = BaseWidget.class.getName();
  protected final RaceSession context;
  protected float screenHeight;
  protected float screenWidth;
  protected final Stage stage;

  public BaseWidget(final Stage stage, final RaceSession context) {
    this.screenWidth = GameConstants.referenceWidth;
    this.screenHeight = 800.0F;
    this.context = context;
    this.stage = stage;
  }

  /**
   * Resets the anchors to the same fixed values the constructor uses; the camera argument is not
   * read here.
   */
  public void onResize(final Camera viewport) {
    this.screenWidth = GameConstants.referenceWidth;
    this.screenHeight = 800.0F;
  }
}
