/*
 * One dynamic proxy, with this object as its handler, answers for PlayServices, AdController,
 * AnalyticsTracker and Net at once. The game receives it through GameDriver.start, and Gdx.net is
 * set to it before the splash is skipped. invoke appends each call to calls, keeps any
 * SignInCallback it is given so a test can finish a sign-in later, and answers boolean methods
 * from signedIn. The static settle and go helpers wrap the common tap-then-wait steps on a
 * GameDriver.
 */
package pl.talvolor.racehero;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import pl.talvolor.racehero.hub.AdController;
import pl.talvolor.racehero.hub.AnalyticsTracker;
import pl.talvolor.racehero.hub.PlayServices;
import pl.talvolor.racehero.hub.SignInCallback;

/**
 * The platform as a test sees it: one recording stand-in for PlayServices, AdController,
 * AnalyticsTracker and Gdx.net. Each call but isSignedIn is kept as "name arg arg...", e.g. "showBanner 1",
 * "openURI https://...".
 */
public final class Services implements InvocationHandler {

    /**
     * Appended to in call order; invoke and since lock this object, but tests that read or clear
     * the list directly do not.
     */
    public final List<String> calls = new ArrayList<>();
    /**
     * The answer for isSignedIn and for every other boolean method except openURI.
     */
    public boolean signedIn;
    /**
     * The latest callback passed in any call; it is replaced by each later one.
     */
    public SignInCallback signInCallback;
    /**
     * Created as part of this object's construction, with this object as its handler, so every
     * interface's calls land in invoke.
     */
    private final Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {PlayServices.class, AdController.class, AnalyticsTracker.class, Net.class}, this);

    @Override
    public synchronized Object invoke(Object self, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            // Object methods are not recorded: equals is identity and hashCode is the identity
            // hash.
            return method.getName().equals("equals") ? self == args[0]
                    : method.getName().equals("hashCode") ? (Object) System.identityHashCode(self) : "Services";
        }
        StringBuilder call = new StringBuilder(method.getName());
        // args is null for methods with no parameters, which are recorded as the bare method name.
        for (Object arg : args == null ? new Object[0] : args) {
            if (arg instanceof SignInCallback) {
                signInCallback = (SignInCallback) arg;
            }
            // Each argument is written with its toString, so a null argument appears as "null" and
            // an enum as its name.
            call.append(' ').append(arg);
        }
        // isSignedIn is answered but never recorded, so the recorded calls do not depend on how
        // often the game asks.
        if (!method.getName().equals("isSignedIn")) {
            calls.add(call.toString());
        }
        // openURI always reports success, other boolean methods return signedIn, and all other
        // methods return null.
        return method.getReturnType() == boolean.class ? (Object) (method.getName().equals("openURI") || signedIn) : null;
    }

    /** The calls so far, from the first that starts with the given text; empty if none. */
    public synchronized List<String> since(String start) {
        for (int i = 0; i < calls.size(); i++) {
            if (calls.get(i).startsWith(start)) {
                // Returns a copy starting at the first call that matches, so later calls do not
                // change the returned list.
                return new ArrayList<>(calls.subList(i, calls.size()));
            }
        }
        return new ArrayList<>();
    }

    /** This stand-in as one of the interfaces it stands for. */
    public <T> T as(Class<T> type) {
        return type.cast(proxy);
    }

    /** Starts the game on a fresh install with these services, lets the splash load, then skips it. */
    public GameDriver toMainMenu() throws Exception {
        // No multiplayer controller is given.
        return toMainMenu(GameDriver.start(as(PlayServices.class), as(AdController.class), as(AnalyticsTracker.class), null));
    }

    /** As toMainMenu, keeping what the last start saved. */
    public GameDriver restartToMainMenu() throws Exception {
        return toMainMenu(GameDriver.restart(as(PlayServices.class), as(AdController.class), as(AnalyticsTracker.class), null));
    }

    private GameDriver toMainMenu(GameDriver driver) throws Exception {
        // Set after the driver's start, so it replaces whatever the application installed as
        // Gdx.net, and before skipSplash, so net calls made during the splash are recorded.
        Gdx.net = (Net) proxy;
        return driver.skipSplash();
    }

    /** Waits out a screen switch, then plays two seconds so that slides and carousels come to rest. */
    public static void settle(GameDriver driver) throws InterruptedException {
        // Waits up to 5 real seconds for the switch to end, then plays 2 game seconds (120
        // frames).
        driver.until(driver::settled, 5);
        driver.play(2);
    }

    /** Taps and waits for the screen that follows to settle. */
    public static void go(GameDriver driver, com.badlogic.gdx.scenes.scene2d.Actor actor) throws InterruptedException {
        driver.tap(actor);
        settle(driver);
    }
}
