/*
 * Checks what the game sends to its analytics tracker. A first start saves settings and then
 * overwrites the saved track data with an unreadable value. A restart into the main menu, followed
 * by taps on play, single race and next, must report a trackException from
 * TrackResults.loadFromStore. Once show, hide, load and exception calls are filtered out, the
 * remaining calls must be exactly the expected screen views, the button-click label event and the
 * car-selection value event, in that order.
 */
package pl.talvolor.racehero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.talvolor.racehero.Services.go;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;

import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.screen.MainMenuScreen;

public class AnalyticsTest {

    private final Services services = new Services();
    private GameDriver driver;

    @After
    public void end() {
        driver.dispose();
    }

    @Test
    public void screenViewsEventsWithLabelsAndValuesAndExceptionsReachTheTracker() throws Exception {
        driver = services.toMainMenu();
        // Saved in the first run so that the restarted game reads the setting back from the
        // preferences files.
        Settings.getInstance().questionLogGpgs = false;
        Settings.getInstance().save();
        Preferences store = Gdx.app.getPreferences("tracks_data");
        // Written straight into the store the game keeps its track results in, so the next start
        // must fail to load them.
        store.putString("GAME_USER_DATA", "damaged");
        store.flush();
        // The first game is disposed before the restart; the @After method then disposes the
        // second one.
        driver.dispose();

        // Cleared here so that only the restarted run's calls are compared.
        services.calls.clear();
        driver = services.restartToMainMenu();
        go(driver, (Actor) GameDriver.field(driver.screen(), "playButton"));
        go(driver, driver.styled("singleRace"));
        go(driver, (Actor) GameDriver.field(driver.screen(), "nextButton"));
        List<String> calls = services.calls;
        // The exception must name TrackResults.loadFromStore as its source, and the call's final
        // argument must be true.
        assertTrue(calls.stream().anyMatch(call -> call.matches("trackException \\w+ TrackResults.loadFromStore \\S+ true")));
        String screens = "trackScreen pl.talvolor.racehero.screen.";
        // Drops every call whose name starts with hide, show or load (with at most one digit
        // argument), and every exception report, so only screen views and events are left to
        // compare in order.
        calls.removeIf(call -> call.matches("(hide|show|load)\\w+( \\d)?|trackException.*"));
        assertEquals(List.of(screens + "StartScreen", screens + "MainMenuScreen", screens + "PlayMenuScreen",
                "trackEventWithLabel MENU BUTTON_CLICKED Single race button", screens + "SelectCarScreen",
                "trackEventWithValue MENU CAR_SELECTED " + CarType.CAR_01.getName() + " 0", screens + "SelectTrackScreen"), calls);
    }
}
