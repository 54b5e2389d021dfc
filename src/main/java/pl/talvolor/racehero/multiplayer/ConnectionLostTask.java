/*
 * Posted after a lost connection; replaces the current screen with a multiplayer screen showing
 * the loss message.
 */
package pl.talvolor.racehero.multiplayer;

import pl.talvolor.racehero.screen.MultiplayerScreen;

final class ConnectionLostTask implements Runnable {
    @Override
    public final void run() {
        MultiplayerManager.app.setScreen(new MultiplayerScreen(MultiplayerManager.app, null, "Connection was lost."), null);
    }
}
