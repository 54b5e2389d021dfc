/*
 * Holds the chooser frame, taken from the "chooserMask" atlas region and null if that region is
 * absent.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class ChooserAssets {
    final GameAssets owner;

    public final TextureRegion frame;

    public ChooserAssets(GameAssets owner, TextureAtlas assets) {
        this.owner = owner;

        frame = assets.findRegion("chooserMask");
    }
}
