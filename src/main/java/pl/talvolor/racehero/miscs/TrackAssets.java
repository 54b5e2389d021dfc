package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.g2d.ae;
import com.badlogic.gdx.graphics.g2d.x;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.miscs.enums.TrackType;

public final class TrackAssets {
    final GameAssets owner;
    public final Array<ae> trackRegions;

    public TrackAssets(GameAssets owner, x assets) {
        this.owner = owner;

        trackRegions = new Array<ae>();
        for (TrackType trackType : TrackType.values()) {
            trackRegions.add(assets.a(trackType.getFileName()));
        }
    }
}
