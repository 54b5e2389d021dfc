/*
 * Plays a full time trial with a Pilot steering the player car. It starts from the main menu with
 * the MY_BEST ghost. The loop records three lap times, the banner text and coins paid at each lap
 * change, and how far the ghost is from the first lap's path during the second lap. It then checks
 * the saved TrackResult, the escape dialog and the results screen. Finally it restarts and checks
 * that the ghost replays the saved best lap. Pilot.release must run before the driver is disposed.
 */
package pl.talvolor.racehero.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.Pilot;
import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.car.LocalPlayerCar;
import pl.talvolor.racehero.game.ghost.GhostTrace;
import pl.talvolor.racehero.game.ghost.GhostTraceInfo;
import pl.talvolor.racehero.game.overlay.hud.Banner;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.trackresults.TrackResult;
import pl.talvolor.racehero.trackresults.TrackResults;

public class TimeTrialTest {

    private GameDriver driver;
    private Pilot pilot;

    @After
    public void end() {
        Pilot.release();
        driver.dispose();
    }

    @Test
    public void lapsAreTimedBonusesPaidAndTheBestLapComesBackAsAGhost() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        pilot = new Pilot(driver, 3);
        driver.tap(driver.styled("play"));
        driver.answer("No");
        next(PlayMenuScreen.class);
        driver.tap(driver.styled("timeTrial"));
        next(SelectCarScreen.class);
        driver.choose(((SelectCarScreen) driver.screen()).ghostModeBox, GhostMode.MY_BEST);
        driver.tap(driver.styled("track"));
        next(SelectTrackScreen.class);
        driver.tap(driver.styled("go"));
        RaceController race = startRace();
        LocalPlayerCar car = race.gameWorld.getPlayerCar();
        assertEquals(TrackType.TRACK_001, race.raceConfig.track);

        // Three laps; on the third the player brakes for a while, so it is the slowest.
        List<Long> laps = new ArrayList<>();
        List<String> banners = new ArrayList<>();
        // Player positions of the first lap, keyed by milliseconds since the lap began, so the
        // second lap can look up where the player was at the same time.
        TreeMap<Long, Vector2> firstLap = new TreeMap<>();
        // -1 means the ghost distance has not been measured yet. It is measured once.
        float ghostOff = -1;
        long lapStart = 0;
        while (laps.size() < 3) {
            // Time since the current lap began. lapStart moves to each lap's start time when a lap
            // completes.
            long elapsed = (long) race.session.currentTime - lapStart;
            if (laps.isEmpty()) {
                firstLap.put(elapsed, new Vector2(car.position));
            } else if (laps.size() == 1 && elapsed > 6000 && ghostOff < 0) {
                // floorEntry takes the last first-lap sample at or before this time. For example,
                // at 6010 ms into lap 2 it uses the position recorded at 6000 ms or earlier.
                ghostOff = car.ghost.ghostCar.position.dst(firstLap.floorEntry(elapsed).getValue());
            }
            // Coins before this step. Subtracting them after a lap change gives the bonus that
            // change paid.
            int coins = car.coins;
            // The brake is held only for the first 2500 ms of the third lap, which is what makes
            // that lap the slowest.
            pilot.hold(race.hud.controls.downButton, laps.size() == 2 && elapsed < 2500);
            pilot.drive();
            // The lap counter running ahead of the recorded laps means a lap has just finished.
            // Its time is the difference of the lap start times.
            if (car.getLap() != null && car.getLap() > laps.size()) {
                laps.add(car.getLapStartTime() - lapStart);
                lapStart = car.getLapStartTime();
                Banner banner = race.hud.banner;
                banners.add(banner.line1 + "|" + banner.line2 + "|" + (car.coins - coins));
            }
            // Stops the test if the race runs past 90 s instead of looping forever.
            assertTrue("lap " + laps.size() + " too long", race.session.currentTime < 90_000);
        }
        // The third lap is slower by design, so the best lap is the faster of the first two.
        long best = Math.min(laps.get(0), laps.get(1));
        assertTrue(laps.get(1) < laps.get(0) && laps.get(2) > laps.get(1));
        // The first lap ever on the track is a record and beats all three star times: 200 + 300 + 400.
        assertEquals("LAP TIME: " + GameUtils.formatTime(laps.get(0)) + "|BONUS: 900 COINS|900", banners.get(0));
        assertEquals("LAP TIME: " + GameUtils.formatTime(laps.get(1)) + "|BONUS: 50 COINS|50", banners.get(1));
        // A lap slower than the best gets no second banner line and no coins.
        assertEquals("LAP TIME: " + GameUtils.formatTime(laps.get(2)) + "|null|0", banners.get(2));
        // The session's finish time is the best lap, not the total of the laps.
        assertEquals(best, (long) race.session.finishTime);
        // In the second lap the ghost drives the first one.
        assertTrue("ghost " + ghostOff + " away", ghostOff >= 0 && ghostOff < 4);
        TrackResult result = TrackResults.getInstance().getResults().get(TrackType.TRACK_001);
        assertEquals(3, result.attempts);
        assertEquals(3, result.stars);
        assertEquals(best, result.results.first().time);
        assertEquals(best, result.bestLapTrace.time);

