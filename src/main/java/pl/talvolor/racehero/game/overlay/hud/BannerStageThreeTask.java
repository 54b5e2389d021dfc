/*
 * Third countdown step: it puts countdownThird on the banner for one second, reaching it through
 * stageTwo.stageOne, and sets every display flag again. It then ends the chain by scheduling
 * ResetCameraStart one second later.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.utils.Timer;

import pl.talvolor.racehero.miscs.GameAssets;

final class BannerStageThreeTask extends Timer.Task { final BannerStageTwoTask stageTwo;
    BannerStageThreeTask(BannerStageTwoTask stageTwo) {
        super();
        this.stageTwo = stageTwo;
    }

    @Override
    public void run() {

        this.stageTwo.stageOne.banner.image = GameAssets.INSTANCE.raceTextAssets.countdownThird;
        this.stageTwo.stageOne.banner.timeLeft = 1.0f;
        this.stageTwo.stageOne.banner.visible = true;
        this.stageTwo.stageOne.banner.showing = true;
        this.stageTwo.stageOne.banner.centered = true;
        this.stageTwo.stageOne.banner.fadingIn = true;

        Timer.schedule(new ResetCameraStart(this), 1.0f);
    }
}
