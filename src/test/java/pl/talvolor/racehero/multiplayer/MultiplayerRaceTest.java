/*
 * Tests two-phone Bluetooth multiplayer from the side of one phone. Link implements
 * MultiplayerController. Everything the game sends is passed through JSON and stored in sent. The
 * other phone's messages are serialized and handed to MultiplayerManager.handleMessage on a
 * separate thread, which is joined before the test goes on. Services records toasts. The tests
 * walk the menus with GameDriver and check the start handshake, ghost updates, finishing, the
 * waiting dialog's thread, the lobby's rules and cancelling or losing the link. end resets the
 * static MultiplayerManager so that no test's state leaks into the next.
 */
package pl.talvolor.racehero.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.Services;
import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.checkpoint.Checkpoint;
import pl.talvolor.racehero.hub.MultiplayerController;
import pl.talvolor.racehero.hub.PlayServices;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.screen.AbstractScreen;
import pl.talvolor.racehero.screen.GameScreen;
import pl.talvolor.racehero.screen.MultiplayerScreen;
import pl.talvolor.racehero.screen.PlayMenuScreen;
import pl.talvolor.racehero.screen.RaceResultsScreen;
import pl.talvolor.racehero.screen.SelectCarScreen;
import pl.talvolor.racehero.screen.SelectTrackScreen;

/**
 * Job 14, game side: one phone's game against a stand-in of the Bluetooth link. The other phone is
 * played by delivering its messages to MultiplayerManager.handleMessage from a reader thread.
 */
public class MultiplayerRaceTest {

    /** The link as the platform hands it to the game: it keeps each message as it went on the wire. */
    static final class Link implements MultiplayerController {
        final Json json = new Json(JsonWriter.OutputType.minimal);
        /**
         * send may be called from the reader thread that deliver starts, so send, types and last
         * all lock the Link before touching sent.
         */
        final List<MultiplayerMessage> sent = new ArrayList<>();
        /**
         * volatile, so values the test sets are seen by the game's other threads, such as
         * deliver's reader thread.
         */
        volatile boolean bluetooth = true, server, connected;
        volatile String[] devices = {};
        volatile String connectedTo;

        @Override
        public synchronized void send(MultiplayerMessage message) {
            // Going to JSON and back records only what survives the wire, and stores a new object
            // that later changes to the game's message cannot alter.
            sent.add(json.fromJson(MultiplayerMessage.class, json.toJson(message, MultiplayerMessage.class)));
        }

        synchronized List<MessageType> types() {
            List<MessageType> types = new ArrayList<>();
            sent.forEach(message -> types.add(message.t));
            return types;
        }

        synchronized MultiplayerMessage last(MessageType type) {
            // Searches from the newest message back and returns the latest of the type, or null if
            // none was sent.
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (sent.get(i).t == type) {
                    return sent.get(i);
                }
            }
            return null;
        }

        /** The other phone's message, read from the wire on the service's reader thread. */
        void deliver(MultiplayerMessage message) throws InterruptedException {
            String wire = json.toJson(message, MultiplayerMessage.class);
            // handleMessage runs off the test thread, as it would on a device. join makes its
            // effects complete before the next assertion.
            Thread reader = new Thread(() -> MultiplayerManager.handleMessage(json.fromJson(MultiplayerMessage.class, wire)));
            reader.start();
            reader.join();
        }

        void lose() throws InterruptedException {
            // The flag is cleared before the callback runs, so isConnected already reports false
            // inside it.
            connected = false;
            Thread reader = new Thread(MultiplayerManager::handleConnectionLost);
            reader.start();
            reader.join();
        }

