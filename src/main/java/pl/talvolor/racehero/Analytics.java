/*
 * Static holder through which screens reach ads, game services, analytics and the Bluetooth link.
 * All four fields are null until RaceHeroGame's constructor assigns them, so nothing may read them
 * before the game object exists.
 */
package pl.talvolor.racehero;

import pl.talvolor.racehero.hub.AdController;
import pl.talvolor.racehero.hub.AnalyticsTracker;
import pl.talvolor.racehero.hub.MultiplayerController;
import pl.talvolor.racehero.hub.PlayServices;

/**
 * Holds the four platform services the game reaches statically. RaceHeroGame's constructor fills
 * them with the hub's null-object wrappers, so every service is optional.
 */
public final class Analytics {

    public static AdController ads;

    public static PlayServices gameServices;

    public static AnalyticsTracker tracker;

    public static MultiplayerController multiplayerConnection;

    private Analytics() {
    }
}
