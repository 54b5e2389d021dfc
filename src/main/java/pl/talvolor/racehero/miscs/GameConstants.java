package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.math.am;

public final class GameConstants {
    public static float referenceHeight = 480;
    public static float defaultZoom = 0.6f;
    public static float defaultDistance = 15f;
    public static final am regionSize = new am(128, 128, 1);
}
