/*
 * Fetches the game and menu music tracks from the AssetManager. AssetManager.get throws if they
 * were not loaded first.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

public final class MusicAssets {
    final GameAssets owner;
    public final Music gameMusic, menuMusic;

    public MusicAssets(GameAssets owner, AssetManager assetManager) {
        this.owner = owner;
        gameMusic = assetManager.get("music/gameMusic01.mp3", Music.class);
        menuMusic = assetManager.get("music/menuMusic.mp3", Music.class);
    }
}
