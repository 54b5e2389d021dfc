/*
 * Tests the car selection screen. The static helpers tapTo, toCarScreen and pager are shared by
 * the other screen tests, to move through the menus and to reach a screen's TrackCarousel. The
 * first test pages through seven cars, is refused on a locked car, buys one with exactly enough
 * coins, is refused on the next for lack of coins, and restarts to check what was saved. The
 * second test checks that the carousel opens at the saved car and that each mode keeps its own
 * ghost setting.
 */
package pl.talvolor.racehero.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.screen.carselect.TrackCarousel;
import pl.talvolor.racehero.trackresults.TrackResults;

public class SelectCarScreenTest {

    private GameDriver driver;

    @After
    public void end() {
        driver.dispose();
    }

    /** Taps the actor and waits until the given screen is up and its carousel has come to rest. */
    static void tapTo(GameDriver driver, Actor actor, Class<?> screen) throws InterruptedException {
        driver.tap(actor);
        // Waiting for settled as well as the screen type lets later taps and page checks start
        // with the carousel at rest. One more play(1) step follows before returning.
        driver.until(() -> screen.isInstance(driver.screen()) && driver.settled(), 5);
        driver.play(1);
    }

    /** From the main menu, as a player: play, "No" to the sign-in question, then the mode's button. */
    static void toCarScreen(GameDriver driver, String modeButton) throws InterruptedException {
        driver.tap(driver.styled("play"));
        driver.answer("No");
        driver.until(() -> driver.screen() instanceof PlayMenuScreen && driver.settled(), 5);
        tapTo(driver, driver.styled(modeButton), SelectCarScreen.class);
    }

    static TrackCarousel pager(GameDriver driver, String carousel) {
        // Takes the carousel's "pager" field, which is a TrackCarousel, to read the current page
        // and its table.
        return (TrackCarousel) GameDriver.field(GameDriver.field(driver.screen(), carousel), "pager");
    }

    @Test
    public void sevenCarsLockedOnesRefusedBoughtWithEnoughCoinsAndSaved() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        // 2500 coins is exactly the second car's price shown below, so buying it leaves 0.
        TrackResults.getInstance().incCoins(2500);
        toCarScreen(driver, "singleRace");
        TrackCarousel pager = pager(driver, "carList");
        // One table child per car, so seven cars.
        assertEquals(7, ((com.badlogic.gdx.scenes.scene2d.ui.Table) GameDriver.field(pager, "table")).getChildren().size);
        assertEquals(0, pager.getCurrentPage());
        assertTrue(driver.shows("Car unlocked!"));
        assertTrue(driver.shows("Max speed:"));
        assertTrue(driver.shows("Total coins: 2,500"));

        driver.tap(driver.styled("right"));
        driver.play(1);
        assertEquals(1, pager.getCurrentPage());
        // The first car's details faded out and the second car's in, and nothing is left running.
        Object cars = GameDriver.field(driver.screen(), "carList");
        Array<?> details = (Array<?>) GameDriver.field(cars, "items");
        // After one step right, the center slot holds the second car's details actor.
        assertSame(details.get(1), ((Container<?>) GameDriver.field(cars, "centerSlot")).getActor());
        assertEquals(0, ((Actor) details.get(0)).getActions().size);
        assertTrue(driver.shows("Price: 2,500 coins"));
        driver.tap(driver.styled("track"));
        // Going on with a locked car only shows a message. The screen stays and selectedCarIndex
        // remains 0.
        assertTrue(driver.shows("Car is still locked."));
        driver.answer("Ok");
        assertTrue(driver.screen() instanceof SelectCarScreen);
        assertEquals(0, Settings.getInstance().selectedCarIndex);

        driver.tap(driver.button("Buy\ncar!"));
        assertTrue(driver.shows("Do you want to buy this car?"));
        driver.answer("Yes");
        assertTrue(driver.shows("Car unlocked!"));
        assertTrue(driver.shows("Total coins: 0"));

        driver.tap(driver.styled("right"));
        driver.play(1);
        assertTrue(driver.shows("Price: 5,000 coins"));
        driver.tap(driver.button("Buy\ncar!"));
        // With 0 coins left, the 5,000-coin car is refused and stays locked.
        assertTrue(driver.shows("You don't have enough coins."));
        driver.answer("Ok");
        assertFalse(TrackResults.getInstance().getGameUserData().isCarUnlocked(CarType.CAR_03));

        driver.tap(driver.styled("left"));
        driver.play(1);
        driver.choose((SelectBox<?>) GameDriver.field(driver.screen(), "ghostModeBox"), GhostMode.CURRENT_GAME);
        // Going on to the track screen with the bought second car is what stores index 1 and the
        // ghost choice, as the restart below confirms.
        tapTo(driver, driver.styled("track"), SelectTrackScreen.class);
        driver.dispose();

        driver = GameDriver.restart(null, null, null, null);
        assertTrue(TrackResults.getInstance().getGameUserData().isCarUnlocked(CarType.CAR_02));
        assertEquals(0, TrackResults.getInstance().getGameUserData().getTotalCoins());
        assertEquals(1, Settings.getInstance().selectedCarIndex);
        assertEquals(GhostMode.CURRENT_GAME.value, Settings.getInstance().raceGhostMode);
    }

    @Test
    public void theCarouselOpensAtTheSavedCarAndEachModeKeepsItsOwnGhostChoice() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        // The fourth car is unlocked and saved as index 3, so the carousel should open on page 3.
        TrackResults.getInstance().getGameUserData().forceUnlockCar(CarType.CAR_04);
        Settings.getInstance().selectedCarIndex = 3;
        Settings.getInstance().raceGhostMode = GhostMode.NONE.value;
        Settings.getInstance().timeTrialGhostMode = GhostMode.MY_BEST.value;
        toCarScreen(driver, "timeTrial");
        assertEquals(3, pager(driver, "carList").getCurrentPage());
        SelectBox<?> ghost = (SelectBox<?>) GameDriver.field(driver.screen(), "ghostModeBox");
        assertEquals(GhostMode.MY_BEST, ghost.getSelected());
        driver.choose(ghost, GhostMode.CURRENT_GAME);
        // In time trial the box writes timeTrialGhostMode only. raceGhostMode keeps its NONE
        // value.
        assertEquals(GhostMode.CURRENT_GAME.value, Settings.getInstance().timeTrialGhostMode);
        assertEquals(GhostMode.NONE.value, Settings.getInstance().raceGhostMode);

        driver.game.setScreen(new SelectCarScreen(driver.game, GameMode.MULTIPLAYER_SERVER), null);
        driver.until(driver::settled, 5);
        // A multiplayer server car screen has no ghost box, so the field is null.
        assertNull(GameDriver.field(driver.screen(), "ghostModeBox"));
    }
}
