/*
 * Runnable that resets MultiplayerManager and then shows the given leaderboard on the controller's
 * screen. The reset always comes first. The controller's screen must still be set when this runs,
 * because RaceController.dispose() nulls it.
 */
package pl.talvolor.racehero.game;

import pl.talvolor.racehero.game.race.Leaderboard;
import pl.talvolor.racehero.multiplayer.MultiplayerManager;

public final class MultiplayerJoinTask implements Runnable {
    final RaceController controller;
    final Leaderboard leaderboard;

    public MultiplayerJoinTask(final RaceController controller, final Leaderboard leaderboard) {
        this.controller = controller;
        this.leaderboard = leaderboard;
    }

    @Override
    public final void run() {
        MultiplayerManager.reset();
        this.controller.screen.showResults(this.leaderboard);
    }
}
