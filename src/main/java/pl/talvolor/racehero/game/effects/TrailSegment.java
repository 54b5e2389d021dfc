package pl.talvolor.racehero.game.effects;

import com.badlogic.gdx.math.Vector2;

/**
 * Trail segment
 */
public final class TrailSegment {

    // TrailSegment's properties
    final TrailRenderer owner;
    public Vector2 start;
    public Vector2 end;
    public float width;

    /**
     * TrailSegment's constructor
     *
     * @param owner      TrailRenderer's instance
     * @param startpoint starting point
     * @param endpoint   ending point
     */
    public TrailSegment(final TrailRenderer owner, final Vector2 startpoint, final Vector2 endpoint) {
        this.owner = owner;
        // The points are copied into the segment's own vectors, so later changes to the caller's
        // vectors do not move the segment.
        this.start = new Vector2();
        this.end = new Vector2();
        // Each segment keeps its own width of 10, independent of the owner's width field.
        this.width = 10f;
        this.start.set(startpoint);
        this.end.set(endpoint);
    }
}
