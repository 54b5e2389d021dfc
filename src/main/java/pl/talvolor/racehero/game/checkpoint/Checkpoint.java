package pl.talvolor.racehero.game.checkpoint;

import com.badlogic.gdx.physics.box2d.Body;

import pl.talvolor.racehero.game.actor.Entity;
import pl.talvolor.racehero.game.actor.EntityType;

/**
 * Check point on the race track which must be reached by gamer while game
 */
public class Checkpoint extends Entity {

	/**
	 * Numer umieszczenia checkpointu na torze
	 */
	public int index;

	/**
	 * Konstruktor checkpointu.
	 * 
	 * @param index numer pozycji na torze
	 * @param body fizyczna bryła checkpointu
	 */
	public Checkpoint(int index, Body body) {
		super(EntityType.CHECKPOINT, body);
		this.index = index;
	}

	@Override
	public final int compareByPriority(Entity entity) {
		if (entity instanceof Checkpoint) {
			Checkpoint other = (Checkpoint) entity;
			// Checkpoints order by index ascending, and an equal index compares as 0. Other entity
			// types fall back to Entity ordering.
			return (index == other.index) ? 0 : (index > other.index ? 1 : -1);
		} else {
			return super.compareByPriority(entity);
		}
	}
	
	@Override
	public int compareTo(Object o) {
		// o must be an Entity, or the cast throws ClassCastException.
		return compareByPriority((Entity)o);
	}
}
