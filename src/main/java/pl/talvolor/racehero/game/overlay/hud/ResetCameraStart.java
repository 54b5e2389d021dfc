/*
 * Shows the go banner for one second and restarts the session clock, then schedules ResetCameraEnd
 * to hide the banner.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.utils.Timer;
import pl.talvolor.racehero.miscs.GameAssets;

final class ResetCameraStart extends Timer.Task {
  final BannerStageThreeTask parent;

  ResetCameraStart(final BannerStageThreeTask parentTask) {
    super();
    parent = parentTask;
  }

  @Override
  public final void run() {
    this.parent.stageTwo.stageOne.banner.image = GameAssets.INSTANCE.raceTextAssets.goText;
    this.parent.stageTwo.stageOne.banner.timeLeft = 1.0F;
    this.parent.stageTwo.stageOne.banner.visible = true;
    this.parent.stageTwo.stageOne.banner.showing = true;
    this.parent.stageTwo.stageOne.banner.centered = true;
    this.parent.stageTwo.stageOne.banner.fadingIn = true;
    // The lap clock restarts at zero, the session is flagged finished and the banner unfinished.
    this.parent.stageTwo.stageOne.banner.context.currentTime = 0.0F;
    this.parent.stageTwo.stageOne.banner.context.finished = true;
    this.parent.stageTwo.stageOne.banner.finished = false;
    // Scheduled last, so the hide runs one second after all the flags above are set.
    Timer.schedule(new ResetCameraEnd(this), 1.0F);
  }
}
