/*
 * Starts the sign-in by running SignInRequestRunnable directly on the current thread with a null
 * callback, rather than posting it anywhere.
 */
package pl.talvolor.racehero.android;

/**
 * Runs on the UI thread. A plain sign-in: the user-initiated flow with no callback waiting for its
 * result, which then only reaches the launcher's sign-in listener.
 */
final class SignInRunnable implements Runnable {
    final PlayServicesImpl owner;

    SignInRunnable(PlayServicesImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        new SignInRequestRunnable(owner, null).run();
    }
}
