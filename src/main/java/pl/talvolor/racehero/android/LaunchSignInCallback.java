/*
 * Deferred action for showLeaderboards: after a successful user-initiated sign-in it opens the
 * all-leaderboards screen with request code 100, as showLeaderboards does directly; cancellation
 * does nothing.
 */
package pl.talvolor.racehero.android;

import com.google.android.gms.games.Games;

import pl.talvolor.racehero.hub.SignInCallback;

final class LaunchSignInCallback implements SignInCallback {

    final PlayServicesImpl owner;

    LaunchSignInCallback(PlayServicesImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onSignInSucceeded() {
        owner.activity
                .startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(
                        owner.gameHelper.getApiClient()), 100);
    }

    @Override
    public final void onSignInCancelled() {
    }
}