        /**
         * Starting the server works only while bluetooth is on, which
         * lobbyGoesOnOnlyWithAConnection relies on.
         */
        public void startServer() { server = bluetooth; }
        public boolean isServerStarted() { return server; }
        /**
         * Discovery ends at once: it finds one device while bluetooth is on and none otherwise,
         * and isDiscovering is always false.
         */
        public void startDiscovery() { devices = bluetooth ? new String[] {"Phone A"} : new String[0]; }
        public boolean isDiscovering() { return false; }
        public String[] getDiscoveredDevices() { return devices; }
        public void cancelDiscovery() { }
        public void reset() { }
        public void connect(String name) { connectedTo = name; connected = true; }
        public boolean isConnected() { return connected; }
        public String getRemoteDeviceName() { return "Phone A"; }
        /**
         * Clearing server here is what lobbyGoesOnOnlyWithAConnection checks after the lobby is
         * left.
         */
        public void stop() { server = false; connected = false; }
    }

    private final Link link = new Link();
    private final Services services = new Services();
    private GameDriver driver;

    @After
    public void end() {
        // MultiplayerManager keeps static state (game, finish times), so it is reset even when a
        // test fails.
        MultiplayerManager.reset();
        if (driver != null) {
            driver.dispose();
        }
    }

    private boolean toasts(String text) {
        return services.calls.contains("showToast " + text);
    }

    /** A fresh install, past the splash, on the given screen. */
    private void open(Function<RaceHeroGame, AbstractScreen> screen) throws Exception {
        driver = GameDriver.start(services.as(PlayServices.class), null, null, link).skipSplash();
        driver.game.setScreen(screen.apply(driver.game), null);
        // Half a second of play lets the new screen appear before its buttons are looked up.
        driver.play(0.5f);
    }

    /** Taps a button and lets the screen switch it starts end. */
    private void go(Button button) {
        driver.tap(button);
        driver.play(1.5f);
    }

    private GameScreen raceScreen() throws InterruptedException {
        // Waits up to 3 for the race screen to be current and settled before its controller is
        // read.
        driver.until(() -> driver.screen() instanceof GameScreen && driver.settled(), 3);
        return (GameScreen) driver.screen();
    }

    private static MultiplayerMessage message(MessageType type) {
        return new MultiplayerMessage().reset(type);
    }

    /** The server's start: track 1 (3 laps), its car, and the client's start pose. */
    private static MultiplayerMessage serverReady() {
        MultiplayerMessage ready = message(MessageType.SERVER_READY);
        ready.trackType = TrackType.TRACK_001;
        ready.lapsCount = 3;
        ready.c.carType = CarType.CAR_03;
        // The client's start pose. The client test expects its player car at exactly this
        // position.
        ready.c.p.set(18.666668f, 61.666668f);
        ready.c.r = 90;
        return ready;
    }

    private static MultiplayerMessage finished(long millis) {
        MultiplayerMessage finished = message(MessageType.CLIENT_FINISHED);
        finished.c.finishTime = millis;
        return finished;
    }

    /** The player's car crosses the track's checkpoints in order, as its contacts report them, for the laps. */
    @SuppressWarnings("unchecked")
    private static void driveLaps(RaceController race, int laps) {
        Array<Checkpoint> checkpoints = (Array<Checkpoint>) GameDriver.field(race.gameWorld.checkpoints, "checkpoints");
        PlayerCar car = race.gameWorld.getPlayerCar();
        car.onCheckpointCrossed(checkpoints.get(0));
        // i runs from 1 to laps times the number of checkpoints, and i % size wraps so that each
        // lap ends on checkpoint 0. For example, 3 laps over 4 checkpoints give
        // 0,1,2,3,0,1,2,3,0,1,2,3,0.
        for (int i = 1; i <= laps * checkpoints.size; i++) {
            car.onCheckpointCrossed(checkpoints.get(i % checkpoints.size));
        }
    }

    /** Back to the lobby with the link still up, as SelectCarScreen's back does, then on to the race. */
    private GameScreen enterRace(GameMode side) throws Exception {
        // Marked as connected first, so the lobby lets next go on.
        link.connected = true;
        driver.game.setScreen(new MultiplayerScreen(driver.game, side), null);
        driver.frame();
        go(driver.styled("next"));
        // Only the server picks a track.
        if (side == GameMode.MULTIPLAYER_SERVER) {
            go(driver.styled("track"));
        }
        driver.tap(driver.styled("go"));
        // The client then waits until the server's SERVER_READY arrives, which starts its race.
        if (side == GameMode.MULTIPLAYER_CLIENT) {
            driver.until(() -> driver.shows("Waiting for other players"), 2);
            link.deliver(serverReady());
        }
        return raceScreen();
    }

    @Test
    public void serverRacesTheClientAsAGhostAndBothSeeTheResults() throws Exception {
        driver = GameDriver.start(services.as(PlayServices.class), null, null, link).skipSplash();
        go(driver.styled("play"));
        driver.answer("No");
        go(driver.styled("multiplayer"));
        assertTrue(driver.shows("Create server or join existing game."));
        // A client counts as connected as soon as the server starts.
        link.connected = true;
        go(driver.styled("startServer"));
        driver.until(() -> driver.shows("Server started. Client connected."), 3);
        AbstractScreen lobby = driver.screen();
        go(driver.styled("next"));
        // The lobby's status poller stops once the game moves on.
        assertEquals(true, GameDriver.field(lobby, "serverStopped"));
        go(driver.styled("track"));
        driver.tap(driver.styled("go"));
        RaceController race = raceScreen().raceController;

        // After go, the server announces the race with its track, laps and car, and then waits.
        MultiplayerMessage ready = link.last(MessageType.SERVER_READY);
        assertEquals(TrackType.TRACK_001, ready.trackType);
        assertEquals(3, ready.lapsCount);
        assertEquals(CarType.CAR_01, ready.c.carType);
        // ready.c.p is the pose handed to the client, not the server's own position.
        assertNotEquals(race.gameWorld.getPlayerCar().position, ready.c.p);
        assertTrue(toasts("Waiting for other player..."));
        // The start sequence must not run until the client reports that it is ready.
        assertFalse(race.hud.banner.finished);

        MultiplayerMessage loaded = message(MessageType.CLIENT_LOADED_AND_READY);
        loaded.c.carType = CarType.CAR_02;
        loaded.c.p.set(ready.c.p);
        loaded.c.r = 90;
        // The client's reply carries its car and pose. The server answers with its own params and
        // then RACE_START, in that order.
        link.deliver(loaded);
        assertEquals(List.of(MessageType.SERVER_READY, MessageType.CLIENT_RACE_PARAMS, MessageType.RACE_START), link.types());
        assertEquals(race.gameWorld.getPlayerCar().position, link.last(MessageType.CLIENT_RACE_PARAMS).c.p);
        // The client appears as a ghost with the car type and pose it reported.
        assertTrue(race.gameWorld.ghost.hasGhost);
        assertEquals(CarType.CAR_02, GameDriver.field(race.gameWorld.ghost.ghost, "carType"));
        assertEquals(ready.c.p, race.gameWorld.ghost.ghost.position);
        assertTrue(race.hud.banner.finished);
        driver.until(() -> race.session.finished, 6);

        // While racing, the server keeps sending its params. After 2 s the latest one must match
        // its position within 0.5, with t above 1900.
        driver.play(2);
        MultiplayerMessage own = link.last(MessageType.CLIENT_RACE_PARAMS);
        assertTrue(race.gameWorld.getPlayerCar().position.dst(own.c.p) < 0.5f);
        assertTrue(own.c.t > 1900);
        // Remote params set the ghost's position and rotation directly.
        MultiplayerMessage moved = message(MessageType.CLIENT_RACE_PARAMS);
        moved.c.p.set(ready.c.p.x + 3, ready.c.p.y);
        moved.c.r = 45;
        moved.c.t = 2000;
        link.deliver(moved);
        assertEquals(moved.c.p, race.gameWorld.ghost.ghost.position);
        assertEquals(45, race.gameWorld.ghost.ghost.rotation, 0);

        // Three laps finish the race, and CLIENT_FINISHED must carry the local finish time.
        driveLaps(race, 3);
        driver.play(3.5f);
        long finish = race.gameWorld.getPlayerCar().getFinishTime();
        assertEquals(finish, link.last(MessageType.CLIENT_FINISHED).c.finishTime);
        driver.play(1);
        // The server stays in the race until the client has finished too.
        assertTrue(driver.screen() instanceof GameScreen);

        // The client finishes 1.5 s later, so the results show first place and both times.
        link.deliver(finished(finish + 1500));
        driver.until(() -> driver.screen() instanceof RaceResultsScreen && driver.settled(), 3);
        assertTrue(driver.shows("Your result:   1st place!"));
        assertTrue(driver.shows(GameUtils.formatTime(finish)));
        assertTrue(driver.shows(GameUtils.formatTime(finish + 1500)));
    }

    @Test
    public void clientJoinsWaitsForTheServerAndStartsOnItsSignal() throws Exception {
        open(PlayMenuScreen::new);
        go(driver.styled("multiplayer"));
        go(driver.styled("joinGame"));
        driver.until(() -> driver.shows("Bluetooth devices found."), 3);
        // The button's label includes this exact whitespace and these line breaks.
        driver.tap(driver.button("\n      Connect      \n\n"));
        driver.until(() -> driver.shows("Connected to the server!"), 3);
        assertEquals("Phone A", link.connectedTo);
        go(driver.styled("next"));
        driver.tap(driver.styled("go"));
        driver.until(() -> driver.shows("Waiting for other players"), 2);
        // Without SERVER_READY the client stays on car selection.
        driver.play(1);
        assertTrue(driver.screen() instanceof SelectCarScreen);

        MultiplayerMessage ready = serverReady();
        link.deliver(ready);
        RaceController race = raceScreen().raceController;
        assertEquals(GameMode.MULTIPLAYER_CLIENT, race.raceConfig.gameMode);
        assertEquals(TrackType.TRACK_001, race.raceConfig.track);
        // The client starts at the pose from SERVER_READY and sends it back in
        // CLIENT_LOADED_AND_READY, the only message it has sent so far.
        assertEquals(ready.c.p, race.gameWorld.getPlayerCar().position);
        MultiplayerMessage loaded = link.last(MessageType.CLIENT_LOADED_AND_READY);
        assertEquals(CarType.CAR_01, loaded.c.carType);
        assertEquals(ready.c.p, loaded.c.p);
        assertEquals(List.of(MessageType.CLIENT_LOADED_AND_READY), link.types());

        // The server's params create the ghost with the server's car from SERVER_READY (CAR_03).
        MultiplayerMessage server = message(MessageType.CLIENT_RACE_PARAMS);
        server.c.p.set(16, 69.5f);
        server.c.r = 180;
        link.deliver(server);
        assertEquals(CarType.CAR_03, GameDriver.field(race.gameWorld.ghost.ghost, "carType"));
        assertEquals(server.c.p, race.gameWorld.ghost.ghost.position);
        // Params alone do not start the race; only RACE_START does.
        driver.play(1);
        assertFalse(race.hud.banner.finished);
        link.deliver(message(MessageType.RACE_START));
        assertTrue(race.hud.banner.finished);
    }

    @Test
    public void theWaitingDialogIsShownOnTheApplicationThreadThatDrawsTheStage() throws Exception {
        open(PlayMenuScreen::new);
        // addActor may be called from any thread, so a concurrent list keeps the record.
        List<Thread> adders = new CopyOnWriteArrayList<>();
        Stage stage = new Stage() {
            @Override
            public void addActor(Actor actor) {
                adders.add(Thread.currentThread());
                super.addActor(actor);
            }
        };
        // A one-element array, so the anonymous subclass reads the value the test later sets to
        // false to end the wait.
        boolean[] waiting = {true};
        Thread wait = new Thread(new WaitingForPlayers(stage) {
            @Override
            public boolean isWaiting() {
                return waiting[0];
            }
        });
        wait.start();
        long end = System.nanoTime() + 2_000_000_000L;
        // WaitingForPlayers runs on its own thread, and the test thread acts as the application
        // thread. It runs posted runnables until the dialog is added or 2 s pass.
        while (adders.isEmpty() && System.nanoTime() < end) {
            ((HeadlessApplication) Gdx.app).executeRunnables();
        }
        waiting[0] = false;
        wait.join(1000);
        // The dialog must be added once, and only by the thread that ran the runnables.
        assertEquals(List.of(Thread.currentThread()), adders);
    }

    @Test
    public void theRaceIsOverOnlyWhenBothSidesHaveFinishedWhoeverFinishesFirst() throws Exception {
        // The local side finishes first. The race is not over until the remote finish time
        // arrives.
        MultiplayerManager.setLocalFinishTime(2000);
        assertFalse(MultiplayerManager.allFinished());
        link.deliver(finished(1500));
        assertTrue(MultiplayerManager.allFinished());
        assertEquals(1500, MultiplayerManager.remotePlayer().getFinishTime());

        // The same check in reverse order: the remote side finishes first, then the local side.
        MultiplayerManager.reset();
        assertFalse(MultiplayerManager.allFinished());
        link.deliver(finished(1000));
        assertFalse(MultiplayerManager.allFinished());
        MultiplayerManager.setLocalFinishTime(2000);
        assertTrue(MultiplayerManager.allFinished());
    }

    @Test
    public void lobbyGoesOnOnlyWithAConnection() throws Exception {
        // A null mode opens the lobby with no side chosen yet.
        open(game -> new MultiplayerScreen(game, null));
        go(driver.styled("next"));
        assertTrue(driver.shows("You have to configure multiplayer"));
        driver.answer("Ok");

        // With bluetooth off, discovery finds nothing and no server can be started.
        link.bluetooth = false;
        go(driver.styled("joinGame"));
        driver.until(() -> driver.shows("No Bluetooth devices found."), 3);
        go(driver.styled("startServer"));
        assertTrue(driver.shows("Server not created."));

        link.bluetooth = true;
        go(driver.styled("startServer"));
        driver.until(() -> driver.shows("Waiting for clients..."), 2);
        // A server without a client (connected is false) must not go on.
        go(driver.styled("next"));
        assertTrue(driver.shows("You have to wait for at least"));
        assertTrue(driver.screen() instanceof MultiplayerScreen);
        driver.answer("Ok");
        // Escape leaves the lobby and stops the server.
        driver.press(Keys.ESCAPE);
        driver.play(1);
        assertTrue(driver.screen() instanceof PlayMenuScreen);
        assertFalse(link.server);
    }

    @Test
    public void cancellingOnEitherSideOrLosingTheLinkLeavesTheRace() throws Exception {
        open(PlayMenuScreen::new);

        // The client leaves the server's race: the server is told, leaves too and tells the client.
        enterRace(GameMode.MULTIPLAYER_SERVER);
        // The client cancels during the server's race.
        link.deliver(message(MessageType.CLIENT_CANCELED));
        driver.frame();
        assertTrue(toasts("Client left game..."));
        driver.answer("Yes");
        // The server's RACE_CANCELED reply is the last message sent.
        assertEquals(MessageType.RACE_CANCELED, link.sent.get(link.sent.size() - 1).t);
        driver.until(() -> driver.screen() instanceof SelectTrackScreen && driver.settled(), 3);
        services.calls.clear();
        // After leaving the race, another CLIENT_CANCELED is ignored and shows no toast.
        link.deliver(message(MessageType.CLIENT_CANCELED));
        driver.frame();
        assertFalse(toasts("Client left game..."));

        // The client gives up waiting: the server's later start does not pull it into a race.
        driver.game.setScreen(new SelectCarScreen(driver.game, GameMode.MULTIPLAYER_CLIENT), null);
        driver.play(0.5f);
        driver.tap(driver.styled("go"));
        driver.until(() -> driver.shows("Waiting for other players"), 2);
        driver.answer("Cancel");
        // A SERVER_READY that arrives after the wait was cancelled must not start a race.
        link.deliver(serverReady());
        driver.play(1);
        assertTrue(driver.screen() instanceof SelectCarScreen);

        // The server cancels while the client waits for the start.
        driver.tap(driver.styled("go"));
        raceScreen();
        // The server cancels. The client shows a toast, answers with CLIENT_CANCELED and goes back
        // to car selection.
        link.deliver(message(MessageType.RACE_CANCELED));
        driver.frame();
        assertTrue(toasts("Game canceled by server..."));
        driver.answer("Yes");
        assertEquals(MessageType.CLIENT_CANCELED, link.sent.get(link.sent.size() - 1).t);
        driver.until(() -> driver.screen() instanceof SelectCarScreen && driver.settled(), 3);

        // The link drops while the client is in the race.
        enterRace(GameMode.MULTIPLAYER_CLIENT);
        // Losing the link shows a toast, clears MultiplayerManager.game and brings back the lobby
        // with the lost-connection text.
        link.lose();
        assertTrue(toasts("Connection was lost..."));
        assertNull(MultiplayerManager.game);
        driver.play(1);
        assertTrue(driver.screen() instanceof MultiplayerScreen);
        assertTrue(driver.shows("Connection was lost.\nCreate server or join existing game."));
    }
}
