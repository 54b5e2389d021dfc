package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.g2d.ae;
import com.badlogic.gdx.graphics.g2d.x;

public final class MenuAssets {
    final GameAssets owner;

    public final ae background;
    public final ae verticalLogo;
    public final ae loading;
    public final ae loadingDot;

    public MenuAssets(GameAssets owner, x assets) {
        this.owner = owner;

        background = assets.a("background");
        verticalLogo = assets.a("verticalLogo");
        loading = assets.a("loading");
        loadingDot = assets.a("loadingDot");
    }
}
