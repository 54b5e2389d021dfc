/*
 * Checks the splash screen across a restart. A first start saves a music volume. The restarted
 * game must ignore a touch while assets load, finish loading assets and read the saved settings
 * and the twelve track results, and then stay on the splash for a while before the main menu.
 */
package pl.talvolor.racehero.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;

import pl.talvolor.racehero.GameDriver;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.trackresults.TrackResults;

public class StartScreenTest {

    private GameDriver driver;

    @After
    public void end() {
        driver.dispose();
    }

    @Test
    public void splashLoadsEverythingAndReadsSavedDataThenGoesToTheMainMenu() throws Exception {
        driver = GameDriver.start(null, null, null, null);
        Settings.getInstance().volumeMusic = 0.25f;
        Settings.getInstance().save();
        driver.dispose();

        driver = GameDriver.restart(null, null, null, null);
        assertTrue(driver.screen() instanceof StartScreen);
        // A touch before the assets are loaded does not leave the splash.
        driver.frame();
        assertEquals(false, GameDriver.field(driver.screen(), "assetsLoaded"));
        // A touch sent straight to the input processor, in screen coordinates.
        Gdx.input.getInputProcessor().touchDown(240, 400, 0, 0);
        driver.frame();
        assertTrue(driver.screen() instanceof StartScreen);
        // Sound assets appearing is used as the sign that loading has finished. Checks on the
        // asset manager, the saved volume and the twelve track results follow.
        driver.until(() -> GameAssets.INSTANCE.soundAssets != null, 10);
        assertTrue(GameAssets.INSTANCE.assetManager.isFinished());
        assertNotNull(GameAssets.INSTANCE.soundAssets.click);
        assertNotNull(GameAssets.INSTANCE.carAssets);
        assertEquals(0.25f, Settings.getInstance().volumeMusic, 0f);
        assertEquals(12, TrackResults.getInstance().getResults().size);
        assertTrue(driver.screen() instanceof StartScreen);

        long begin = System.nanoTime();
        driver.until(() -> driver.screen() instanceof MainMenuScreen, 10);
        // 2_500_000_000 ns is 2.5 s. The main menu appears only after at least that long, counted
        // from the moment loading was seen finished.
        assertTrue(System.nanoTime() - begin > 2_500_000_000L);
    }
}
