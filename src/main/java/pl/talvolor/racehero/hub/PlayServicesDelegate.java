/*
 * Forwards each PlayServices call to a wrapped implementation, and every call does nothing when it
 * is null. isSignedIn is the only query and returns false in that case, so the game treats a
 * missing implementation as signed out.
 */
package pl.talvolor.racehero.hub;

public final class PlayServicesDelegate implements PlayServices {

    /**
     * Package-visible and not final, so hub code can replace or clear it after construction.
     */
    PlayServices delegate = null;

    public PlayServicesDelegate(PlayServices delegate) {
        this.delegate = delegate;
    }


    @Override
    public final void signIn() {
        if(delegate != null) {
            delegate.signIn();
        }
    }

    /**
     * With no delegate the callback is dropped, and neither of its methods ever runs.
     */
    @Override
    public final void beginUserInitiatedSignIn(SignInCallback callback) {
        if(delegate != null) {
            delegate.beginUserInitiatedSignIn(callback);
        }

    }

    @Override
    public final void onSignInResult(boolean result) {
        if(delegate != null) {
            delegate.onSignInResult(result);
        }

    }

    @Override
    public final void showToast(CharSequence msg) {
        if(delegate != null) {
            delegate.showToast(msg);
        }
    }

    @Override
    public final boolean isSignedIn() {
        return (delegate != null ? delegate.isSignedIn() : false);
    }

    @Override
    public final void showLeaderboards() {
        if(delegate != null) {
            delegate.showLeaderboards();
        }
    }

    @Override
    public final void showAchievements() {
        if(delegate != null) {
            delegate.showAchievements();
        }
    }

    @Override
    public final void submitScore(String leaderboardId, long score) {
        if(delegate != null) {
            delegate.submitScore(leaderboardId, score);
        }
    }

    @Override
    public final void unlockAchievement(String achievementId) {
        if(delegate != null) {
            delegate.unlockAchievement(achievementId);
        }
    }

    @Override
    public final void share() {
        if(delegate != null) {
            delegate.share();
        }
    }
}
