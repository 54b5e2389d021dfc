package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.math.Vector2;

/** Position with a weight, ordered by its priority. */
public final class PrioritizedPosition implements Comparable {
    
    public Vector2 position;
    public float weight;
    private int priority;
    
    /**
     * Objects are ordered by priority only, lowest first. Equal priorities compare as 0 even when
     * position and weight differ. Any other type throws ClassCastException.
     */
    @Override
    public int compareTo(Object arg0) {
        PrioritizedPosition other = (PrioritizedPosition)arg0;
    	return (priority==other.priority) ? 0 : (priority < other.priority ? -1 : 1);
    }
    public PrioritizedPosition(Vector2 position, float weight, int priority) {
        this.position = position;
        this.weight = weight;
        this.priority = priority;
    }
    
    
}
