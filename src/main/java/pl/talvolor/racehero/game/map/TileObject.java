package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.graphics.g2d.ae;

public final class TileObject extends com.badlogic.gdx.e.a.f {
    public ae region;

    float posX;
    float posY;
    float originX = 0f;
    boolean track = false;
    public float screenX;
    public float screenY;
    /**
     * Kept when the tile names no shadow; 10/240 is about 0.042.
     */
    public float shadowHeightScale = 10f/240f;

    /**
     * These setters mirror each value into a field that ShadowLayer reads directly.
     */
    @Override
    public void a(float x) {
        super.a(x);
        posX = x;
    }

    @Override
    public void b(float y) {
        super.b(y);
        posY = y;
    }

    @Override
    public void c(float originX) {
        super.c(originX);
        this.originX = originX;
    }
}
