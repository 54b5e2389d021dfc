package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.math.Vector2;

/** Position with a rotation, ordered by its priority. */
public final class PrioritizedPosition implements Comparable {
    
    public Vector2 position;
    public float rotation;
    private int priority;
    
    /**
     * Objects are ordered by priority only, lowest first. Equal priorities compare as 0 even when
     * position and rotation differ. Any other type throws ClassCastException.
     */
    @Override
    public int compareTo(Object obj) {
        PrioritizedPosition other = (PrioritizedPosition)obj;
    	return (priority==other.priority) ? 0 : (priority < other.priority ? -1 : 1);
    }
    public PrioritizedPosition(Vector2 position, float rotation, int priority) {
        this.position = position;
        this.rotation = rotation;
        this.priority = priority;
    }
    
    
}
