/*
 * TextureMapObject that mirrors position and rotation into package fields on every set call. It
 * also carries the shadow region, track flag and screen offset that ShadowLayer fills and uses for
 * culling and drawing.
 */
package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class TileObject extends com.badlogic.gdx.maps.objects.TextureMapObject {
    public TextureRegion region;

    float posX;
    float posY;
    float rotation = 0f;
    boolean track = false;
    public float screenX;
    public float screenY;
    public float shadowHeightScale = 10f/240f;

    @Override
    public void setX(float x) {
        super.setX(x);
        posX = x;
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        posY = y;
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        this.rotation = rotation;
    }
}
