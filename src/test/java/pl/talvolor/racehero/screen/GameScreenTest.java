/*
 * Runs real races in the headless game through GameDriver and a Pilot that steers the player car,
 * checking the countdown, placings, HUD, prizes, pausing, cancelling, skid-mark cleanup and the
 * desktop debug keys. Each test starts a driver, either through the menus or by passing Pilot a
 * RaceConfig built by race. After every test, end calls Pilot.release and then disposes the
 * driver. Coins, wins and settings live in singletons (GameUtils, TrackResults, Settings), which
 * the tests read before and after a race to measure what the race paid.
 */
package pl.talvolor.racehero.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.Pilot;
import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.actor.pickup.Pickup;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.checkpoint.Checkpoint;
import pl.talvolor.racehero.game.effects.TrailRenderer;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.AnalyticsTracker;
import pl.talvolor.racehero.hub.Category;
import pl.talvolor.racehero.miscs.CameraController;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.RaceTextAssets;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.Difficulty;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.OpponentMode;
import pl.talvolor.racehero.miscs.enums.PowerUp;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.trackresults.TrackResults;

public class GameScreenTest {

    private GameDriver driver;
    /**
     * Receives every action passed to the three trackEvent methods, in call order; screen views
     * and exceptions are not recorded.
     */
    private final List<AnalyticsAction> events = new ArrayList<>();
    /**
     * Passed to GameDriver.start only in the tests that assert on events; the others pass null.
     */
    private final AnalyticsTracker tracker = new AnalyticsTracker() {
        public void trackScreen(String screenName) {
        }

        public void trackEvent(Category category, AnalyticsAction action) {
            events.add(action);
        }

        public void trackEventWithValue(Category category, AnalyticsAction action, String scenario, Long value) {
            events.add(action);
        }

        public void trackEventWithLabel(Category category, AnalyticsAction action, String details) {
            events.add(action);
        }

        public void trackException(String className, String message, boolean fatal) {
        }
    };

    @After
    public void end() {
        Pilot.release();
        driver.dispose();
    }

    /**
     * Taps a widget held in a field of the current screen, looked up by name through
     * GameDriver.field.
     */
    private void tap(String field) {
        driver.tap((Actor) GameDriver.field(driver.screen(), field));
    }

    private void to(Class<?> screen) throws InterruptedException {
        // Waits up to 5 for a screen of the given class that the driver also reports as settled,
        // so the next tap lands on a screen at rest.
        driver.until(() -> screen.isInstance(driver.screen()) && driver.settled(), 5);
    }

