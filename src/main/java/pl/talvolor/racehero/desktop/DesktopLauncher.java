/*
 * Opens a portrait LWJGL3 window titled "Race Hero" and runs the game in it. The Lwjgl3Application
 * constructor runs the game loop and returns only when the window closes.
 */
package pl.talvolor.racehero.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import pl.talvolor.racehero.RaceHeroGame;

/**
 * Desktop start doing the Android host's part: a 480x800 window and no platform services (the
 * hub's null-object wrappers stand in for them).
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Race Hero");
        config.setWindowedMode(480, 800);
        // All four services are null; RaceHeroGame wraps each one, so calls through Analytics
        // still reach an object.
        new Lwjgl3Application(new RaceHeroGame(null, null, null, null), config);
    }
}
