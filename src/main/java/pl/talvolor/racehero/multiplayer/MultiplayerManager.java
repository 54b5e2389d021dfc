/*
 * Applies incoming multiplayer messages to the shared race state and drives the current
 * RaceController. For each message type, handleMessage updates the remote or local car params. It
 * also sets up the remote car as a ghost, starts the race, and posts cancel screens through
 * Gdx.app.postRunnable. setApp and setGame must be called first, because every ghost and start
 * step is skipped while game is null. Finish state is tracked for both cars, and reset restores
 * the defaults between races.
 */
package pl.talvolor.racehero.multiplayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.ghost.GhostCar;
import pl.talvolor.racehero.game.ghost.GhostHolder;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.Analytics;

/**
 * All race state is static and shared. cars holds the local entry first, then the remote one.
 */
public final class MultiplayerManager {
    public static TrackType trackType;
    /**
     * Set by SERVER_READY and cleared only by reset.
     */
    public static boolean ready = false;
    public static int playerCount = 2;
    public static int lapsCount = 1;
    public static Array<MultiplayerCarParams> cars;
    /**
     * Nulled by reset; each handler checks it before touching the race.
     */
    static RaceController game;
    static RaceHeroGame app;
    /**
     * Cached result of updateRaceFinished, read by allFinished.
     */
    private static boolean raceFinished = false;
    private static MultiplayerCarParams remoteParams;
    private static MultiplayerCarParams localParams;

    static {
        remoteParams = new MultiplayerCarParams(new Vector2(0, 0), 0f, 0, 0);
        localParams = new MultiplayerCarParams(new Vector2(0, 0), 0f, 0, 0);
        localParams.setPlayer(true);
        // cars holds these same two objects, so updates to either show through it.
        cars = new Array<MultiplayerCarParams>();
        cars.add(localParams);
        cars.add(remoteParams);

    }

    public static void updateLocalCar(Vector2 position, float angle, float distance, long timestamp) {
        localParams.p.set(position);
        localParams.r = angle;
        localParams.d = distance;
        localParams.t = timestamp;
    }

    public static void setApp(RaceHeroGame app) {
        MultiplayerManager.app = app;
    }

    public static void setGame(RaceController applicationGame) {
        MultiplayerManager.game = applicationGame;
    }

    /**
     * Resets both car params in place, so cars still points at them; app stays set while game
     * becomes null.
     */
    public static void reset() {
        raceFinished = false;
        ready = false;
        remoteParams.reset();
        localParams.reset();
        trackType = null;
        playerCount = 2;
        lapsCount = 1;
        game = null;
    }

    public static void handleMessage(MultiplayerMessage message) {
        switch (message.t) {
            case SERVER_READY:
                trackType = message.trackType;
                remoteParams.carType = message.c.carType;
                lapsCount = message.lapsCount;
                // Copies into a fresh vector, so the local pose does not share the message's
                // vector.
                localParams.p = new Vector2(message.c.p);
                localParams.r = message.c.r;
                ready = true;
                break;

            // The receiver shows the sender's car as a ghost at the pose sent. It then answers
            // with its own local pose and RACE_START, and starts its own race.
            case CLIENT_LOADED_AND_READY:
                remoteParams.carType = message.c.carType;
                if (game != null) {
                    // Show the remote car as a ghost; it is active only when a car type was sent
                    CarType carType = remoteParams.carType;
                    GhostHolder ghostHolder = game.gameWorld.ghost;
                    ghostHolder.ghost = new GhostCar(carType);
                    ghostHolder.hasGhost = carType != null;
                    game.applyGhostImpulse(message.c.p, message.c.r);
                }
                // Both sends reuse MessageSender's one message in turn; distance and timestamp go
                // out as 0.
                MessageSender.instance.sendClientRaceParams(localParams.p, localParams.r, 0, 0);
                MessageSender.instance.sendRaceStart();
                if (game != null) {
                    game.start();
                }
                break;

            case RACE_START:
                if (game != null) {
                    game.start();
                }
                break;

            // Copies pose, distance and timestamp into the remote params, keeping their carType,
            // then moves the ghost to that pose.
            case CLIENT_RACE_PARAMS:
                remoteParams.setValues(message.c);
                if (game != null) {
                    game.applyGhostImpulse(remoteParams.p, remoteParams.r);
                }
                break;

            // Marks the remote car finished; raceFinished becomes true only once the local car has
            // finished too.
            case CLIENT_FINISHED:
                remoteParams.setFinishedRace(message.c.finishTime);
                updateRaceFinished();
                break;

            case RACE_CANCELED:
                // postRunnable defers the screen change to the libGDX render thread, before its
                // next frame.
                Gdx.app.postRunnable(new ServerCanceledTask());
                break;

            case CLIENT_CANCELED:
                Gdx.app.postRunnable(new ClientLeftTask());
                break;
        }
    }

    /**
     * Clears input and resets state before posting the screen change. The clear must come first
     * because reset nulls game. Always returns false.
     */
    public static boolean handleConnectionLost() {
        Analytics.gameServices.showToast("Connection was lost...");
        if (game != null) {
            game.screen.inputMultiplexer.clear();
            reset();
        }
        if (app != null) {
            Gdx.app.postRunnable(new ConnectionLostTask());
        }
        return false;
    }

    public static MultiplayerCarParams getLocalParams() {
        return localParams;
    }

    public static MultiplayerCarParams remotePlayer() {
        return remoteParams;
    }

    /**
     * Pairs with CLIENT_FINISHED. For example, if the local car finishes at 61000 ms and the
     * remote has not, allFinished stays false until the remote finish arrives.
     */
    public static void setLocalFinishTime(long millis) {
        localParams.setFinishedRace(millis);
        updateRaceFinished();
    }

    public static void setCarType(CarType carType) {
        localParams.carType = carType;
    }

    private static boolean updateRaceFinished() {
        if (remoteParams.hasFinished() && localParams.hasFinished()) {
            raceFinished = true;
        } else {
            raceFinished = false;
        }
        return raceFinished;
    }

    /**
     * Returns the cached flag, which changes only on finish events and reset.
     */
    public static boolean allFinished() {
        return raceFinished;
    }

}
