/*
 * Bridges the Android Bluetooth link to the game. A reset and each incoming message go straight to
 * the static handlers of the game-side MultiplayerManager, which is a different class from the
 * android one with the same simple name.
 */
package pl.talvolor.racehero.android;

import pl.talvolor.racehero.multiplayer.MultiplayerListener;
import pl.talvolor.racehero.multiplayer.MultiplayerMessage;

/**
 * Hands what the Bluetooth link receives to the game side. Both calls come from the link's reader
 * thread; the game side posts its screen changes to the render thread itself.
 */
final class MultiplayerHelper implements MultiplayerListener {

    @Override
    public final void onReset() {
        pl.talvolor.racehero.multiplayer.MultiplayerManager.handleConnectionLost();
    }

    @Override
    public final void onMessage(MultiplayerMessage message) {
        pl.talvolor.racehero.multiplayer.MultiplayerManager.handleMessage(message);
    }
}
