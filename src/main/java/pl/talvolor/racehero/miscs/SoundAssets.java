/*
 * Fetches eleven sound effects from the AssetManager by file path, covering skids, car and track
 * crashes, a new lap, an achievement, pickups and a click. Each must already be loaded, or
 * AssetManager.get throws. The fields are final and set once in the constructor.
 * GameAssets.dispose frees some of them by name, so renaming a field here means updating that
 * method too.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

public final class SoundAssets {
    final GameAssets owner;

    public final Sound skid1, skid2, carCrash1, carCrash2,
            trackCrash1, trackCrash2, newLap, achievement, collectNitro, collectCoin;
    public final Sound click;

    public SoundAssets(GameAssets owner, AssetManager assetManager) {
        this.owner = owner;

        skid1 = assetManager.get("sounds/skid1.ogg", Sound.class);
        skid2 = assetManager.get("sounds/skid2.ogg", Sound.class);
        carCrash1 = assetManager.get("sounds/car_crash1.ogg", Sound.class);
        carCrash2 = assetManager.get("sounds/car_crash2.ogg", Sound.class);
        trackCrash1 = assetManager.get("sounds/track_crash1.ogg", Sound.class);
        trackCrash2 = assetManager.get("sounds/track_crash2.ogg", Sound.class);
        newLap = assetManager.get("sounds/newLap.ogg", Sound.class);
        achievement = assetManager.get("sounds/achievement.ogg", Sound.class);
        collectNitro = assetManager.get("sounds/collectNitro.ogg", Sound.class);
        collectCoin = assetManager.get("sounds/collectCoin.ogg", Sound.class);
        click = assetManager.get("sounds/click.ogg", Sound.class);
    }
}
