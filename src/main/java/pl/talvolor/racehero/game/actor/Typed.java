/*
 * Lets callers read an object's EntityType without knowing its class.
 */
package pl.talvolor.racehero.game.actor;

public interface Typed {
	public EntityType getType();
}
