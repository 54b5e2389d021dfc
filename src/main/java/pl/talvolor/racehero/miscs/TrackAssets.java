/*
 * Collects one atlas region per TrackType in values() order, so an index into regions matches the
 * constant's ordinal. getTrackMap returns the region at that index; an index outside the list
 * makes Array.get throw.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.miscs.enums.TrackType;

public final class TrackAssets {
    final GameAssets owner;
    public final Array<TextureRegion> regions;

    public TrackAssets(GameAssets owner, TextureAtlas assets) {
        this.owner = owner;

        regions = new Array<TextureRegion>();
        for (TrackType trackType : TrackType.values()) {
            // A null entry is added for a missing region, so the list keeps its length and index
            // order.
            regions.add(assets.findRegion(trackType.getFileName()));
        }
    }

    // The minimap shows the track's thumbnail.
    public TextureRegion getTrackMap(int index) {
        return regions.get(index);
    }
}
