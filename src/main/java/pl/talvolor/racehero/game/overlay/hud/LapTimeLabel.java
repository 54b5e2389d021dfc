/*
 * Draws the race timing panel: decorative icons and a logo plus three text lines for best lap,
 * total time and current lap. update pulls the times from the session and reformats text only when
 * a time enters a new tenth of a second or the best lap changes. draw just paints the cached
 * strings. onResize must run before drawing, because it sets x and y.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.RaceSession;

public class LapTimeLabel extends HudElement {
  private static final String TAG = LapTimeLabel.class.getName();
  private TextureRegion centerLogo;
  /**
   * Stays null until a finish time exists, and bestLapText shows n/a until then.
   */
  private Long bestLap = null;
  private String bestLapText = "n/a";
  private long lapTimeValue;
  private StringBuilder builder;
  /**
   * Long.MIN_VALUE / 100 matches no real time, so the first update always builds the text.
   */
  private long lastLap = Long.MIN_VALUE;
  private long lastTotal = Long.MIN_VALUE;
  private TextureRegion leftIcon;
  private Long lastBestLap = null;
  private String lapText;
  private TextureRegion rightIcon;
  private long timeTemp;
  private String totalText;
  private long totalTime;

  public LapTimeLabel(final RaceSession raceSession) {
    super(raceSession);
    this.leftIcon = GameAssets.INSTANCE.raceTextAssets.leftIcon;
    this.centerLogo = GameAssets.INSTANCE.skin.getRegion("horizontalLongLogo");
    this.rightIcon = GameAssets.INSTANCE.raceTextAssets.rightIcon;
    this.builder = new StringBuilder();
  }

  public final void draw(final SpriteBatch batch) {
    // The origin is at the region centre, so the 5x horizontal stretch grows the icon both ways
    // from its middle.
    batch.draw(this.leftIcon, 0.0F, this.y - this.leftIcon.getRegionHeight(), this.leftIcon.getRegionWidth() / 2, this.leftIcon.getRegionHeight() / 2, this.leftIcon.getRegionWidth(), this.leftIcon.getRegionHeight(), 5.0F, 1.0F, 0.0F);
    batch.draw(this.rightIcon, this.x - this.rightIcon.getRegionWidth(), this.y - this.rightIcon.getRegionHeight(), this.rightIcon.getRegionWidth() / 2, this.rightIcon.getRegionHeight() / 2, this.rightIcon.getRegionWidth(), this.rightIcon.getRegionHeight(), 1.0F, 1.0F, 0.0F);
    // Text lines step down 18 units from the top: best lap, then total, then current lap.
    GameAssets.INSTANCE.fontAssets.font.draw(batch, this.bestLapText, this.x, this.y - 1.0F);
    GameAssets.INSTANCE.fontAssets.font.draw(batch, this.totalText, this.x, this.y - 19.0F);
    GameAssets.INSTANCE.fontAssets.font.draw(batch, this.lapText, this.x, this.y - 37.0F);
    batch.draw(this.centerLogo, (GameConstants.referenceWidth - this.centerLogo.getRegionWidth()) / 2.0F, 3.0F, this.centerLogo.getRegionWidth() / 2, this.centerLogo.getRegionHeight() / 2, this.centerLogo.getRegionWidth(), this.centerLogo.getRegionHeight(), 1.0F, 1.0F, 0.0F);
    // A second copy of the left icon, stretched wider and taller, along the bottom edge.
    batch.draw(this.leftIcon, 0.0F, 0.0F, this.leftIcon.getRegionWidth() / 2, this.leftIcon.getRegionHeight() / 2, this.leftIcon.getRegionWidth(), this.leftIcon.getRegionHeight(), 5.0F, 2.3F, 0.0F);
  }

  // Formats a time in milliseconds as mm:ss.fff, or as mm:ss.f when tenthsOnly is set.
  private StringBuilder formatTime(final long time, final boolean tenthsOnly) {
    // The builder is shared between calls, so callers copy it with toString before the next
    // format.
    this.builder.delete(0, this.builder.length());
    this.timeTemp = time;
    if (!tenthsOnly) {
      this.builder.append(".");
      // Pads milliseconds to three digits: 7 becomes 007 and 45 becomes 045.
      this.builder.append((this.timeTemp % 1000L < 100L ? "0" + (this.timeTemp % 1000L < 10L ? "0" : "") : "") + this.timeTemp % 1000L);
    }
    else {
      this.builder.append(".");
      this.builder.append(this.timeTemp % 1000L / 100L);
    }
    this.timeTemp /= 1000L;
    // Seconds are padded to two digits and inserted in front of the fraction.
    this.builder.insert(0, (this.timeTemp % 60L > 9L ? Long.valueOf(this.timeTemp % 60L) : ("0" + this.timeTemp % 60L)));
    this.timeTemp /= 60L;
    // Minutes are not wrapped, so 3725000 ms gives 62:05.000; 83456 ms gives 01:23.456, or 01:23.4
    // with tenthsOnly.
    if (this.timeTemp >= 10L) {
      this.builder.insert(0, this.timeTemp + ":");
    }
    else {
      this.builder.insert(0, "0" + this.timeTemp + ":");
    }
    return this.builder;
  }

  @Override
  public final void update(final float deltaTime) {
    // The cast to long drops any fraction of a millisecond.
    this.lapTimeValue = (long) this.context.currentTime;
    this.totalTime = this.context.getElapsedTime();
    this.bestLap = this.context.finishTime;
    // Text is rebuilt only on a new tenth: 1234 and 1299 both give 12 and are skipped, while 1300
    // gives 13 and rebuilds.
    if (this.lapTimeValue / 100L != this.lastLap / 100L) {
      this.lastLap = this.lapTimeValue;
      this.lapText = formatTime(this.lapTimeValue, true).toString();
    }
    if (this.totalTime / 100L != this.lastTotal / 100L) {
      this.lastTotal = this.totalTime;
      this.totalText = formatTime(this.totalTime, true).toString();
    }
    if (this.bestLap != this.lastBestLap) {
      this.lastBestLap = this.bestLap;
      this.bestLapText = ((this.bestLap == null) || (this.bestLapText == null) ? "n/a" : formatTime(this.bestLap, false).toString());
    }
  }

  @Override
  public final void onResize(final Camera viewport) {
    // The text starts 105 units left of the viewport's right edge.
    this.x = (viewport.viewportWidth - 105.0F);
    this.y = viewport.viewportHeight;
  }
}
