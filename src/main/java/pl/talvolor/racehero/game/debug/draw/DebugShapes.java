/*
 * A static no-op with a private constructor: flush can be called every frame at no cost.
 */
package pl.talvolor.racehero.game.debug.draw;

/**
 * Debug shapes drawn over the race when Box2D debug drawing is on. The game queues none, so a
 * flush has nothing to draw.
 */
public final class DebugShapes {

    private DebugShapes() {
    }

    public static void flush() {
    }
}
