/*
 * Shared sizing values; only regionSize is final, and the other fields are mutable statics.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.math.Vector3;

public final class GameConstants {
    public static float referenceWidth = 480;
    public static float defaultZoom = 0.6f;
    public static float defaultDistance = 15f;
    public static final Vector3 regionSize = new Vector3(128, 128, 1);
}
