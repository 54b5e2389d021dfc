/*
 * Loads three bitmap fonts: two separate instances of the default font at scales 0.75 and 1.33,
 * and the timer font at its own size. Because they are separate instances, scaling one does not
 * change the other.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public final class FontAssets {
    final GameAssets owner;

    public final BitmapFont labelFont, bannerFont, font;

    public FontAssets(GameAssets owner) {
        this.owner = owner;

        labelFont = new BitmapFont(Gdx.files.internal("skin/fontDefault.fnt"), false);
        bannerFont = new BitmapFont(Gdx.files.internal("skin/fontDefault.fnt"), false);
        font = new BitmapFont(Gdx.files.internal("skin/fontTimer.fnt"), false);
        labelFont.getData().setScale(0.75f);
        bannerFont.getData().setScale(1.33f);
    }
}
