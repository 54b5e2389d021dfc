/*
 * Second countdown step: it swaps in countdownSecond for one second and schedules the third step.
 * centered and showing are left as the first step set them.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.utils.Timer;

import pl.talvolor.racehero.miscs.GameAssets;

final class BannerStageTwoTask extends Timer.Task { final BannerStageOneTask stageOne;
    BannerStageTwoTask(BannerStageOneTask stageOne) {
        super();
        this.stageOne = stageOne;
    }

    @Override
    public void run() {

        this.stageOne.banner.image = GameAssets.INSTANCE.raceTextAssets.countdownSecond;
        this.stageOne.banner.timeLeft = 1.0f;
        this.stageOne.banner.visible = true;
        this.stageOne.banner.fadingIn = true;

        Timer.schedule(new BannerStageThreeTask(this), 1.0f);
    }
}
