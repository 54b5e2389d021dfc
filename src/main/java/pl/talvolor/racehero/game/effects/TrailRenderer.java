package pl.talvolor.racehero.game.effects;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Trail effect made of segments
 */
public class TrailRenderer implements Disposable {

    /**
     * The {@code String} which uniquely identifies this class for purposes of logging
     */
    private static final String TAG = TrailRenderer.class.getName();

    // TrailRenderer's properties
    public boolean enabled = false;
    public float width = 5f;
    public Array<TrailSegment> segments;
    public ShapeRenderer renderer;

    /**
     * TrailRenderer's constructor
     *
     * @param enabled true if effect is enabled
     */
    public TrailRenderer(final boolean enabled) {
        this.enabled = enabled;
        this.segments = new Array<TrailSegment>();
        if (enabled) {
            // The renderer exists only when the trail is enabled, so it may be null.
            this.renderer = new ShapeRenderer();
        }
    }

    /**
     * Creates a new TrailSegments and adds it to internal collection
     *
     * @param startpoint starting point
     * @param endpoint   ending point
     */
    public final void addSegment(final Vector2 startpoint, final Vector2 endpoint) {
        segments.add(new TrailSegment(this, startpoint, endpoint));
    }

    /**
     * Disposes of the resources used by this object
     */
    @Override
    public void dispose() {
        // Null when the trail was created disabled.
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }

        segments.clear();
        // Adding segments after dispose fails, because segments is null.
        segments = null;
    }
}
