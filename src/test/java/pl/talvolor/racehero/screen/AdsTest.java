/*
 * Drives the game from the main menu into a time trial and back again, checking which banner and
 * interstitial calls reached the services stub after each step. The ads helper filters the shared
 * services.calls log down to ad calls and clears it, so each assertion sees only the calls made
 * since the previous one. Settings is a singleton shared with the running game, so the test edits
 * it in place between steps.
 */
package pl.talvolor.racehero.screen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static pl.talvolor.racehero.Services.go;
import static pl.talvolor.racehero.Services.settle;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.Services;
import pl.talvolor.racehero.miscs.Settings;

public class AdsTest {

    /**
     * Every platform call the game makes is recorded as a string in services.calls, which ads
     * filters and clears.
     */
    private final Services services = new Services();
    private GameDriver driver;

    @After
    public void end() {
        driver.dispose();
    }

    /** The banner choices and interstitials shown since the last look. */
    private List<String> ads() {
        // The pattern keeps only hideBanners, showBanner followed by a single digit, and
        // showInterstitial, so analytics and other service calls never reach the assertions.
        List<String> ads = services.calls.stream().filter(call -> call.matches("hideBanners|showBanner \\d|showInterstitial"))
                .collect(Collectors.toList());
        // Clearing here is what makes each call of ads return only what happened since the last
        // one, so the assertions below read as a timeline.
        services.calls.clear();
        return ads;
    }

    private void next() throws InterruptedException {
        // The current screen's nextButton is found by field name, so this helper works on
        // whichever screen has such a field.
        go(driver, (Actor) GameDriver.field(driver.screen(), "nextButton"));
    }

    @Test
    public void eachScreenPicksItsBannerAndInterstitialsComeAtMostEveryTwoMinutes() throws Exception {
        driver = services.toMainMenu();
        // Splash without banners, then the main menu's bottom banner (the top one would cover the logo).
        assertEquals(asList("hideBanners", "showBanner 2"), ads());
        // With questionLogGpgs off the play tap skips the sign-in question and goes straight to
        // the play menu.
        Settings.getInstance().questionLogGpgs = false;
        go(driver, ((MainMenuScreen) driver.screen()).playButton);
        // The play menu asks for an interstitial, but the menu loaded one just now.
        assertEquals(asList("showBanner 1"), ads());
        go(driver, driver.styled("timeTrial"));
        next();
        assertEquals(asList("showBanner 1", "showBanner 1"), ads());
        // Here tap is used instead of go because the next screen is the race, and the line below
        // waits for GameScreen itself.
        driver.tap((Actor) GameDriver.field(driver.screen(), "nextButton"));
        driver.until(() -> driver.screen() instanceof GameScreen, 3);
        GameScreen race = (GameScreen) driver.screen();
        assertEquals(asList("hideBanners"), ads());

        driver.until(() -> !race.raceController.hud.banner.finished, 6);
        // Two minutes of racing.
        Settings.getInstance().startTime -= 120_000;
        driver.press(Keys.BACK);
        // The button text must match exactly, padding spaces included.
        driver.tap(driver.button("     Yes     "));
        driver.until(() -> driver.screen() instanceof TimeTrialResultsScreen, 3);
        settle(driver);
        assertEquals(asList("showInterstitial", "showBanner 1"), ads());
        // Three back taps walk from the results screen to the play menu, and each screen on the
        // way shows banner 1 again.
        for (int i = 0; i < 3; i++) {
            go(driver, driver.styled("back"));
        }
        assertEquals(PlayMenuScreen.class, driver.screen().getClass());
        assertEquals(asList("showBanner 1", "showBanner 1", "showBanner 1"), ads());
    }
}
