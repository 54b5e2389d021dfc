package pl.talvolor.racehero.game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.racehero.game.collision.DeferredDestroyer;

public class Entity implements Disposable, Comparable, Typed {
	protected final EntityType	type;						// entity type
	public com.badlogic.gdx.physics.box2d.Body	body;						// box2d physical body

	@Override
	public int compareTo(Object e) {
		return compareByPriority((Entity) e);
	}

	public Entity(EntityType type) {
		this.type = type;
	}

	/**
	 * The body must be non-null; this entity is stored in body.getUserData().
	 */
	public Entity(EntityType type, Body body) {
		this.type = type;
		this.body = body;
		this.body.setUserData(this);
	}

	@Override
	public final EntityType getType() {
		return type;
	}

	/**
	 * Equal labels give 0; otherwise higher priority sorts later, e.g. ITEM (3) before PLAYER_CAR
	 * (10).
	 */
	public int compareByPriority(Entity e) {
		return this.type.label == e.type.label ? 0 : (this.type.priority > e.type.priority) ? 1 : -1;
	}

	public void releaseBody() {
		// Hands the body to DeferredDestroyer instead of destroying it immediately.
		DeferredDestroyer.getInstance().addBody(body);
		body = null;
	}

	@Override
	public void dispose() {
		if (body != null) {
			body.setUserData(null);
			// Not releaseBody, which a subclass may override to keep the body (Pickup respawns).
			DeferredDestroyer.getInstance().addBody(body);
		}
		body = null;
	}
}
