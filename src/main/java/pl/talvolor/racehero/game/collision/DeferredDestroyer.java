package pl.talvolor.racehero.game.collision;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.Iterator;

/**
 * Queues bodies and joints and destroys them outside of the physics step
 */
public class DeferredDestroyer implements Disposable {

    /**
     * Tag string for log output; this class never uses it itself.
     */
    public static final String TAG = DeferredDestroyer.class.getName();

    // Singleton
    private static DeferredDestroyer instance = null;

    private Array<Body> bodies = new Array<Body>();

    public Array<Joint> joints = new Array<Joint>();

    // Make constructor private, don't allow anyone to create instance
    private DeferredDestroyer() {
    }

    /**
     * Gets global class instance (lazy init when called the first time)
     *
     * @return singleton instance of global class
     */
    public static DeferredDestroyer getInstance() {
        if (instance == null) {
            instance = new DeferredDestroyer();
        }
        return instance;
    }

    /**
     * Queues a body for destruction
     *
     * @param body body to be added
     */
    public final void addBody(final Body body) {
        bodies.add(body);
    }

    /**
     * Destroys the queued joints and bodies that can be destroyed now
     */
    public final void flush() {
        // Joints are flushed before bodies because Box2D also destroys a body's joints with the
        // body, and a joint must not be destroyed after that. Entries whose world check returns
        // true stay queued for a later flush.
        Iterator<Joint> queuedJoints = joints.iterator();
        while (queuedJoints.hasNext()) {
            Joint joint = queuedJoints.next();
            if (!joint.getBodyA().getWorld().isLocked()) {
                // Removed from the queue before destruction, so a destroyed joint is never visited
                // again.
                queuedJoints.remove();
                joint.getBodyA().getWorld().destroyJoint(joint);
            }
        }
        Iterator<Body> queuedBodies = bodies.iterator();
        while (queuedBodies.hasNext()) {
            Body body = queuedBodies.next();
            if (!body.getWorld().isLocked()) {
                queuedBodies.remove();
                body.getWorld().destroyBody(body);
            }
        }
    }

    @Override
    public void dispose() {
        // Anything still blocked by the world check stays queued after dispose.
        flush();
    }
}
