package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.scenes.scene2d.j;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.RaceSession;

/**
 * Base for overlay controls; holds the stage, the session and a layout area that subclasses
 * narrow.
 */
public abstract class BaseWidget {
  public static final String TAG = BaseWidget.class.getName();
  protected final RaceSession context;
  protected float screenHeight;
  protected float screenWidth;
  protected final j stage;

  public BaseWidget(final j stage, final RaceSession context) {
    // Fixed reference values, not the viewport, so onResize sets the same numbers again.
    this.screenWidth = GameConstants.referenceHeight;
    this.screenHeight = 800.0F;
    this.context = context;
    this.stage = stage;
  }

  public void onResize(final a_2 viewport) {
    this.screenWidth = GameConstants.referenceHeight;
    this.screenHeight = 800.0F;
  }
}
