/*
 * Hides the banner, reached through the start task's parent chain, when the timer fires.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.utils.Timer;

final class ResetCameraEnd extends Timer.Task {
  final ResetCameraStart parent;

  ResetCameraEnd(final ResetCameraStart startTask) {
    super();
    this.parent = startTask;
  }

  @Override
  public final void run() {
    this.parent.parent.stageTwo.stageOne.banner.visible = false;
  }
}
