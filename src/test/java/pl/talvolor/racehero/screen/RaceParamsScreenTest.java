/*
 * Checks the race parameters screen. The test reaches the screen through the menus or sets it
 * directly, changes opponents, laps, difficulty and opponent cars, and reads the place-award
 * labels through GameDriver.field after each change. The first test then starts the race, reads
 * the screen's RaceConfig, and restarts the game to confirm the choices were saved in Settings.
 * The second test covers award floors and the bounds of the counters.
 */
package pl.talvolor.racehero.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.Difficulty;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.OpponentMode;

public class RaceParamsScreenTest {

    private GameDriver driver;

    @After
    public void end() {
        driver.dispose();
    }

    /**
     * Builds the field name from the place, so "first" reads firstPlaceAwardLabel.
     */
    private String award(String place) {
        return ((Label) GameDriver.field(driver.screen(), place + "PlaceAwardLabel")).getText().toString();
    }

    private void awards(String first, String second, String third) {
        assertEquals(first, award("first"));
        assertEquals(second, award("second"));
        assertEquals(third, award("third"));
    }

    /** Taps the n-th "-" or "+" button: 0 is the opponents' row, 1 the laps row. */
    private void tap(String sign, int row, int times) {
        for (int i = 0; i < times; i++) {
            driver.tap((com.badlogic.gdx.scenes.scene2d.Actor) GameDriver.field(driver.screen(),
                    (row == 0 ? "aiCount" : "laps") + (sign.equals("+") ? "PlusButton" : "MinusButton")));
        }
    }

    @Test
    public void choicesChangeTheAwardsTheRaceGetsThemAndTheyAreSaved() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        SelectCarScreenTest.toCarScreen(driver, "singleRace");
        SelectCarScreenTest.tapTo(driver, driver.styled("track"), SelectTrackScreen.class);
        SelectCarScreenTest.tapTo(driver, driver.styled("next"), RaceParamsScreen.class);
        // Defaults on a fresh start are five opponents and three laps.
        assertEquals("5", ((Label) GameDriver.field(driver.screen(), "aiCountLabel")).getText().toString());
        assertEquals("3", ((Label) GameDriver.field(driver.screen(), "lapsLabel")).getText().toString());
        awards("135 coins", "80 coins", "40 coins");

        // Five taps from 5 leave 1, not 0, so the opponent count stops at 1. With a single
        // opponent, only first place is paid.
        tap("-", 0, 5);
        assertEquals("1", ((Label) GameDriver.field(driver.screen(), "aiCountLabel")).getText().toString());
        awards("60 coins", " - no award -", " - no award -");
        // Nine taps from 3 would reach 12, but the label shows 10, so laps stop at 10.
        tap("+", 1, 9);
        assertEquals("10", ((Label) GameDriver.field(driver.screen(), "lapsLabel")).getText().toString());
        awards("110 coins", " - no award -", " - no award -");
        driver.choose((SelectBox<?>) GameDriver.field(driver.screen(), "difficultySelect"), Difficulty.EXTREME);
        awards("225 coins", " - no award -", " - no award -");
        driver.choose((SelectBox<?>) GameDriver.field(driver.screen(), "aiCarsSelect"), OpponentMode.SAME_OR_WORSE);
        awards("90 coins", " - no award -", " - no award -");

        // The choices reach the race through the "go" button. The values asserted below come from
        // the RaceConfig held by the new GameScreen.
        driver.tap(driver.styled("go"));
        driver.until(() -> driver.screen() instanceof GameScreen, 5);
        RaceConfig race = (RaceConfig) GameDriver.field(driver.screen(), "raceConfig");
        assertEquals(90, race.firstAward);
        assertEquals(0, race.secondAward);
        assertEquals(Difficulty.EXTREME, race.difficulty);
        assertEquals(OpponentMode.SAME_OR_WORSE, race.opponentMode);
        assertEquals(1, race.opponentCount);
        assertEquals(10, race.lapCount);
        // The driver is disposed here and a new one is created. The @After method then disposes
        // only the restarted driver.
        driver.dispose();

        // After the restart, Settings holds what the screen stored: the enum values for difficulty
        // and opponent cars, and the two counts.
        driver = GameDriver.restart(null, null, null, null);
        Settings settings = Settings.getInstance();
        assertEquals(Difficulty.EXTREME.value, settings.selectedDifficultyIndex);
        assertEquals(OpponentMode.SAME_OR_WORSE.value, settings.aiCarsType);
        assertEquals(1, settings.aiOpponentsCount);
        assertEquals(10, settings.lapsCount);
    }

    @Test
    public void awardsFollowTrackAndCarHaveFloorsAndPayOnlyPlacesThereAreOpponentsFor() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        Settings settings = Settings.getInstance();
        // Index 11 is the last of the twelve tracks and 6 the last of the seven cars, as the other
        // screen tests count them. These give the highest awards.
        settings.selectedTrackIndex = 11;
        settings.selectedCarIndex = 6;
        // Setting the screen directly skips the menus, so the screen reads the Settings values
        // just assigned.
        driver.game.setScreen(new RaceParamsScreen(driver.game, GameMode.SINGLE_RACE), null);
        driver.until(driver::settled, 5);
        awards("1,950 coins", "1,170 coins", "585 coins");

        settings.selectedTrackIndex = 0;
        settings.selectedCarIndex = 0;
        settings.selectedDifficultyIndex = Difficulty.VERY_EASY.value;
        settings.aiCarsType = OpponentMode.SAME_OR_WORSE.value;
        settings.aiOpponentsCount = 4;
        settings.lapsCount = 1;
        driver.game.setScreen(new RaceParamsScreen(driver.game, GameMode.SINGLE_RACE), null);
        driver.until(driver::settled, 5);
        // Going from 4 to 3 opponents still pays all three places. Going to 2 drops third place,
        // so a place pays only when there are at least that many opponents.
        tap("-", 0, 1);
        awards("15 coins", "10 coins", "5 coins");
        tap("-", 0, 1);
        awards("15 coins", "10 coins", " - no award -");
        // Laps already at 1 stay at 1. The tap writes straight to Settings without pressing "go".
        tap("-", 1, 1);
        assertEquals(1, settings.lapsCount);
        // Four taps from 2 would reach 6, but the count stops at 5.
        tap("+", 0, 4);
        assertEquals(5, settings.aiOpponentsCount);
    }
}
