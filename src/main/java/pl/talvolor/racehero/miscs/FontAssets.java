package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public final class FontAssets {
    final GameAssets owner;

    public final BitmapFont smallFont, largeFont, timerFont;

    public FontAssets(GameAssets owner) {
        this.owner = owner;

        smallFont = new BitmapFont(Gdx.files.b("skin/fontDefault.fnt"), false);
        largeFont = new BitmapFont(Gdx.files.b("skin/fontDefault.fnt"), false);
        timerFont = new BitmapFont(Gdx.files.b("skin/fontTimer.fnt"), false);
        smallFont.setScale(0.75f);
        largeFont.setScale(1.33f);
    }
}
