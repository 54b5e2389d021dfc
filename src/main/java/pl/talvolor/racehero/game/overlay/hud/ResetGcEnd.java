/*
 * Hides the banner that ResetGcStart showed, one second after it ran.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.utils.Timer;

final class ResetGcEnd extends Timer.Task {
  final ResetGcStart parent;

  ResetGcEnd(final ResetGcStart startTask) {
    super();
    this.parent = startTask;
  }

  @Override
  public final void run() {
    this.parent.parent.visible = false;
  }
}
