/*
 * Builds and sends each multiplayer message type through Analytics.multiplayerConnection. Every
 * method resets the one shared message to its type, fills only the fields that type needs, and
 * then sends it. The private constructor creates that message once, when the static instance field
 * is initialised. Calls made through MessageSender.instance are ordinary static calls.
 */
package pl.talvolor.racehero.multiplayer;

import com.badlogic.gdx.math.Vector2;

import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.TrackType;
import static pl.talvolor.racehero.Analytics.multiplayerConnection;

/**
 * Every send reuses one MultiplayerMessage. multiplayerConnection.send must be done with it before
 * the next send refills it.
 */
public final class MessageSender {
    public static MessageSender instance = new MessageSender();
    private static MultiplayerMessage message;

    private MessageSender() {
        message = new MultiplayerMessage();
    }

    /**
     * A receiver of SERVER_READY adopts this position and angle as its own local start pose. It
     * also takes the track and lap count, and it uses this car type for its remote car.
     */
    public static void sendServerReady(TrackType trackType, int lapsCount, CarType serverCarType, Vector2 position, float angle) {
        message.reset(MessageType.SERVER_READY);
        message.trackType = trackType;
        message.c.carType = serverCarType;
        message.lapsCount = lapsCount;
        message.setRaceParams(position, angle, 0, 0);
        multiplayerConnection.send(message);
    }

    /**
     * Distance and timestamp stay 0 from reset.
     */
    public static void sendClientLoaded(CarType clientCarType, Vector2 position, float angle) {
        message.reset(MessageType.CLIENT_LOADED_AND_READY);
        message.c.p.set(position);
        message.c.r = angle;
        message.c.carType = clientCarType;
        multiplayerConnection.send(message);
    }

    public static void sendRaceStart() {
        message.reset(MessageType.RACE_START);
        multiplayerConnection.send(message);
    }

    public static void sendRaceCanceled() {
        message.reset(MessageType.RACE_CANCELED);
        multiplayerConnection.send(message);
    }

    public static void sendClientCanceled() {
        message.reset(MessageType.CLIENT_CANCELED);
        multiplayerConnection.send(message);
    }

    /**
     * Carries the live pose, distance and timestamp that the other side copies into its remote
     * car.
     */
    public static void sendClientRaceParams(Vector2 position, float angle, float distance, long timestamp) {
        message.reset(MessageType.CLIENT_RACE_PARAMS);
        message.setRaceParams(position, angle, distance, timestamp);
        multiplayerConnection.send(message);
    }

    /**
     * Only finishTime is set; the receiver uses it to mark its remote car finished.
     */
    public static void sendFinishTime(long finishTime) {
        message.reset(MessageType.CLIENT_FINISHED);
        message.c.finishTime = finishTime;
        multiplayerConnection.send(message);
    }
}
