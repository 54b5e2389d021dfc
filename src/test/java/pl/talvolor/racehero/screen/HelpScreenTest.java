/*
 * Walks from the main menu through the three help pages and the credits screen with next, checking
 * each page's class and title. It then taps both privacy labels and walks back with back to the
 * main menu. The service log is cleared just before the taps, so the assertion sees only the two
 * openURI calls.
 */
package pl.talvolor.racehero.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.talvolor.racehero.Services.go;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.Services;

public class HelpScreenTest {

    private final Services services = new Services();
    private GameDriver driver;

    @After
    public void end() {
        driver.dispose();
    }

    @Test
    public void helpPagesAndCreditsGoInOrderBothWaysAndThePrivacyLinkOpens() throws Exception {
        driver = services.toMainMenu();
        go(driver, ((MainMenuScreen) driver.screen()).helpButton);
        Class<?>[] pages = {HelpScreen1.class, HelpScreen2.class, HelpScreen3.class, CreditsScreen.class};
        String[] titles = {"Tracks", "Stars", "Multiplayer", "Powered by"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], driver.screen().getClass());
            assertTrue(driver.shows(titles[i]));
            // The last page is not advanced, so the loop ends on the credits screen, where the
            // walk back starts.
            if (i < 3) {
                go(driver, driver.styled("next"));
            }
        }

        services.calls.clear();
        driver.tap(driver.find(driver.stage(), Label.class, label -> label.getText().toString().equals("Privacy policy")));
        driver.tap(driver.find(driver.stage(), Label.class, label -> label.getText().toString().equals("[ link -> ]")));
        // Both the label and the link text open the same address, once each.
        assertEquals(Arrays.asList("openURI https://privacy-policy.example/", "openURI https://privacy-policy.example/"), services.calls);

        // The walk back checks each page from the last to the first; the final back from the first
        // help page must land on the main menu.
        for (int i = pages.length - 1; i >= 0; i--) {
            assertEquals(pages[i], driver.screen().getClass());
            go(driver, driver.styled("back"));
        }
        assertTrue(driver.screen() instanceof MainMenuScreen);
    }
}
