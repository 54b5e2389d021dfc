/*
 * Checks the options screen: every choice survives a restart, reset settings asks before restoring
 * the defaults, and the profile reset needs two Yes answers while keeping the options. Widgets are
 * read by field name from the current screen through widget; taps and choices go through
 * GameDriver. Each test ends by disposing and calling GameDriver.restart, which starts again on
 * the saved data, to prove what was stored.
 */
package pl.talvolor.racehero.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CameraMode;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.ControlScheme;
import pl.talvolor.racehero.miscs.enums.DetailLevel;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.miscs.enums.ViewSize;
import pl.talvolor.racehero.game.ghost.GhostTrace;
import pl.talvolor.racehero.trackresults.TrackResults;

public class OptionsScreenTest {

    private GameDriver driver;

    @After
    public void end() {
        driver.dispose();
    }

    private void openOptions() throws InterruptedException {
        driver.tap(driver.styled("options"));
        driver.until(() -> driver.screen() instanceof OptionsScreen && driver.settled(), 5);
    }

    /**
     * The caller names the widget type at the call, as in this.<Slider>widget(...); a wrong type
     * fails with a ClassCastException where the value is used.
     */
    private <T> T widget(String name) {
        @SuppressWarnings("unchecked")
        T widget = (T) GameDriver.field(driver.screen(), name);
        return widget;
    }

    @Test
    public void choicesAreSavedAndShownAgainAfterARestart() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        openOptions();
        driver.tap(widget("soundCheckBox"));
        driver.tap(widget("musicCheckBox"));
        // Sound and music start on and one tap turns each off; vibrate and the FPS counter start
        // off and one tap turns them on, as the asserts after the restart show.
        assertFalse(AudioManager.INSTANCE.musicEnabled);
        driver.tap(widget("vibrateCheckBox"));
        driver.tap(widget("showFpsCheckBox"));
        // Tapping the slider moves it away from the default volume; the new value is kept so it
        // can be compared exactly after the restart.
        driver.tap(widget("soundSlider"));
        float soundVolume = this.<Slider>widget("soundSlider").getValue();
        assertNotEquals(Settings.defaultVolumeSound, soundVolume, 0.01f);
        driver.choose(widget("detailLevelBox"), DetailLevel.LOW);
        driver.choose(widget("controlTypeBox"), ControlScheme.KEYS_LEFT);
        driver.choose(widget("controlSizeBox"), ViewSize.SMALL);
        driver.choose(widget("cameraTypeBox"), CameraMode.FOLLOW);
        driver.tap(driver.styled("back"));
        // The driver is disposed only once the main menu is at rest after back.
        driver.until(() -> driver.screen() instanceof MainMenuScreen && driver.settled(), 5);
        driver.dispose();

