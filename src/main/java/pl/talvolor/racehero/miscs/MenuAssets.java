/*
 * Looks up the menu background, the logo and two loading spinner frames in the atlas. Each field
 * is null if its region is absent.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class MenuAssets {
    final GameAssets owner;

    public final TextureRegion background;
    public final TextureRegion logo;
    public final TextureRegion spinnerFrame0;
    public final TextureRegion spinnerFrame1;

    public MenuAssets(GameAssets owner, TextureAtlas assets) {
        this.owner = owner;

        background = assets.findRegion("background");
        logo = assets.findRegion("verticalLogo");
        spinnerFrame0 = assets.findRegion("loading");
        spinnerFrame1 = assets.findRegion("loadingDot");
    }
}
