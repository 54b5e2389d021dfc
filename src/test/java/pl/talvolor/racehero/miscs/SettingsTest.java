/*
 * Tests how Settings saves values to the headless libGDX preferences file "prefs" and loads them
 * back. freshInstall clears and flushes that file before each test. restart reloads the
 * preferences and clears the Settings singleton, so the next getInstance reads every value again,
 * as after a restart of the app. One test saves and reloads a set of fields; the other writes raw
 * values out of range and checks that they are clamped on load.
 */
package pl.talvolor.racehero.miscs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import pl.talvolor.racehero.HeadlessGdx;

public class SettingsTest {

    @Before
    public void freshInstall() throws Exception {
        HeadlessGdx.start();
        Gdx.app.getPreferences("prefs").clear();
        Gdx.app.getPreferences("prefs").flush();
        restart();
    }

    private static Settings restart() throws Exception {
        HeadlessGdx.reloadPreferences();
        // Without clearing the static instance, getInstance would return the cached object and
        // never read the file again.
        HeadlessGdx.setStatic(Settings.class, "instance", null);
        return Settings.getInstance();
    }

    @Test
    public void savedValuesAreReadBackAfterARestart() throws Exception {
        Settings settings = Settings.getInstance();
        // The uuid is created on the first getInstance and must be the same after the restart.
        String uuid = settings.uuid;
        settings.sound = false;
        settings.volumeMusic = 0.55f;
        settings.cameraType = 1;
        settings.selectedDifficultyIndex = 3;
        settings.selectedTrackIndex = 7;
        settings.lapsCount = 5;
        settings.autologGpgs = true;
        settings.box2dDebug = true;
        settings.save();

        Settings reread = restart();
        assertEquals(uuid, reread.uuid);
        assertFalse(reread.sound);
        assertEquals(0.55f, reread.volumeMusic, 0f);
        assertEquals(1, reread.cameraType);
        assertEquals(3, reread.selectedDifficultyIndex);
        assertEquals(7, reread.selectedTrackIndex);
        assertEquals(5, reread.lapsCount);
        assertTrue(reread.autologGpgs);
        // The debug view is never restored.
        assertFalse(reread.box2dDebug);
    }

    @Test
    public void outOfRangeValuesAreClampedOnLoad() throws Exception {
        Preferences prefs = Gdx.app.getPreferences("prefs");
        // Each raw value is outside its range. The assertions below show the limits: volumes 0 to
        // 1, detailsLevel at most 2, cameraType at least 0, raceGhostMode at most 2, difficulty at
        // most 4 and aiCarsType at least 0.
        prefs.putFloat("volSound", 1.7f);
        prefs.putFloat("volMusic", -0.5f);
        prefs.putInteger("detailsLevel", 9);
        prefs.putInteger("cameraType", -3);
        prefs.putInteger("raceGhostMode", 5);
        prefs.putInteger("difficultyLevel", 12);
        prefs.putInteger("aiCarsType", -1);
        prefs.flush();

        Settings settings = restart();
        assertEquals(1f, settings.volumeSound, 0f);
        assertEquals(0f, settings.volumeMusic, 0f);
        assertEquals(2, settings.detailsLevel);
        assertEquals(0, settings.cameraType);
        assertEquals(2, settings.raceGhostMode);
        // The "difficultyLevel" key is loaded into selectedDifficultyIndex.
        assertEquals(4, settings.selectedDifficultyIndex);
        assertEquals(0, settings.aiCarsType);
    }
}