        driver = GameDriver.restart(null, null, null, null).skipSplash();
        openOptions();
        assertFalse(this.<CheckBox>widget("soundCheckBox").isChecked());
        assertFalse(this.<CheckBox>widget("musicCheckBox").isChecked());
        assertTrue(this.<CheckBox>widget("vibrateCheckBox").isChecked());
        assertTrue(this.<CheckBox>widget("showFpsCheckBox").isChecked());
        // A delta of 0 requires the saved volume to come back exactly.
        assertEquals(soundVolume, this.<Slider>widget("soundSlider").getValue(), 0f);
        assertEquals(DetailLevel.LOW, this.<SelectBox<?>>widget("detailLevelBox").getSelected());
        assertEquals(ControlScheme.KEYS_LEFT, this.<SelectBox<?>>widget("controlTypeBox").getSelected());
        assertEquals(ViewSize.SMALL, this.<SelectBox<?>>widget("controlSizeBox").getSelected());
        assertEquals(CameraMode.FOLLOW, this.<SelectBox<?>>widget("cameraTypeBox").getSelected());
    }

    @Test
    public void resetSettingsAsksThenPutsTheDefaultsBackAndSavesThem() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        openOptions();
        driver.tap(widget("soundCheckBox"));
        driver.tap(widget("showFpsCheckBox"));
        driver.choose(widget("cameraTypeBox"), CameraMode.FOLLOW);
        driver.tap(driver.styled("reset"));
        // No keeps the changes; Yes restores sound on, the FPS counter off and the FOLLOW_ROTATE
        // camera, and the restart shows those defaults were saved.
        driver.answer("No");
        assertFalse(this.<CheckBox>widget("soundCheckBox").isChecked());
        assertEquals(CameraMode.FOLLOW, this.<SelectBox<?>>widget("cameraTypeBox").getSelected());

        driver.tap(driver.styled("reset"));
        driver.answer("Yes");
        assertTrue(this.<CheckBox>widget("soundCheckBox").isChecked());
        assertFalse(this.<CheckBox>widget("showFpsCheckBox").isChecked());
        assertEquals(CameraMode.FOLLOW_ROTATE, this.<SelectBox<?>>widget("cameraTypeBox").getSelected());
        driver.dispose();

        driver = GameDriver.restart(null, null, null, null);
        Settings settings = Settings.getInstance();
        assertTrue(settings.sound);
        assertFalse(settings.showFpsCounter);
        assertEquals(Settings.defaultCameraType, settings.cameraType);
    }

    @Test
    public void theProfileIsWipedOnlyAfterTwoYesAnswersAndTheOptionsStay() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        TrackResults results = TrackResults.getInstance();
        // Builds a profile to wipe: a stored result that counts as 3 stars, 3000 added coins and
        // CAR_02 unlocked, saved together with non-default selections and rate state.
        results.addResult(TrackType.TRACK_001, CarType.CAR_01, 20000L, new GhostTrace(CarType.CAR_01), 3);
        results.incCoins(3000);
        results.getGameUserData().unlockCar(CarType.CAR_02);
        results.saveToStore();
        Settings settings = Settings.getInstance();
        settings.selectedCarIndex = 1;
        settings.selectedTrackIndex = 2;
        settings.rated = true;
        settings.showRateItQuestionLaps = Integer.MAX_VALUE;
        settings.save();
        openOptions();
        driver.tap(widget("vibrateCheckBox"));

        // The first tap answered No and the second answered Yes then No both leave the profile
        // intact, as the unchanged coins and stars show.
        driver.tap(driver.button("Reset user profile"));
        driver.answer("No");
        driver.tap(driver.button("Reset user profile"));
        driver.answer("Yes");
        driver.answer("No");
        assertEquals(500, results.getGameUserData().getTotalCoins());
        assertEquals(3, results.getTotalTrackStars());

        // Only Yes to both questions wipes the profile, and the confirmation must be closed with
        // Ok before leaving.
        driver.tap(driver.button("Reset user profile"));
        driver.answer("Yes");
        driver.answer("Yes");
        assertTrue(driver.shows("User data has been deleted."));
        driver.answer("Ok");
        driver.tap(driver.styled("back"));
        driver.until(() -> driver.screen() instanceof MainMenuScreen && driver.settled(), 5);
        driver.dispose();

        driver = GameDriver.restart(null, null, null, null);
        results = TrackResults.getInstance();
        // After the restart, coins, stars, attempts and CAR_02 are gone, CAR_01 stays unlocked,
        // and the selections and rate state are back to their start values, while the vibrate
        // option tapped earlier stays on.
        assertEquals(0, results.getGameUserData().getTotalCoins());
        assertFalse(results.getGameUserData().isCarUnlocked(CarType.CAR_02));
        assertTrue(results.getGameUserData().isCarUnlocked(CarType.CAR_01));
        assertEquals(0, results.getTotalTrackStars());
        assertEquals(0, results.getTotalAttempts());
        settings = Settings.getInstance();
        assertEquals(0, settings.selectedCarIndex);
        assertEquals(0, settings.selectedTrackIndex);
        assertFalse(settings.rated);
        assertEquals(20, settings.showRateItQuestionLaps);
        assertTrue(settings.vibrate);
    }
}
