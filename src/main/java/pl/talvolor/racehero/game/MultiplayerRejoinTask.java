/*
 * Runnable that calls MultiplayerManager.reset() and then opens the results screen with the stored
 * leaderboard, in that order. It reads controller.screen at run time, so it has to run before the
 * controller is disposed.
 */
package pl.talvolor.racehero.game;

import pl.talvolor.racehero.game.race.Leaderboard;
import pl.talvolor.racehero.multiplayer.MultiplayerManager;

public final class MultiplayerRejoinTask implements Runnable {
    final RaceController controller;
    final Leaderboard leaderboard;

    public MultiplayerRejoinTask(final RaceController controller, final Leaderboard leaderboard) {
        this.controller = controller;
        this.leaderboard = leaderboard;
    }

    @Override
    public final void run() {
        MultiplayerManager.reset();
        this.controller.screen.showResults(this.leaderboard);
    }
}
