package pl.talvolor.racehero.game.collision;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.racehero.game.actor.EntityType;
import pl.talvolor.racehero.game.actor.Typed;
import pl.talvolor.racehero.game.car.Car;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.actor.pickup.Pickup;
import pl.talvolor.racehero.game.checkpoint.Checkpoint;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.enums.PowerUp;

/**
 * Contact event's implementation for physics engine
 */
public class ContactHandler implements ContactListener, Disposable {

    /**
     * The {@code String} which uniquely identifies this class for purposes of logging
     */
    private static final String TAG = ContactHandler.class.getName();

    /**
     * Cleared and refilled on every contact, so one array is reused instead of allocating per
     * event.
     */
    private Array<Typed> contacts;
    private Body bodyA;
    private Body bodyB;
    private Object dataA;
    private Object dataB;

    public ContactHandler() {
        this.contacts = new Array<Typed>();
    }

    /**
     * Handles a contact between two bodies
     *
     * @param contact the contact
     */
    @Override
    public final void beginContact(Contact contact) {
        // Contacts whose user data on either side is not Typed are ignored.
        bodyA = contact.getFixtureA().getBody();
        dataA = bodyA.getUserData();
        bodyB = contact.getFixtureB().getBody();
        dataB = bodyB.getUserData();

        if ((dataA instanceof Typed) && (dataB instanceof Typed)) {
            contacts.clear();
            contacts.add((Typed) dataA);
            contacts.add((Typed) dataB);
            contacts.sort();

            // The branches below test only one direction: first as checkpoint, track or pickup, and second
            // as the car. The order first and second end up in therefore decides whether a contact is
            // handled.
            Typed first = contacts.get(0);
            Typed second = contacts.get(1);

            if (first instanceof Checkpoint) {
                final Checkpoint checkpoint = (Checkpoint) first;
                if (second instanceof PlayerCar) {
                    final PlayerCar raceCar = (PlayerCar) second;
                    raceCar.onCheckpointCrossed(checkpoint);
                } else {
                    // A checkpoint touched by anything but the player car is only logged.
                    Gdx.app.debug(TAG, "Kolizja checkpointa z innym obiektem");
                }
            }

            if (first.getType() == EntityType.TRACK && second instanceof Car) {
                final Car car = (Car) second;
                car.onCrash();
            }

            // Two cars both collide, and the pickup branch is skipped for that contact.
            if (first instanceof Car && second instanceof Car) {
                ((Car) first).onCarCollision();
                ((Car) second).onCarCollision();
            } else {
                if (first instanceof Pickup) {
                    final Pickup pickup = (Pickup) first;
                    if (second instanceof Car) {
                        if (PowerUp.NITRO == pickup.kind) {
                            // The effect is applied only when collect() returns true. Contacts
                            // that get false change nothing.
                            if (pickup.collect()) {
                                final Car car = (Car) second;
                                AudioManager.INSTANCE.playSoundAt(GameAssets.INSTANCE.soundAssets.collectNitro, 1.0f, car.position);
                                // Nitro time is set to the power-up's cooldown, not added to what
                                // is left.
                                car.nitroTime = pickup.kind.cooldown;
                                // Cars may have no trail effect.
                                if (car.trailEffect != null) {
                                    car.trailEffect.start();
                                }
                            }
                        } else if (PowerUp.COIN == pickup.kind) {
                            if (pickup.collect()) {
                                final Car car = (Car) second;
                                // A coin adds 5 to coins per successful collect.
                                car.coins += 5;
                                AudioManager.INSTANCE.playSoundAt(GameAssets.INSTANCE.soundAssets.collectCoin, 1.0f, car.position);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    /**
     * Disposes of the resources used by this object
     */
    @Override
    public void dispose() {
        contacts.clear();
        // After dispose no further contacts may reach this handler, since the array is null.
        contacts = null;

        bodyA = null;
        bodyB = null;

        dataA = null;
        dataB = null;
    }
}