        // "Finish current time trial?" No goes on racing, yes shows the summary.
        int coins = car.coins;
        driver.press(Keys.ESCAPE);
        driver.answer("No");
        // race is reassigned below, so the lambda needs this effectively final copy.
        RaceController going = race;
        driver.hurry(() -> going.session.finished, 3);
        driver.press(Keys.ESCAPE);
        driver.answer("Yes");
        next(TimeTrialResultsScreen.class);
        List<String> texts = texts();
        // In stage order, each value label follows its caption label, hence index plus one.
        assertEquals("3", texts.get(texts.indexOf("Finished laps: ") + 1));
        assertEquals(GameUtils.formatTime(best), texts.get(texts.indexOf("Best lap time: ") + 1));
        assertEquals(GameUtils.formatNumber(coins), texts.get(texts.indexOf("Gathered coins: ") + 1));
        // The coins held when escape was pressed are what the results screen shows and what
        // GameUtils reports.
        assertEquals(coins, GameUtils.getCoins());

        // The next run replays the best lap: the ghost waits on its first frame and then follows it.
        driver.tap(driver.styled("restart"));
        race = startRace();
        GhostTrace ghost = race.gameWorld.getPlayerCar().ghost.bestTrace;
        assertEquals(best, ghost.time);
        assertEquals(result.bestLapTrace.trace.size, ghost.trace.size);
        Vector2 ghostCar = race.gameWorld.getPlayerCar().ghost.ghostCar.position;
        // Before the race runs, the ghost sits on the trace's first frame.
        assertEquals(ghost.trace.first().position, ghostCar);
        driver.play(3);
        long elapsed = (long) race.session.currentTime;
        GhostTraceInfo frame = ghost.trace.first();
        // A linear search for the trace frame whose time is nearest the elapsed race time.
        for (GhostTraceInfo info : ghost.trace) {
            if (Math.abs(info.time - elapsed) < Math.abs(frame.time - elapsed)) {
                frame = info;
            }
        }
        assertTrue(ghostCar.dst(frame.position) < 4);
        // More than 10 units from the first frame shows the ghost has moved on and is not still
        // waiting.
        assertTrue(ghostCar.dst(ghost.trace.first().position) > 10);
    }

    private RaceController startRace() throws InterruptedException {
        next(GameScreen.class);
        // Waits for the session's finished flag before handing back the race the Pilot is driving.
        driver.hurry(() -> pilot.race().session.finished, 5);
        return pilot.race();
    }

    private void next(Class<? extends AbstractScreen> type) throws InterruptedException {
        // hurry with settled, so taps land on a screen that has stopped changing.
        driver.hurry(() -> type.isInstance(driver.screen()) && driver.settled(), 5);
    }

    /** The texts of the labels on the screen, in stage order. */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        addTexts(driver.stage().getRoot(), texts);
        return texts;
    }

    /**
     * Depth-first over the stage tree. Only Label texts are collected, in child order, and other
     * leaf actors are skipped.
     */
    private static void addTexts(Group group, List<String> texts) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Label) {
                texts.add(((Label) child).getText().toString());
            } else if (child instanceof Group) {
                addTexts((Group) child, texts);
            }
        }
    }
}
