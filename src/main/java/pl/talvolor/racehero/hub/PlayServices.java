/*
 * Platform-neutral Play Games operations: sign-in with an optional callback, result delivery,
 * leaderboards, achievements, score submission, toasts and sharing.
 */
package pl.talvolor.racehero.hub;

public interface PlayServices {
    public void signIn();

    public void beginUserInitiatedSignIn(SignInCallback callback);

    public void onSignInResult(boolean result);

    public void showToast(CharSequence msg);

    public boolean isSignedIn();

    public void showLeaderboards();

    public void showAchievements();

    public void submitScore(String leaderboardId, long score);

    public void unlockAchievement(String achievementId);

    public void share();
}
