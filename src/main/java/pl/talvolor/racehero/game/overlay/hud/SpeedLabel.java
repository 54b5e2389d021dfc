/*
 * Shows the speed field as km/h text at a fixed x near the top. The text is rebuilt only when
 * speed changes.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.RaceSession;

public class SpeedLabel extends HudElement {
  private static final String TAG = SpeedLabel.class.getName();
  private int lastSpeed;
  public int speed = 0;
  /**
   * Built from the initial 0, which matches lastSpeed's default, so the first update leaves it
   * alone.
   */
  private String speedText = this.speed + " km/h";

  public SpeedLabel(final RaceSession raceSession) {
    super(raceSession);
  }

  public final void draw(final SpriteBatch batch) {
    GameAssets.INSTANCE.fontAssets.font.draw(batch, this.speedText, this.x, this.y);
  }

  @Override
  public final void update(final float deltaTime) {
    if (this.lastSpeed != this.speed) {
      this.speedText = (this.speed + " km/h");
      this.lastSpeed = this.speed;
    }
  }

  @Override
  public final void onResize(final Camera viewport) {
    this.x = 125.0F;
    // Sits 37 below the top, the same offset as the current-lap line in LapTimeLabel.
    this.y = (viewport.viewportHeight - 37.0F);
  }
}
