/*
 * Walks the play menu from the main menu with a GameDriver. For each mode button it checks which
 * screen opens and which game mode that screen holds, then uses "back" to return. It ends by
 * backing out to the main menu.
 */
package pl.talvolor.racehero.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.talvolor.racehero.Services.go;

import org.junit.After;
import org.junit.Test;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.Services;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.GameMode;

public class PlayMenuScreenTest {

    private GameDriver driver;

    @After
    public void end() {
        driver.dispose();
    }

    @Test
    public void eachModeButtonOpensItsScreenAndBackReturns() throws Exception {
        driver = new Services().toMainMenu();
        // Cleared before pressing play. The other screen tests instead answer "No" to a sign-in
        // question after play, and this loop expects the play menu to be up right away.
        Settings.getInstance().questionLogGpgs = false;
        go(driver, ((MainMenuScreen) driver.screen()).playButton);
        String[] buttons = {"timeTrial", "singleRace", "multiplayer"};
        // The three arrays are read together by index. Multiplayer expects a null game mode, and
        // both race modes share the car screen.
        Class<?>[] screens = {SelectCarScreen.class, SelectCarScreen.class, MultiplayerScreen.class};
        GameMode[] modes = {GameMode.TIME_TRIAL, GameMode.SINGLE_RACE, null};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(driver.screen() instanceof PlayMenuScreen);
            go(driver, driver.styled(buttons[i]));
            assertEquals(screens[i], driver.screen().getClass());
            assertEquals(modes[i], driver.screen().gameMode);
            // Going back here is what the next pass checks at its top, where the play menu must be
            // showing again.
            go(driver, driver.styled("back"));
        }
        assertTrue(driver.screen() instanceof PlayMenuScreen);
        go(driver, driver.styled("back"));
        assertTrue(driver.screen() instanceof MainMenuScreen);
    }
}
