/*
 * Checks the main menu against a services stub: the buttons sliding in, the routes to options,
 * help and play, the leaderboard, achievement, share and rate calls, the quit dialog, and the rate
 * and sign-in questions asked before play. Platform calls arrive as strings in services.calls,
 * which each test clears just before the step it checks. Settings and TrackResults are singletons
 * that the tests change in place; after GameDriver.restart they are read back to prove the values
 * were saved.
 */
package pl.talvolor.racehero.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.talvolor.racehero.Services.go;
import static pl.talvolor.racehero.Services.settle;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.Services;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.trackresults.TrackResults;

public class MainMenuScreenTest {

    /**
     * The exact call string that both the rate question and the rate button must produce, compared
     * whole.
     */
    private static final String STORE = "openURI https://play.google.com/store/apps/details?id=com.example.racehero.android";

    private final Services services = new Services();
    private GameDriver driver;

    @After
    public void end() throws Exception {
        // The quit test turns the headless application's private running flag off, so it is set
        // back to true before every dispose, whether or not the test quit.
        Field running = HeadlessApplication.class.getDeclaredField("running");
        running.setAccessible(true);
        running.set(Gdx.app, true);
        driver.dispose();
    }

    private MainMenuScreen menu() {
        return (MainMenuScreen) driver.screen();
    }

    /** Back on the play menu, then Back again to a fresh main menu at rest. */
    private void backToMenu() throws InterruptedException {
        // Must only be called on the play menu; Escape returns to the main menu, and settle waits
        // until it is at rest.
        assertTrue(driver.screen() instanceof PlayMenuScreen);
        driver.press(Keys.ESCAPE);
        settle(driver);
    }

    @Test
    public void buttonsSlideInAndReachTheirScreensAndServicesAndQuitAsksFirst() throws Exception {
        driver = services.toMainMenu();
        go(driver, menu().optionsButton);
        assertTrue(driver.screen() instanceof OptionsScreen);
        driver.press(Keys.ESCAPE);
        driver.until(driver::settled, 5);
        // Right after settling, the rate button is still about one referenceWidth to the right of
        // where it rests two seconds later, within half a unit, and its final x lies inside the
        // stage.
        float shifted = menu().rateButton.localToStageCoordinates(new Vector2()).x;
        driver.play(2);
        float atRest = menu().rateButton.localToStageCoordinates(new Vector2()).x;
        assertEquals(GameConstants.referenceWidth, shifted - atRest, 0.5f);
        assertTrue(atRest > 0 && atRest < driver.stage().getWidth());

        go(driver, menu().helpButton);
        assertTrue(driver.screen() instanceof HelpScreen1);
        driver.press(Keys.ESCAPE);
        settle(driver);
        services.calls.clear();
        driver.tap(menu().leaderboardButton);
        driver.tap(menu().achievementsButton);
        assertEquals(Arrays.asList("showLeaderboards", "showAchievements"), services.calls);
        // Turned off so that the play tap skips the sign-in question.
        Settings.getInstance().questionLogGpgs = false;
        go(driver, menu().playButton);
        backToMenu();

        driver.tap(driver.styled("quit"));
        assertTrue(driver.shows("Do you really want to quit"));
        driver.tap(driver.button("      No      "));
        driver.play(1);
        assertFalse(driver.shows("Do you really want to quit"));
        // The running flag, read by reflection, stays true after No; after Yes and one frame it is
        // false, so the app quits only on Yes.
        assertTrue((Boolean) GameDriver.field(Gdx.app, "running"));
        driver.press(Keys.BACK);
        driver.tap(driver.button("     Yes     "));
        driver.frame();
        assertFalse((Boolean) GameDriver.field(Gdx.app, "running"));
    }

