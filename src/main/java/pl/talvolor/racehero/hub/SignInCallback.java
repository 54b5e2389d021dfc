package pl.talvolor.racehero.hub;

/**
 * One of these runs per sign-in request: startSignIn on success, onSignInCancelled otherwise.
 */
public interface SignInCallback {

    void startSignIn();

    void onSignInCancelled();

}
