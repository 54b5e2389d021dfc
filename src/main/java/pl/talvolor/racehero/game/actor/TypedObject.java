/*
 * Marker subtype of Typed that adds no methods; Actor implements it.
 */
package pl.talvolor.racehero.game.actor;

public interface TypedObject extends Typed {
}
