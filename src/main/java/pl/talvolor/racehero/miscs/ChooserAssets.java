package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.g2d.ae;
import com.badlogic.gdx.graphics.g2d.x;

public final class ChooserAssets {
    final GameAssets owner;

    public final ae chooserMask;

    public ChooserAssets(GameAssets owner, x assets) {
        this.owner = owner;

        chooserMask = assets.a("chooserMask");
    }
}