    @Test
    public void singleRaceFromTheMenusRunsToTheFinishPaysThePrizeOnceAndShowsTheResults() throws Exception {
        driver = GameDriver.start(null, null, tracker, null).skipSplash();
        Pilot pilot = new Pilot(driver);
        driver.tap(driver.styled("play"));
        // The play button first asks the sign-in question; answering No lets it move on to the
        // play menu.
        driver.answer("No");
        to(PlayMenuScreen.class);
        driver.tap(driver.styled("singleRace"));
        to(SelectCarScreen.class);
        driver.tap(driver.styled("track"));
        to(SelectTrackScreen.class);
        driver.tap(driver.styled("next"));
        to(RaceParamsScreen.class);
        // After one tap on laps minus and three on AI count minus, the asserts below expect three
        // cars and a lap label ending at 2/2.
        tap("lapsMinusButton");
        for (int i = 0; i < 3; i++) {
            tap("aiCountMinusButton");
        }
        RaceParamsScreen params = (RaceParamsScreen) driver.screen();
        // The awards are read off the params screen before the race, because the coin check after
        // the finish indexes them by place.
        int[] awards = {params.firstAward, params.secondAward, params.thirdAward};
        driver.tap(driver.styled("go"));
        to(GameScreen.class);

        // The countdown: 3, 2, 1, GO over the grid; nothing moves until it ends.
        RaceController race = pilot.race();
        PlayerCar player = race.gameWorld.getPlayerCar();
        assertEquals(3, race.gameWorld.cars.size);
        Vector2 grid = new Vector2(player.position);
        RaceTextAssets text = GameAssets.INSTANCE.raceTextAssets;
        Set<TextureRegion> banners = new HashSet<>();
        // Runs frames until race.session.finished turns true, collecting every banner image shown
        // meanwhile; the position check after it proves the player did not move during that time.
        driver.hurry(() -> {
            banners.add(race.hud.banner.image);
            return race.session.finished;
        }, 5);
        assertEquals(grid, player.position);
        // The check uses containsAll, so extra images and their order do not matter.
        assertTrue(banners.containsAll(List.of(text.countdownFirst, text.countdownSecond, text.countdownThird, text.goText)));

        // Drive two laps with the pad; AI cars race too.
        Array<PlayerCar> cars = race.gameWorld.cars;
        // Distances are stored before each drive step, so the place check below compares the car
        // order after the step with how far each car had got before it.
        Map<PlayerCar, Float> progress = new HashMap<>();
        boolean nitro = false;
        boolean coin = false;
        boolean hudChecked = false;
        // Each pass drives one step and then checks the race; the 120 000 limit on currentTime
        // fails the test instead of looping forever if the race never ends.
        while (!race.gameWorld.raceOver) {
            for (int i = 0; i < cars.size; i++) {
                progress.put(cars.get(i), cars.get(i).getDistance());
            }
            pilot.drive();
            assertTrue("race too long", race.session.currentTime < 120_000);
            if (race.hud.banner.visible) {
                banners.add(race.hud.banner.image);
            }
            boolean racing = true;
            for (int i = 0; i < cars.size; i++) {
                // Tracks whether any car has used nitro and whether every car is still without a
                // finish time; once one car finishes, the ordering check is skipped.
                nitro |= cars.get(i).nitroTime > 0;
                racing &= cars.get(i).getFinishTime() == null;
            }
            // Until someone finishes, places follow how far round the race each car had got.
            for (int i = 1; racing && i < cars.size; i++) {
                // The check assumes cars is kept sorted by place: distances of 900, 850 and 700 at
                // indexes 0, 1 and 2 pass, while 850 before 900 would fail.
                assertTrue(progress.get(cars.get(i - 1)) >= progress.get(cars.get(i)));
            }
            for (Pickup pickup : race.gameWorld.pickups) {
                // A coin pickup whose collectable field, read by reflection, has turned false
                // counts as picked up.
                coin |= pickup.kind == PowerUp.COIN && !(Boolean) GameDriver.field(pickup, "collectable");
            }
            // The HUD is checked once, on the first lap-1 frame where refreshTimer equals
            // refreshInterval, so the labels hold this frame's values; hudChecked keeps it to a
            // single check.
            if (race.session.lap == 1 && race.hud.refreshTimer == race.hud.refreshInterval && !hudChecked) {
                hudChecked = true;
                // The place is the player's index in cars plus one, so index 0 should show the
                // badge text 1/3.
                int place = race.gameWorld.cars.indexOf(player, true) + 1;
                assertEquals(place, (int) race.session.place);
                assertEquals(place + "/3", GameDriver.field(race.hud.badgeLabel, "placeText"));
                assertEquals("2/2", GameDriver.field(race.hud.lapCountLabel, "text"));
                assertEquals(GameUtils.format(player.coins), GameDriver.field(race.hud.coinBadge, "label"));
                assertEquals(race.hud.speedLabel.speed + " km/h", GameDriver.field(race.hud.speedLabel, "speedText"));
                assertTrue(race.hud.speedLabel.speed > 0);
            }
        }
        assertTrue(hudChecked);
        assertTrue(nitro && coin);
        assertTrue(banners.containsAll(List.of(text.raceTextCheckpoint, text.raceTextFinish)));
        assertEquals(2, (int) player.getLap());

        // The prize of the player's place, with the gathered coins, is paid at once.
        int place = race.gameWorld.cars.indexOf(player, true) + 1;
        int gathered = player.coins;
        // For example, 40 coins gathered in second place with awards 300, 200 and 100 gives 40 +
        // 200 = 240; a place after third would add nothing.
        int coins = gathered + (place <= 3 ? awards[place - 1] : 0);
        // This is read right after raceOver, before the results screen comes up, so it shows the
        // payment happens at once.
        assertEquals(coins, GameUtils.getCoins());
        assertEquals(place == 1 ? 1 : 0, TrackResults.getInstance().getGameUserData().getRaceWins());

        to(RaceResultsScreen.class);
        AbstractScreen results = driver.screen();
        // The array is indexed by place minus one; with three cars the place is at most 3, so the
        // index stays in range.
        assertTrue(driver.shows("Your result:   " + new String[] {"1st place!", "2nd place!", "3rd place!"}[place - 1]));
        // Two more seconds on the results screen must neither change the screen, nor pay a second
        // time, nor send a second RACE_FINISHED.
        driver.play(2);
        assertSame(results, driver.screen());
        assertEquals(coins, GameUtils.getCoins());
        assertEquals(1, events.stream().filter(e -> e == AnalyticsAction.RACE_FINISHED).count());

        driver.tap(driver.styled("back"));
        to(RaceParamsScreen.class);
    }

