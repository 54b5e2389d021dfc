package pl.talvolor.racehero.hub;

/**
 * One of these runs per sign-in request: onSignInSucceeded on success, onSignInCancelled otherwise.
 */
public interface SignInCallback {

    void onSignInSucceeded();

    void onSignInCancelled();

}
