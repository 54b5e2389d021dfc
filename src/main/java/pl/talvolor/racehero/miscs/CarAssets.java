package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.g2d.ae;
import com.badlogic.gdx.graphics.g2d.x;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.miscs.enums.CarType;

public final class CarAssets {
    final GameAssets owner;

    public final Array<ae> carRegions;
    public final Array<ae> carShadowRegions;

    public final ae nos;
    public final ae nosShadow;
    public final ae coin;
    public final ae coinShadow;
    public final ae nosItem;
    public final ae redDot;
    public final ae yellowDot;
    public final ae transparentRedDot;
    public final ae playerPointer;

    public CarAssets(GameAssets owner, x assets) {
        this.owner = owner;

        carRegions = new Array<ae>();
        carShadowRegions = new Array<ae>();
        for (CarType carType : CarType.values()) {
            carRegions.add(assets.a(carType.getRegionName()));
            carShadowRegions.add(assets.a(carType.getRegionName() + "shadow"));
        }

        nos = assets.a("nos");
        nosShadow = assets.a("nosShadow");
        coin = assets.a("coin");
        coinShadow = assets.a("coinShadow");
        nosItem = assets.a("nosItem");
        redDot = assets.a("redDot");
        yellowDot = assets.a("yellowDot");
        transparentRedDot = assets.a("transparentRedDot");
        playerPointer = assets.a("playerPointer");
    }
}
