/*
 * Shared holder for the AssetManager, the UI skin and the grouped asset holders, all public fields
 * filled in by outside code. It also acts as the AssetManager's error listener and logs any asset
 * that fails to load. dispose frees the manager, the two fonts built directly from files, the
 * listed sounds and music tracks, and the skin. Each holder is null-checked, so it can run before
 * all of them exist.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;

public class GameAssets implements AssetErrorListener, Disposable {
    public static final String TAG = GameAssets.class.getName();

    /**
     * Single shared instance; the constructor is private.
     */
    public static final GameAssets INSTANCE = new GameAssets();
    public AssetManager assetManager;
    public Skin skin;

    public SoundAssets soundAssets;
    public MusicAssets musicAssets;
    public FontAssets fontAssets;
    public TrackAssets trackAssets;
    public CarAssets carAssets;
    public RaceTextAssets raceTextAssets;
    public MenuAssets menuAssets;
    public ChooserAssets chooserAssets;

    private GameAssets() {
    }

    @Override
    public final void error(AssetDescriptor asset, Throwable throwable) {
        // Only logs the failing file name and the throwable; it does not rethrow.
        Gdx.app.error(TAG, "Nie moge zaladowac zasobow '" + asset.fileName + "'", throwable);
    }

    @Override
    public void dispose() {
        if (assetManager != null) {
            // libGDX's AssetManager.dispose unloads and disposes everything it loaded.
            assetManager.dispose();
        }
        // These fonts are built with new BitmapFont in FontAssets and are not owned by the
        // manager, so they are freed here.
        if (fontAssets != null && fontAssets.labelFont != null) {
            fontAssets.labelFont.dispose();
        }
        if (fontAssets != null && fontAssets.bannerFont != null) {
            fontAssets.bannerFont.dispose();
        }

        if (soundAssets != null && soundAssets.achievement != null) {
            soundAssets.achievement.dispose();
        }
        if (soundAssets != null && soundAssets.collectNitro != null) {
            soundAssets.collectNitro.dispose();
        }
        if (soundAssets != null && soundAssets.trackCrash1 != null) {
            soundAssets.trackCrash1.dispose();
        }
        if (soundAssets != null && soundAssets.trackCrash2 != null) {
            soundAssets.trackCrash2.dispose();
        }
        if (soundAssets != null && soundAssets.carCrash1 != null) {
            soundAssets.carCrash1.dispose();
        }
        if (soundAssets != null && soundAssets.carCrash2 != null) {
            soundAssets.carCrash2.dispose();
        }
        if (soundAssets != null && soundAssets.newLap != null) {
            soundAssets.newLap.dispose();
        }
        if (soundAssets != null && soundAssets.skid1 != null) {
            soundAssets.skid1.dispose();
        }
        if (soundAssets != null && soundAssets.skid2 != null) {
            soundAssets.skid2.dispose();
        }

        if (musicAssets != null && musicAssets.gameMusic != null) {
            musicAssets.gameMusic.dispose();
        }
        if (musicAssets != null && musicAssets.menuMusic != null) {
            musicAssets.menuMusic.dispose();
        }

        if (skin != null) {
            skin.dispose();
        }
    }
}
