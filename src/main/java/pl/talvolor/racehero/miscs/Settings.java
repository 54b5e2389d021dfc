/*
 * Keeps user options in a libGDX Preferences store named "prefs". It reads all of them in load and
 * writes all of them back in save. getInstance creates the single instance lazily, and the
 * constructor loads at once, so it needs Gdx.app ready at first use. load uses the static defaults
 * for missing keys and clamps enum-coded integers into fixed ranges. save writes every field under
 * the same keys and flushes, so the key strings in the two methods must stay identical.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;

import java.util.UUID;

import pl.talvolor.racehero.miscs.enums.CameraMode;
import pl.talvolor.racehero.miscs.enums.ControlScheme;
import pl.talvolor.racehero.miscs.enums.DetailLevel;
import pl.talvolor.racehero.miscs.enums.Difficulty;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.OpponentMode;
import pl.talvolor.racehero.miscs.enums.ViewSize;

public class Settings {
    public static final String TAG = Settings.class.getName();

    /**
     * Fallbacks for keys missing from the store. They are mutable statics, so a change made before
     * the first getInstance changes what load uses.
     */
    public static boolean defaultAutologGpgs = false;
    public static boolean defaultQuestionLogGpgs = true;
    public static int defaultRateItQuestionLaps = 20;
    public static boolean defaultRated = false;
    public static boolean defaultShared = false;
    public static boolean defaultSound = true;
    public static float defaultVolumeSound = 0.7f;
    public static boolean defaultMusic = true;
    public static float defaultVolumeMusic = 0.3f;
    public static boolean defaultVibrate = false;
    /**
     * Enum-coded options are stored as the enum's int value, not its name.
     */
    public static int defaultDetailsLevel = DetailLevel.HIGH.value;
    public static int defaultCameraType = CameraMode.FOLLOW_ROTATE.value;
    public static int defaultControlType = ControlScheme.KEYS_TWO_HAND.value;
    public static int defaultControlSize = ViewSize.BIG.value;
    public static boolean defaultBox2dDebug = false;
    public static boolean defaultShowFpsCounter = false;
    public static float defaultDetailsScale = 0.5f;
    public static float defaultControlScale = 0.2f;
    public static int defaultDifficultyLevel = Difficulty.NORMAL.value;
    public static int defaultAiCarsType = OpponentMode.RANDOM.value;
    public static int defaultAiOpponentsCount = 5;
    public static int defaultLapsCount = 3;

    private static Settings instance = null;


    public int showRateItQuestionLaps;
    public boolean rated;
    public boolean shared;
    public boolean sound;
    public boolean music;
    public float volumeSound;
    public float volumeMusic;
    public int detailsLevel;
    public int cameraType;
    public int controlType;
    public int controlSize;
    public boolean showFpsCounter;
    public boolean box2dDebug;
    public boolean vibrate;
    public boolean questionLogGpgs;
    public boolean autologGpgs;
    /**
     * Set when the instance is created; it is never stored or loaded.
     */
    public long startTime = System.currentTimeMillis();
    public int selectedCarIndex = 0;
    public int selectedTrackIndex = 0;
    /**
     * Overwritten by load, which uses 0 rather than these initializers when the key is missing.
     */
    public int timeTrialGhostMode = GhostMode.MY_BEST.value;
    public int raceGhostMode = GhostMode.NONE.value;
    public int selectedDifficultyIndex;
    public int aiCarsType;
    public int aiOpponentsCount;
    public int lapsCount;
    /**
     * Identifier held in the store; Crypto builds its key from it.
     */
    public String uuid = null;

    private Preferences preferences;

    private Settings() {
        // The constructor needs Gdx.app to be set up, since it opens the store here.
        preferences = Gdx.app.getPreferences("prefs");
        load();
    }

    public final void load() {
        // A fresh random UUID is only the default; it is not stored until save runs, so without a
        // save each launch gets a different uuid and Crypto a different key.
        uuid = preferences.getString("uuid", UUID.randomUUID().toString());
        showRateItQuestionLaps = preferences.getInteger("showRateItQuestionLaps", defaultRateItQuestionLaps);
        rated = preferences.getBoolean("rated", defaultRated);
        shared = preferences.getBoolean("shared", defaultShared);
        sound = preferences.getBoolean("sound", defaultSound);
        music = preferences.getBoolean("music", defaultMusic);
        vibrate = preferences.getBoolean("vibrate", defaultVibrate);
        // Volumes are clamped to 0..1, so a stored 1.4 loads as 1.0.
        volumeSound = MathUtils.clamp(preferences.getFloat("volSound", defaultVolumeSound), 0.0f, 1.0f);
        volumeMusic = MathUtils.clamp(preferences.getFloat("volMusic", defaultVolumeMusic), 0.0f, 1.0f);
        // Out-of-range stored values are pulled to the nearest bound, for example cameraType 3
        // loads as 1.
        detailsLevel = MathUtils.clamp(preferences.getInteger("detailsLevel", defaultDetailsLevel), 0, 2);
        cameraType = MathUtils.clamp(preferences.getInteger("cameraType", defaultCameraType), 0, 1);
        controlType = MathUtils.clamp(preferences.getInteger("controlType", defaultControlType), 0, 4);
        controlSize = MathUtils.clamp(preferences.getInteger("controlSize", defaultControlSize), 0, 4);
        showFpsCounter = preferences.getBoolean("showFpsCounter", defaultShowFpsCounter);
        // Always false after load, even though save writes the box2dDebug key.
        box2dDebug = false;
        // The selected indices, aiOpponentsCount and lapsCount are not clamped, so users of these
        // values must check their ranges.
        selectedCarIndex = preferences.getInteger("selectedCarIndex", 0);
        selectedTrackIndex = preferences.getInteger("selectedTrackIndex", 0);
        timeTrialGhostMode = MathUtils.clamp(preferences.getInteger("timeTrialGhostMode", 0), 0, 2);
        raceGhostMode = MathUtils.clamp(preferences.getInteger("raceGhostMode", 0), 0, 2);
        // The field selectedDifficultyIndex is stored under the key "difficultyLevel".
        selectedDifficultyIndex = MathUtils.clamp(preferences.getInteger("difficultyLevel", defaultDifficultyLevel), 0, 4);
        aiCarsType = MathUtils.clamp(preferences.getInteger("aiCarsType", defaultAiCarsType), 0, 3);
        aiOpponentsCount = preferences.getInteger("aiOpponentsCount", defaultAiOpponentsCount);
        lapsCount = preferences.getInteger("lapsCount", defaultLapsCount);
        // The GPGS keys are spelled in capitals, and save uses the same spelling.
        autologGpgs = preferences.getBoolean("autologGPGS", defaultAutologGpgs);
        questionLogGpgs = preferences.getBoolean("questionLogGPGS", defaultQuestionLogGpgs);
    }

    public final void save() {
        preferences.putString("uuid", uuid);
        preferences.putInteger("showRateItQuestionLaps", showRateItQuestionLaps);
        preferences.putBoolean("rated", rated);
        preferences.putBoolean("shared", shared);
        preferences.putBoolean("sound", sound);
        preferences.putBoolean("music", music);
        preferences.putBoolean("vibrate", vibrate);
        preferences.putFloat("volSound", volumeSound);
        preferences.putFloat("volMusic", volumeMusic);
        preferences.putInteger("detailsLevel", detailsLevel);
        preferences.putInteger("cameraType", cameraType);
        preferences.putInteger("controlType", controlType);
        preferences.putInteger("controlSize", controlSize);
        preferences.putBoolean("showFpsCounter", showFpsCounter);
        preferences.putBoolean("box2dDebug", box2dDebug);
        preferences.putInteger("selectedCarIndex", selectedCarIndex);
        preferences.putInteger("selectedTrackIndex", selectedTrackIndex);
        preferences.putInteger("timeTrialGhostMode", timeTrialGhostMode);
        preferences.putInteger("raceGhostMode", raceGhostMode);
        preferences.putInteger("difficultyLevel", selectedDifficultyIndex);
        preferences.putInteger("aiCarsType", aiCarsType);
        preferences.putInteger("aiOpponentsCount", aiOpponentsCount);
        preferences.putInteger("lapsCount", lapsCount);
        preferences.putBoolean("autologGPGS", autologGpgs);
        preferences.putBoolean("questionLogGPGS", questionLogGpgs);
        // libGDX put calls only stage values; flush writes them to storage.
        preferences.flush();
    }

    public static Settings getInstance() {
        // Not synchronized; the first call builds the instance and loads the store.
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }
}
