/*
 * Shows the go banner for a second like ResetCameraStart, but without resetting the clock, and
 * asks the JVM for a garbage collection.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.utils.Timer;
import pl.talvolor.racehero.miscs.GameAssets;

final class ResetGcStart extends Timer.Task {
  final Banner parent;

  ResetGcStart(final Banner banner) {
    super();
    parent = banner;
  }

  @Override
  public final void run() {
    this.parent.image = GameAssets.INSTANCE.raceTextAssets.goText;
    this.parent.timeLeft = 1.0F;
    this.parent.visible = true;
    this.parent.centered = true;
    this.parent.visible = true;
    this.parent.fadingIn = true;
    this.parent.context.finished = true;
    this.parent.finished = false;
    // Runtime.gc is only a request; the JVM may defer or skip it.
    Runtime.getRuntime().gc();
    Timer.schedule(new ResetGcEnd(this), 1.0F);
  }
}
