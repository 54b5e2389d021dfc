/*
 * Holds the engine power, top speed and vehicle type of a vehicle, plus a SteeringBalance that
 * stores its drive input. Every SteeringInput call made on the car (reset, horizontal and vertical
 * control, disable) is forwarded to that one object, so the controls and the car's own driving
 * code share the same input state.
 */
package pl.talvolor.racehero.game.car;

import pl.talvolor.racehero.game.actor.Actor;
import pl.talvolor.racehero.game.actor.EntityType;
import pl.talvolor.racehero.game.overlay.controls.SteeringBalance;
import pl.talvolor.racehero.game.overlay.controls.SteeringInput;
import pl.talvolor.racehero.miscs.enums.VehicleType;

/**
 * Base class for vehicles
 */
public abstract class BaseCar extends Actor implements SteeringInput {
    protected float power;                                                                              //Max engine force to apply
    protected float topSpeed;                                                                           //Maximum speed
    protected final VehicleType vehicleType;
    /**
     * Created in the constructor and set to null by dispose, so any input call after disposal
     * throws a NullPointerException.
     */
    public SteeringBalance driveInput;

    public BaseCar(final EntityType type, final float powerIn, final float topSpeedIn, final VehicleType vehicleTypeIn) {
        super(type, true, 5);
        this.topSpeed = topSpeedIn;
        this.power = powerIn;
        this.vehicleType = vehicleTypeIn;
        this.driveInput = new SteeringBalance();
    }

    /* ================= INPUT FORWARDING ================= */

    @Override
    public final void reset() {
        this.driveInput.reset();
    }

    @Override
    public final void applyHorizontal(final float control) {
        driveInput.applyHorizontal(control);
    }

    @Override
    public final void applyVertical(final float control) {
        driveInput.applyVertical(control);
    }

    public final VehicleType getVehicleType() {
        return this.vehicleType;
    }

    @Override
    public final void disable() {
        // Only the enabled flag changes; the stored control amounts are left as they were.
        driveInput.enabled = false;
    }

    @Override
    public void dispose() {
        this.driveInput = null;
        super.dispose();
    }
}
