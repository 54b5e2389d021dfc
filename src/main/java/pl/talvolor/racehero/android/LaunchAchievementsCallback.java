/*
 * Deferred action for showAchievements: after a successful user-initiated sign-in it opens the
 * achievements screen with request code 101, the same code showAchievements uses; cancellation
 * does nothing.
 */
package pl.talvolor.racehero.android;

import com.google.android.gms.games.Games;

import pl.talvolor.racehero.hub.SignInCallback;

final class LaunchAchievementsCallback implements SignInCallback {

    final PlayServicesImpl owner;

    LaunchAchievementsCallback(PlayServicesImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onSignInSucceeded() {
        owner.activity.startActivityForResult(
                Games.Achievements
                        .getAchievementsIntent(owner.gameHelper.getApiClient()), 101);
    }

    @Override
    public final void onSignInCancelled() {
    }
}
