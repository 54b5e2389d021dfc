/*
 * First countdown step: it puts countdownFirst on the banner for one shrinking second and
 * schedules BannerStageTwoTask one second later, passing itself so later steps reach the banner
 * through it.
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.utils.Timer;

import pl.talvolor.racehero.miscs.GameAssets;

final class BannerStageOneTask extends Timer.Task { final Banner banner;
    BannerStageOneTask(Banner banner) {
        super();
        this.banner = banner;
    }

    @Override
    public void run() {
        System.gc();
        banner.image = GameAssets.INSTANCE.raceTextAssets.countdownFirst;
        banner.timeLeft = 1f;
        banner.visible = true;
        banner.showing = true;
        banner.centered = true;
        banner.fadingIn = true;

        Timer.schedule(new BannerStageTwoTask(this), 1.0f);
    }
}