    /**
     * Builds a single race on TRACK_001 with CAR_01 for the given opponents and laps; the varargs
     * must hold at least three awards, or indexing them throws.
     */
    private static RaceConfig race(int opponents, int laps, int... awards) {
        return new RaceConfig(TrackType.TRACK_001, CarType.CAR_01, GameMode.SINGLE_RACE, GhostMode.NONE, opponents, laps,
                Difficulty.NORMAL, OpponentMode.RANDOM, awards[0], awards[1], awards[2]);
    }

    /** The car goes through every checkpoint and over the line, as the track's sensors would report it. */
    @SuppressWarnings("unchecked")
    private static void lap(RaceController race, PlayerCar car) {
        // The checkpoint list is read by reflection from the checkpoints holder.
        Array<Checkpoint> line = (Array<Checkpoint>) GameDriver.field(race.gameWorld.checkpoints, "checkpoints");
        // The loop runs to line.size inclusive, so the last step wraps to index 0 and crosses the
        // first checkpoint again to close the lap; with 4 checkpoints the order is 0, 1, 2, 3, 0.
        for (int i = 0; i <= line.size; i++) {
            car.onCheckpointCrossed(line.get(i % line.size));
        }
    }

    @Test
    public void theFinishPaysThePrizeOfThePlaceRecordsOnlyAWinAndRestartRunsTheRaceAgain() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        Pilot pilot = new Pilot(driver);
        Settings.getInstance().aiOpponentsCount = 3;
        Settings.getInstance().lapsCount = 1;
        pilot.start(race(3, 1, 300, 200, 100));
        // These arrays are indexed by how many opponents finish ahead of the player, from 0 to 3;
        // fourth place shows no exclamation mark and the text for no award.
        String[] results = {"1st place!", "2nd place!", "3rd place!", "4th place"};
        String[] awards = {"300", "200", "100", "- no award -"};
        int[] prizes = {300, 200, 100, 0};
        for (int ahead = 0; ahead < 4; ahead++) {
            // Every round after the first restarts from the results screen and waits out the
            // countdown before any laps are forced.
            if (ahead > 0) {
                driver.tap(driver.styled("restart"));
                to(GameScreen.class);
                driver.hurry(() -> pilot.race().session.finished, 5);
            }
            RaceController race = pilot.race();
            PlayerCar player = race.gameWorld.getPlayerCar();
            // Coins and wins are read again each round because the payments from earlier rounds
            // add up.
            int coins = GameUtils.getCoins();
            int wins = TrackResults.getInstance().getGameUserData().getRaceWins();
            List<PlayerCar> opponents = new ArrayList<>();
            for (PlayerCar car : race.gameWorld.cars) {
                if (car != player) {
                    opponents.add(car);
                }
            }
            // The chosen opponents finish half a second apart before the player does, so with
            // ahead = 2 the player is third, earns 100 and records no win.
            for (int i = 0; i < ahead; i++) {
                lap(race, opponents.get(i));
                driver.play(0.5f);
            }
            lap(race, player);
            driver.play(3.5f);
            assertTrue(race.gameWorld.raceOver);
            assertEquals(ahead + 1, race.gameWorld.cars.indexOf(player, true) + 1);
            // The expected total is the stored coins before the race, plus the coins gathered,
            // plus the prize for the place: for example 1000 + 15 + 300 when nobody finishes
            // ahead.
            assertEquals(coins + player.coins + prizes[ahead], GameUtils.getCoins());
            assertEquals(wins + (ahead == 0 ? 1 : 0), TrackResults.getInstance().getGameUserData().getRaceWins());
            to(RaceResultsScreen.class);
            assertTrue(driver.shows("Your result:   " + results[ahead]));
            String award = awards[ahead];
            // Searches the stage for a label whose text is exactly the award string for this
            // place.
            driver.find(driver.stage(), Label.class, label -> award.contentEquals(label.getText()));
        }
    }

    @Test
    public void backOpensTheCancelDialogThatStopsTheRaceNoGoesOnAndYesPaysTheCoinsAndLeaves() throws Exception {
        driver = GameDriver.start(null, null, tracker, null).skipSplash();
        Pilot pilot = new Pilot(driver);
        RaceController race = pilot.start(race(1, 3, 0, 0, 0));
        PlayerCar player = race.gameWorld.getPlayerCar();
        // getLap can be null, so it is checked before unboxing; the pilot drives for at most 40
        // until the player reaches lap 1.
        assertTrue(pilot.driveUntil(() -> player.getLap() != null && player.getLap() == 1, 40));
        assertTrue(player.coins > 0);

        driver.press(Keys.BACK);
        assertTrue(driver.shows("Cancel current race?"));
        // Position and race time are captured while the cancel dialog is open; a second of play
        // must leave both unchanged.
        Vector2 at = new Vector2(player.position);
        float time = race.session.currentTime;
        driver.play(1);
        assertEquals(at, player.position);
        assertEquals(time, race.session.currentTime, 0);
        driver.answer("No");
        assertFalse(driver.shows("Cancel current race?"));
        // After No, the test waits for session.finished again before driving and checking that the
        // car moves.
        driver.hurry(() -> race.session.finished, 5);
        pilot.drive(0.5f);
        assertNotEquals(at, player.position);

        // The host pausing the app stops the race too.
        driver.game.pause();
        at.set(player.position);
        driver.play(1);
        assertEquals(at, player.position);
        driver.game.resume();
        pilot.drive(0.5f);
        assertNotEquals(at, player.position);

        driver.press(Keys.BACK);
        // Coins gathered so far are read before Yes; the assert expects the stored total to equal
        // exactly these, so this run starts with none stored.
        int gathered = player.coins;
        driver.answer("Yes");
        assertEquals(gathered, GameUtils.getCoins());
        assertTrue(events.contains(AnalyticsAction.RACE_CANCELED));
        to(RaceParamsScreen.class);
    }

    @Test
    public void skidMarksThatRunOutInTheSameFrameAreAllRemoved() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        RaceController race = new Pilot(driver).start(race(1, 3, 0, 0, 0));
        TrailRenderer marks = race.gameWorld.trails;
        // Clearing first leaves only the three added segments; their near-zero width makes all
        // three run out in the next frame, and that single frame must remove every one of them.
        marks.segments.clear();
        for (int i = 0; i < 3; i++) {
            marks.addSegment(new Vector2(i, 0), new Vector2(i, 1));
            marks.segments.peek().width = 0.001f;
        }
        driver.frame();
        assertEquals(0, marks.segments.size);
    }

    @Test
    public void backInATestTracksRaceGoesToThePlayMenu() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        new Pilot(driver).start(new RaceConfig(TrackType.TRACK_001, CarType.CAR_01, GameMode.TEST_TRACKS, GhostMode.NONE));
        driver.press(Keys.BACK);
        to(PlayMenuScreen.class);
    }

    @Test
    public void desktopDebugKeysFreeTheCameraMoveAndZoomItAndRebuildTheRace() throws Exception {
        driver = GameDriver.start(null, null, null, null).skipSplash();
        Pilot pilot = new Pilot(driver);
        RaceController race = pilot.start(race(1, 3, 0, 0, 0));
        CameraController camera = race.camera;
        pilot.drive(1);
        assertTrue(camera.hasTarget());
        // ENTER frees the camera even on the headless host; only the movement and zoom keys below
        // need a desktop application type.
        driver.press(Keys.ENTER);
        assertFalse(camera.hasTarget());

        // Elsewhere than on the desktop the keys do nothing.
        Vector2 at = new Vector2(camera.position);
        // GameDriver.keys is static and shared, so the finally block clears it and no key stays
        // held for later tests.
        GameDriver.keys.add(Keys.LEFT);
        driver.play(1);
        assertEquals(at, camera.position);

        Application host = Gdx.app;
        // The proxy answers getType with Desktop and forwards every other call to the real
        // headless application, so only the platform check changes.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? ApplicationType.Desktop : method.invoke(host, args));
        try {
            render(1);
            // One second of LEFT moves the camera 5 units left; with SHIFT_LEFT held, one second
            // of UP moves it 25 units.
            assertEquals(at.x - 5, camera.position.x, 0.01f);
            assertEquals(at.y, camera.position.y, 0.01f);
            GameDriver.keys.clear();
            GameDriver.keys.addAll(List.of(Keys.UP, Keys.SHIFT_LEFT));
            render(1);
            assertEquals(at.y + 25, camera.position.y, 0.01f);
            GameDriver.keys.clear();
            GameDriver.keys.add(Keys.DEL);
            render(0.1f);
            assertEquals(new Vector2(0, 0), camera.position);

            float scale = camera.scale;
            GameDriver.keys.clear();
            GameDriver.keys.add(Keys.COMMA);
            render(1);
            // COMMA adds 1 to the scale per second; PERIOD then takes half a second off, leaving
            // scale + 1 - 0.5 = scale + 0.5; SLASH puts the scale back to 1.
            assertEquals(scale + 1, camera.scale, 0.01f);
            GameDriver.keys.clear();
            GameDriver.keys.add(Keys.PERIOD);
            render(0.5f);
            assertEquals(scale + 0.5f, camera.scale, 0.01f);
            GameDriver.keys.clear();
            GameDriver.keys.add(Keys.SLASH);
            render(0.1f);
            assertEquals(1, camera.scale, 0);

            // R: a new race on the grid.
            GameDriver.keys.clear();
            Object world = race.gameWorld;
            // R is sent as a keyUp straight to the input processor rather than held in
            // GameDriver.keys.
            Gdx.input.getInputProcessor().keyUp(Keys.R);
            render(1);
            assertNotSame(world, race.gameWorld);
            // The rebuilt world holds the config's one opponent plus the player, with no laps yet
            // and the race time at zero.
            assertEquals(2, race.gameWorld.cars.size);
            for (PlayerCar car : race.gameWorld.cars) {
                assertNull(car.getLap());
            }
            assertEquals(0, race.session.currentTime, 0);
        } finally {
            // Restoring Gdx.app in finally keeps the proxy from outliving a failed assert.
            Gdx.app = host;
            GameDriver.keys.clear();
        }
    }

    /** Frames with the desktop stand-in as Gdx.app (GameDriver.frame needs the headless one). */
    private void render(float seconds) {
        // The number of frames is seconds divided by GameDriver.STEP, rounded; game.render is
        // called directly because GameDriver.frame needs the headless Gdx.app.
        for (int i = 0; i < Math.round(seconds / GameDriver.STEP); i++) {
            driver.game.render();
        }
    }
}