    @Test
    public void rateQuestionAfterTwentyLapsThenSignInQuestionOnceThenStraightToPlay() throws Exception {
        driver = services.toMainMenu();
        // 25 attempts on the first stored result are enough for the play tap to ask the rate
        // question; after Later, showRateItQuestionLaps is 45.
        TrackResults.getInstance().getResults().values().toArray().first().attempts = 25;
        driver.tap(menu().playButton);
        assertTrue(driver.shows("rating game"));
        go(driver, driver.button("     Later    "));
        assertEquals(45, Settings.getInstance().showRateItQuestionLaps);
        backToMenu();

        driver.tap(menu().playButton);
        assertFalse(driver.shows("rating game"));
        assertTrue(driver.shows("Do you want to sign in"));
        driver.tap(driver.button("     Yes     "));
        assertTrue(services.calls.get(services.calls.size() - 1).startsWith("beginUserInitiatedSignIn"));
        assertTrue(driver.screen() instanceof MainMenuScreen);
        // The cancellation is fired on a separate thread while the driver waits for the play menu
        // to appear.
        new Thread(services.signInCallback::onSignInCancelled).start();
        driver.until(() -> driver.screen() instanceof PlayMenuScreen, 3);
        settle(driver);
        backToMenu();

        go(driver, menu().playButton);
        assertTrue(driver.screen() instanceof PlayMenuScreen);
        driver.dispose();
        // A restart reloads the saved settings, so these asserts prove that the Later threshold
        // and the answered sign-in question were stored.
        driver = GameDriver.restart(null, null, null, null);
        assertEquals(45, Settings.getInstance().showRateItQuestionLaps);
        assertFalse(Settings.getInstance().questionLogGpgs);
    }

    @Test
    public void rateNowOpensTheStoreNeverStopsAskingAndSignInIsSkippedWhenNotNeeded() throws Exception {
        driver = services.toMainMenu();
        // With 20 attempts the question appears; Now tracks the event, opens the store, marks the
        // game as rated and sets the threshold to Integer.MAX_VALUE.
        TrackResults.getInstance().getResults().values().toArray().first().attempts = 20;
        driver.tap(menu().playButton);
        services.calls.clear();
        go(driver, driver.button("      Now     "));
        assertEquals(Arrays.asList("trackEvent MENU RATE_FROM_QUESTION", STORE), services.calls.subList(0, 2));
        assertTrue(Settings.getInstance().rated);
        assertEquals(Integer.MAX_VALUE, Settings.getInstance().showRateItQuestionLaps);
        assertTrue(driver.screen() instanceof PlayMenuScreen);
        backToMenu();

        // The threshold is set back to 20 so that the question appears again for the Never answer.
        Settings.getInstance().showRateItQuestionLaps = 20;
        driver.tap(menu().playButton);
        services.calls.clear();
        go(driver, driver.button("    Never    "));
        assertFalse(services.calls.contains(STORE));
        assertEquals(Integer.MAX_VALUE, Settings.getInstance().showRateItQuestionLaps);
        backToMenu();

        // Signed in already, or auto sign-in on: no question.
        services.signedIn = true;
        // Here go gets no dialog answer and must still reach the play menu, which backToMenu
        // asserts.
        go(driver, menu().playButton);
        backToMenu();
        services.signedIn = false;
        Settings.getInstance().autologGpgs = true;
        go(driver, menu().playButton);
        backToMenu();
        Settings.getInstance().autologGpgs = false;

        driver.tap(menu().playButton);
        services.calls.clear();
        go(driver, driver.button("      No      "));
        assertTrue(driver.screen() instanceof PlayMenuScreen);
        // An empty list from since means the No answer started no sign-in.
        assertTrue(services.since("beginUserInitiatedSignIn").isEmpty());
        assertFalse(Settings.getInstance().questionLogGpgs);
    }

    @Test
    public void shareReachesPlayServicesAndRateOpensTheStoreBothRemembered() throws Exception {
        driver = services.toMainMenu();
        services.calls.clear();
        driver.tap(menu().shareButton);
        driver.tap(menu().rateButton);
        // Share and rate each log their analytics event before their own call, in tap order; after
        // the restart, both flags must have been saved.
        assertEquals(Arrays.asList("trackEvent MENU SHARE", "share", "trackEvent MENU RATE", STORE), services.since("trackEvent"));
        driver.dispose();
        driver = GameDriver.restart(null, null, null, null);
        assertTrue(Settings.getInstance().shared);
        assertTrue(Settings.getInstance().rated);
    }
}
