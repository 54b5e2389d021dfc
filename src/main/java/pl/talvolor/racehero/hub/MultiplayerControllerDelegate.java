package pl.talvolor.racehero.hub;

import pl.talvolor.racehero.multiplayer.MultiplayerMessage;

/**
 * Null-object wrapper. Without a delegate, actions are no-ops and queries return false, null or an
 * empty array.
 */
public final class MultiplayerControllerDelegate implements MultiplayerController {

    private MultiplayerController delegate;

    public MultiplayerControllerDelegate(MultiplayerController delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean isConnected() {
        return (delegate != null ? delegate.isConnected() : false);
    }

    @Override
    public final String getLocalPlayerId() {
        // Callers must handle null when no delegate is set.
        return (delegate != null ? delegate.getLocalPlayerId() : null);
    }

    @Override
    public final void disconnect() {
        if(delegate != null) {
            delegate.disconnect();
        }
    }

    @Override
    public final void startGame() {
        if(delegate != null) {
            delegate.startGame();
        }
    }

    @Override
    public final void hostGame() {
        if(delegate != null) {
            delegate.hostGame();
        }
    }

    @Override
    public final void resetRoom() {
        if(delegate != null) {
            delegate.resetRoom();
        }
    }

    @Override
    public final void pauseGame() {
        if(delegate != null) {
            delegate.pauseGame();
        }
    }

    @Override
    public final boolean isHost() {
        return (delegate != null ? delegate.isHost() : false);
    }

    @Override
    public final boolean isReady() {
        return (delegate != null ? delegate.isReady() : false);
    }

    @Override
    public final void sendMessage(MultiplayerMessage message) {
        if(delegate != null) {
            delegate.sendMessage(message);
        }
    }

    @Override
    public final void sendText(String text) {
        if(delegate != null) {
            delegate.sendText(text);
        }
    }

    @Override
    public final String[] getPlayerNames() {
        // Never null when no delegate is set; a fresh empty array is returned each time.
        return (delegate != null ? delegate.getPlayerNames() : new String[] {});
    }
}
