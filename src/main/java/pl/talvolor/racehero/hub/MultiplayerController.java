package pl.talvolor.racehero.hub;

import pl.talvolor.racehero.multiplayer.MultiplayerMessage;

/**
 * Game-side multiplayer room and messaging operations, implemented per platform.
 */
public interface MultiplayerController {

    void startGame();

    void hostGame();

    void resetRoom();

    void pauseGame();

    boolean isHost();

    void sendMessage(MultiplayerMessage message);

    boolean isConnected();

    String getLocalPlayerId();

    void disconnect();

    boolean isReady();

    String[] getPlayerNames();

    void sendText(String string);
}
