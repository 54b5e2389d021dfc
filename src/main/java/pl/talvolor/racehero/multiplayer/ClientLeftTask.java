/*
 * Posted when CLIENT_CANCELED arrives; if a race controller is set, shows a toast and returns to
 * the main menu.
 */
package pl.talvolor.racehero.multiplayer;

import pl.talvolor.racehero.Analytics;

final class ClientLeftTask implements Runnable {
    @Override
    public final void run() {
        if (MultiplayerManager.game != null) {
            Analytics.gameServices.showToast("Client left game...");
            MultiplayerManager.game.screen.goToMainMenu();
        }
    }
}
