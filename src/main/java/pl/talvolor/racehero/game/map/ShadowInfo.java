package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Shadow region and shadow height of a tile. */
final class ShadowInfo {

    final ShadowLayer owner;
    TextureRegion region;
    float height;

    /** @param shadow_region The region of the shadow tile. */
    public ShadowInfo(ShadowLayer layer, TextureRegion shadow_region, float shadow_height) {
        owner = layer;
        // This 1 is always overwritten, so height ends up as shadow_height.
        this.height = 1;
        region = shadow_region;
        this.height = shadow_height;
    }
}
