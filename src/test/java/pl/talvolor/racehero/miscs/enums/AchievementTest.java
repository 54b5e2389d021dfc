/*
 * Checks which Play Games achievement unlocks and leaderboard scores the game sends. Services acts
 * as the play-services platform and records each call as a string. playGamesCalls keeps only the
 * "unlockAchievement <id>" and "submitScore <id> <value>" entries, and unlock and score build the
 * expected strings in the same form. The first test plays a time-trial lap from start to finish
 * through GameDriver and the quit dialog. The second calls the grant methods directly with counts
 * around each tier's threshold and confirms that nothing is sent while signed out.
 */
package pl.talvolor.racehero.miscs.enums;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.Services;
import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.checkpoint.Checkpoint;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.hub.PlayServices;
import pl.talvolor.racehero.hub.PlayServicesDelegate;
import pl.talvolor.racehero.screen.GameScreen;

public class AchievementTest {

    private final Services playGames = new Services();
    private GameDriver driver;

    @After
    public void end() {
        if (driver != null) {
            driver.dispose();
        }
    }

    @Test
    public void aSignedInPlayersTimeTrialResultUnlocksTiersAndPostsScores() throws Exception {
        // The player is signed in before the main menu is reached, so the race result is reported.
        playGames.signedIn = true;
        driver = playGames.toMainMenu();
        // One time-trial lap of 23 s on track 01 (three stars, 900 coins), then "finish".
        driver.game.setScreen(new GameScreen(driver.game, new RaceConfig(TrackType.TRACK_001, CarType.CAR_01, GameMode.TIME_TRIAL, GhostMode.NONE)), null);
        driver.frame();
        RaceController race = ((GameScreen) driver.screen()).raceController;
        driver.hurry(() -> race.session.finished, 5);
        @SuppressWarnings("unchecked")
        Array<Checkpoint> checkpoints = (Array<Checkpoint>) GameDriver.field(race.gameWorld.checkpoints, "checkpoints");
        // Every checkpoint is crossed, index 0 included, which starts the lap and then passes the
        // rest in order.
        for (Checkpoint checkpoint : checkpoints) {
            race.gameWorld.getPlayerCar().onCheckpointCrossed(checkpoint);
        }
        // Setting the clock to 23000 before crossing the first checkpoint again ends the lap at
        // exactly 23 s.
        race.session.currentTime = 23000;
        race.gameWorld.getPlayerCar().onCheckpointCrossed(checkpoints.first());
        // Escape and then "Yes" leave the race, which sends the unlocks and scores listed below.
        driver.press(Keys.ESCAPE);
        driver.answer("Yes");
        // The lists are compared in order, so unlocks must be sent before scores and in exactly
        // this sequence.
        assertEquals(Arrays.asList(unlock(Achievement.UNLOCK_1_CAR), unlock(Achievement.GET_1_STAR),
                unlock(Achievement.GATHER_100_COINS), score(Statistic.TRACK_001, 23000), score(Statistic.RICHEST_DRIVER, 900),
                score(Statistic.MOST_RACE_WINS, 0), score(Statistic.MOST_STARS, 3), score(Statistic.TOTAL_LAPS, 1)),
                playGamesCalls());
    }

    @Test
    public void eachTierUnlocksAtItsThresholdAndNothingIsSentWhenSignedOut() {
        // No GameDriver is started here, so Analytics is connected to the recording platform
        // directly.
        Analytics.gameServices = new PlayServicesDelegate(playGames.as(PlayServices.class));
        playGames.signedIn = true;
        // 4 stars pass the 1-star tier but not the 5-star one.
        assertEquals(unlocks(Achievement.GET_1_STAR), sent(() -> Achievement.grantStarAchievements(4)));
        // Tiers add up: 30 stars unlock every star tier from 1 to 30 in one call.
        assertEquals(unlocks(Achievement.GET_1_STAR, Achievement.GET_5_STARS, Achievement.GET_10_STARS, Achievement.GET_20_STARS,
                Achievement.GET_30_STARS), sent(() -> Achievement.grantStarAchievements(30)));
        assertEquals(unlocks(Achievement.UNLOCK_1_CAR, Achievement.UNLOCK_3_CARS), sent(() -> Achievement.grantCarAchievements(4)));
        assertEquals(unlocks(Achievement.WIN_1_RACE, Achievement.WIN_5_RACES, Achievement.WIN_10_RACES),
                sent(() -> Achievement.grantRaceAchievements(10)));
        // 99 is one below the 100-coin threshold, so nothing is unlocked.
        assertEquals(unlocks(), sent(() -> Achievement.grantCoinAchievements(99)));
        assertEquals(unlocks(Achievement.GATHER_100_COINS, Achievement.GATHER_1K_COINS, Achievement.GATHER_10K_COINS,
                Achievement.GATHER_50K_COINS, Achievement.GATHER_100K_COINS), sent(() -> Achievement.grantCoinAchievements(150000)));
        // Every track has a leaderboard Statistic of the same name.
        for (TrackType track : TrackType.values()) {
            assertEquals(track.name(), Statistic.fromTrackType(track).name());
        }

        playGames.signedIn = false;
        // Once signed out, no grant and not even a direct submitProgress sends anything.
        assertEquals(unlocks(), sent(() -> {
            Achievement.grantStarAchievements(30);
            Achievement.grantCarAchievements(5);
            Achievement.grantRaceAchievements(100);
            Achievement.grantCoinAchievements(200000);
            Statistic.submitProgress(Statistic.MOST_STARS, 30);
        }));
    }

    private List<String> sent(Runnable grant) {
        // Earlier calls are cleared first, so only what grant sends is returned.
        playGames.calls.clear();
        grant.run();
        return playGamesCalls();
    }

    /** The unlocks and scores sent so far. */
    private List<String> playGamesCalls() {
        List<String> sent = new ArrayList<>();
        for (String call : playGames.calls) {
            if (call.startsWith("unlockAchievement ") || call.startsWith("submitScore ")) {
                sent.add(call);
            }
        }
        return sent;
    }

    private static String unlock(Achievement achievement) {
        return "unlockAchievement " + achievement.playId;
    }

    private static String score(Statistic board, long value) {
        return "submitScore " + board.playId + " " + value;
    }

    private static List<String> unlocks(Achievement... achievements) {
        List<String> unlocks = new ArrayList<>();
        for (Achievement achievement : achievements) {
            unlocks.add(unlock(achievement));
        }
        return unlocks;
    }
}
