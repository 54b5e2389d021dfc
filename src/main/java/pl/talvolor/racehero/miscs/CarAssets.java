/*
 * Looks up the car sprites in a texture atlas, together with their shadows and the coin, nitro and
 * minimap marker regions. textures and shadows get one entry per CarType in values() order, so
 * index i belongs to the i-th constant. Each shadow's region name is the car's region name
 * followed by "shadow". findRegion returns null for a missing name, so any of these fields may
 * hold null.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.miscs.enums.CarType;

public final class CarAssets {
    final GameAssets owner;

    public final Array<TextureRegion> textures;
    public final Array<TextureRegion> shadows;

    public final TextureRegion nitroIcon;
    public final TextureRegion nosShadow;
    public final TextureRegion coin;
    public final TextureRegion coinShadow;
    public final TextureRegion placeIcon;
    public final TextureRegion carMarker;
    public final TextureRegion playerMarker;
    public final TextureRegion ghostMarker;
    public final TextureRegion playerHighlight;

    public CarAssets(GameAssets owner, TextureAtlas assets) {
        this.owner = owner;

        textures = new Array<TextureRegion>();
        shadows = new Array<TextureRegion>();
        for (CarType carType : CarType.values()) {
            textures.add(assets.findRegion(carType.getRegionName()));
            // Added in the same loop as textures, so both arrays keep the same length and order.
            shadows.add(assets.findRegion(carType.getRegionName() + "shadow"));
        }

        nitroIcon = assets.findRegion("nos");
        nosShadow = assets.findRegion("nosShadow");
        coin = assets.findRegion("coin");
        coinShadow = assets.findRegion("coinShadow");
        // placeIcon is the "nosItem" region, and the marker fields below map to the dot regions
        // named beside them.
        placeIcon = assets.findRegion("nosItem");
        carMarker = assets.findRegion("redDot");
        playerMarker = assets.findRegion("yellowDot");
        ghostMarker = assets.findRegion("transparentRedDot");
        playerHighlight = assets.findRegion("playerPointer");
    }
}
