package pl.talvolor.racehero.game.car;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter.ScaledNumericValue;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import pl.talvolor.racehero.game.actor.ActorState;
import pl.talvolor.racehero.game.actor.EntityType;
import pl.talvolor.racehero.game.effects.EffectType;
import pl.talvolor.racehero.game.effects.ParticleEffectManager;
import pl.talvolor.racehero.game.effects.TrailRenderer;
import pl.talvolor.racehero.game.race.RaceEntry;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.DetailLevel;
import pl.talvolor.racehero.miscs.enums.PowerUp;
import pl.talvolor.racehero.miscs.enums.VehicleType;

/**
 * Basic car entity
 */
public class Car extends BaseCar {

    /**
     * Power comes from the car type adjusted by the track modifiers, so the same car can pull
     * differently on different tracks. The state becomes LIVE only at the end, after the body,
     * fixture and all four tires exist.
     */
    public Car(final World world, final Vector2 position, final float angle, final RaceEntry raceEntry, final EntityType type) {
        //Car constructor
        super(type, raceEntry.car.getEfficientPower(raceEntry.track.getTrackCarModifiers()),
                raceEntry.car.getMaxSpeed(), VehicleType.CAR);

        this.carType = raceEntry.car;                                                                   //Type of the car
        this.trails = raceEntry.trails;                                                                 //Trail renderer info

        //View data
        this.setTexture(GameAssets.INSTANCE.carAssets.textures.get(this.carType.getIndex()));           //Get the car texture based on it in enum
        this.setShadowTexture(GameAssets.INSTANCE.carAssets.shadows.get(this.carType.getIndex()));      //Get the shadow texture for car type
        this.setFadeTexture(GameAssets.INSTANCE.carAssets.textures.get(this.carType.getIndex()));       //Get ghost fade out texture
        // Reverse speed cap is a third of the type's maximum; for example, a max of 150 allows
        // reversing up to 50.
        this.maxReverseSpeed = this.carType.getMaxSpeed() / 3;                                              //Speed limit for reversing
        this.size.set(this.carType.getWidth(), this.carType.getLength());                               //Size of the car to render
        this.origin.set(this.carType.getWidth() / 2, this.carType.getLength() / 2);
        // The caller's vector is kept, not copied, so animate's per-frame position update also
        // moves the vector that was passed in.
        this.position = position;                                                                       //Reference center position in the world
        // radiansToDegrees is 180/π, converting the radian angle used by the physics body into degrees
        // for rendering; π/2 gives 90.
        this.rotation = MathUtils.radiansToDegrees * angle;                                                             //Angle in degrees to render in view
        this.maxWheelAngle = this.carType.getEfficientMaxWheelAngle(raceEntry.track.getTrackCarModifiers());
        this.steerAngle = 0;                                                                            //Angle to apply to wheels

        //Physics chassis
        final com.badlogic.gdx.physics.box2d.BodyDef bodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
        bodyDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(position);
        bodyDef.angle = angle;

        //Put class instance to user data
        this.body = world.createBody(bodyDef);
        this.body.setUserData(this);

        //Create a fixture definition to apply our shape to
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 4f;
        fixtureDef.friction = 0.1f;
        fixtureDef.restitution = 0f;
        fixtureDef.filter.categoryBits = 1;
        fixtureDef.filter.maskBits = 79;

        //Define shape of the car (hexagon)
        final PolygonShape poly = new PolygonShape();
        // Hexagon along the length: a body half-length of 3/8 of size.y plus a point of size.y/5
        // at each end. A length of 4 gives halfLength = 1.5 and tips at ±2.3. Going by the vertex labels,
        // negative local y is the front.
        final float topMod = this.size.y / 4f;
        final float halfWidth = this.size.x / 2f;
        final float halfLength = (this.size.y - topMod) / 2f;
        final float frontTip = this.size.y / 5f;
        final float backTip = this.size.y / 5f;

        // 6 points, clockwise order
        poly.set(new Vector2[]{
                new Vector2(-halfWidth, halfLength),                 // top-left
                new Vector2(0, halfLength + backTip),              // back
                new Vector2(halfWidth, halfLength),                  // top-right
                new Vector2(halfWidth, -halfLength),                 // bottom-right
                new Vector2(0, -halfLength - frontTip),              // front
                new Vector2(-halfWidth, -halfLength)                // bottom-left
        });

        fixtureDef.shape = poly;
        this.body.createFixture(fixtureDef);

        //Create chassis wheels
        final float wheelWidth = this.carType.getWidth() / 3;
        // Wheel layout for width 2 and length 4: the front wheels sit at x = ±1.33, y = -2, and
        // the rear wheels at x = ±0.67, y = 1.75.
        final float wheelHeight = this.carType.getLength() / 4;
        final float wheelProtrude = this.carType.getWidth() * 1.0f;
        final float wheelSeparation = this.carType.getLength() / 2;

        //All wheels
        this.wheels = new com.badlogic.gdx.utils.Array<>();

        this.frontLeftWheel = new Tire(world, this,-wheelProtrude / 1.5f, -wheelSeparation, wheelWidth, wheelHeight, true, 0.8f);
        this.frontRightWheel = new Tire(world, this,wheelProtrude / 1.5f, -wheelSeparation, wheelWidth, wheelHeight, true, 0.8f);
        // The rear tires' last argument falls from 1.0 at drift factor 0 to 0.6 at drift factor 1;
        // the front tires always get 0.8.
        this.rearRightWheel = new Tire(world, this,wheelProtrude / 3, wheelSeparation - 0.25f, wheelWidth, wheelHeight, false, 0.6f + 0.4f * (1 - this.carType.getDriftFactor()));
        this.rearLeftWheel = new Tire(world, this,-wheelProtrude / 3, wheelSeparation - 0.25f, wheelWidth, wheelHeight, false, 0.6f + 0.4f * (1 - this.carType.getDriftFactor()));

        // List order is rear left, rear right, front left, front right. dispose walks this list,
        // so every tire must be added here.
        this.wheels.add(this.rearLeftWheel);
        this.wheels.add(this.rearRightWheel);
        this.wheels.add(this.frontLeftWheel);
        this.wheels.add(this.frontRightWheel);

        //Driving wheels
        this.drivingWheels = new com.badlogic.gdx.utils.Array<>();

        // Only tires with steerable set are collected, which are the two built with true above.
        for(final Tire wheel : this.wheels) {
            if (wheel.steerable) {
                this.drivingWheels.add(wheel);
            }
        }

        //Enabled wheels
        this.skidWheels = new com.badlogic.gdx.utils.Array<>();

        // Only tires with enabled set go into skidWheels.
        for(final Tire wheel : this.wheels) {
            if (wheel.enabled) {
                this.skidWheels.add(wheel);
            }
        }

        this.state = ActorState.LIVE;                                                                   //Mark as live now
    }

    /**
     * The count is not capped, and a negative argument lowers it.
     */
    public final void addCoins(final int additionalCoins) {
        this.coins += additionalCoins;
    }

    @Override
    public final void resetTrailEffect() {
        // The nitro effect is created only at HIGH detail. Otherwise trailEffect is left as it
        // was, and animate skips the effect steps while it is null.
        if (Settings.getInstance().detailsLevel == DetailLevel.HIGH.value) {                                                   //If High level - enable nitro effect
            this.trailEffect = new ParticleEffectManager(EffectType.NITRO);
        }
    }

    public final float getSpeed() {
        return this.speed;
    }

    /**
     * FACTOR is 1/5.4, the inverse of the world-to-speed factor in animate, so impulsePower is in
     * speed units; 54 gives a length of 10. The velocity field is overwritten here, and AiCar
     * reads it for its movement angle.
     */
    private void applyForwardImpulse(final float impulsePower) {
        this.velocity = this.body.getLinearVelocity();
        this.velocity = this.velocity.nor();

        final float FACTOR = 0.1851852f;
        this.velocity.set(this.velocity.x * impulsePower * FACTOR, this.velocity.y * impulsePower * FACTOR);
        this.body.setLinearVelocity(this.velocity);
    }

    //Car-specific animation
    float steerStep;
    private float prevSpeed;
    private Vector2 forcePoint;
    private float steerLimit;
    private ScaledNumericValue effectAngle;
    private long skidSoundId;
    private com.badlogic.gdx.audio.Sound skidSound;

    protected float speed;

    float grip = 1f;

    private Vector2 leftSkidStart = new Vector2();
    private Vector2 rightSkidStart = new Vector2();
    private Vector2 offsetPos = new Vector2(0, 0);
    private float baseThrust = -0.3f;
    private float thrust = this.baseThrust;                                                                 //Drag power
    public float nitroTime = 0;
    private float maxSpeedNow = 0;
    private float speedDelta = 0;
    private float skidCooldown = 0;
    private float skidTimer = 0;
    private float timeSinceSegment = 0;
    public Vector2 localVelocity = new Vector2();
    public float heading = 270f;
    private float speedFraction = 0;

    private Vector2 scaledForce = new Vector2();
    private Vector2 driveForce = new Vector2(0, 0);
    public int coins = 0;

    public CarType carType;

    private TrailRenderer trails;
    private float maxReverseSpeed;
    private float maxWheelAngle;
    private float steerAngle;

    private Tire frontLeftWheel;
    private Tire frontRightWheel;
    private Tire rearRightWheel;
    private Tire rearLeftWheel;
    private com.badlogic.gdx.utils.Array<Tire> wheels;
    private com.badlogic.gdx.utils.Array<Tire> drivingWheels;
    private com.badlogic.gdx.utils.Array<Tire> skidWheels;

    @Override
    public void animate(final float delta) {
        this.localVelocity.set(this.body.getLocalVector(this.body.getLinearVelocityFromLocalPoint(this.offsetPos)));

        // Converts world velocity length to displayed speed; a length of 10 gives 54.
        this.speed = this.localVelocity.len() * 5.3999996f;                                                 //World to speed metric

        //Steering penalty at high speed (dynamic)
        // Angle decreases linearly from full at 25% speed to 75% at 75% speed
        final float speedStart = this.carType.getMaxSpeed() * 0.25f;
        final float speedEnd = this.carType.getMaxSpeed() * 0.75f;
        final float startAngle = this.maxWheelAngle;
        final float endAngle = this.maxWheelAngle * 0.75f;

        float availableAngle;
        if (this.speed < speedStart) {
            availableAngle = startAngle;
        } else if (this.speed > speedEnd) {
            availableAngle = endAngle;
        } else {
            // Linear interpolation between start and end at speeds
            availableAngle = endAngle + (speedEnd - this.speed) / (speedEnd - speedStart) * (startAngle - endAngle);
        }

        //Set speed into limits
        this.steerLimit = availableAngle;

        //Nitro acceleration (power-up)
        if (this.nitroTime > 0) {
            this.nitroTime -= delta;                                                                    //Reduce available nitro time
            // baseThrust is negative because driving force points toward local -y, the front.
            // Multiplying it strengthens the forward push during nitro.
            this.thrust = this.baseThrust * PowerUp.NITRO.accelMultiplier;                                  //Boost thrust to the car
            this.maxSpeedNow = this.topSpeed * PowerUp.NITRO.speedMultiplier;                           //Max speed boost
        } else {
            this.thrust = this.baseThrust;                                                                  //Normal thrust
            this.maxSpeedNow = this.topSpeed;                                                           //Max speed normal
            if(this.trailEffect != null) {
                this.trailEffect.stop();                                                                //Stop effect manager from fire after nitro
            }
        }

        // Squared fraction of the current cap, so thrust fades to zero at maxSpeedNow; at half the
        // cap the force is scaled by 0.75.
        this.speedFraction = (this.speed * 1f * this.speed / this.maxSpeedNow / this.maxSpeedNow);        //Squared fraction of max speed
        this.thrust *= 1f - this.speedFraction;                                                             //Adjust thrust

        //Order tires to kill lateral velocity
        this.frontRightWheel.killLateralVelocity();
        this.frontLeftWheel.killLateralVelocity();
        this.rearRightWheel.killLateralVelocity();
        this.rearLeftWheel.killLateralVelocity();

        // === STEERING ===
        //Direct steering
        if(this.driveInput.enabled) {
            // A positive angle means left. Opposite inputs cancel each other out.
            this.steerAngle = (driveInput.leftAmount - driveInput.rightAmount) * this.steerLimit;
        } else {
            //If left axis is pressed... (gradual progress)
            if (this.driveInput.leftAmount > 0f) {
                // Full input reaches the limit in 0.25 s. Clamping the old angle to zero first
                // drops any opposite lock immediately when the direction changes.
                this.steerStep = this.steerLimit * delta * 4f * this.driveInput.leftAmount;             //Increasing
                this.steerAngle = Math.min(Math.max(steerAngle, 0) + steerStep, this.steerLimit);
            } else if (this.driveInput.rightAmount > 0f) {
                this.steerStep = this.steerLimit * delta * 4f * this.driveInput.rightAmount;            //Decreasing
                this.steerAngle = Math.max(Math.min(steerAngle, 0) - steerStep, -this.steerLimit);
            } else {
                //Zero wheel angle
                this.steerAngle = 0;
            }
        }

        //Apply to wheels
        this.frontLeftWheel.steer(this.steerAngle);
        this.frontRightWheel.steer(this.steerAngle);

        // Throttle is ignored once speed reaches the current cap.
        if (this.driveInput.upAmount > 0f && this.speed < this.maxSpeedNow) {
            //Accelerate forward
            this.driveForce.set(0, (this.thrust * this.driveInput.upAmount * this.grip));
        } else if (this.driveInput.downAmount > 0f) {
            // localVelocity.y < 0 is forward motion, so a positive y force opposes it. Braking is not
            // scaled by grip; reversing is, and only below maxReverseSpeed.
            if(this.localVelocity.y < 0) {
                //Brake hard if it moves forward
                this.driveForce.set(0, 0.8f * this.driveInput.downAmount);
            } else {
                //Move backwards
                if(this.speed < this.maxReverseSpeed) {
                    this.driveForce.set(0, this.driveInput.downAmount * 0.2f * this.grip);
                } else {
                    this.driveForce.set(0, 0);
                }
            }
        } else if (!(this.speed > this.maxSpeedNow) && (this.driveInput.upAmount != 0 || this.driveInput.downAmount != 0)) {
            //Coast
            this.driveForce.set(0, 0);
        } else {
            //Do nothing
            this.driveForce.set(0, 0);

            //But freely slow down if almost zero
            if (this.speed < 5) {
                // A zero-length impulse at low speed; the velocity field becomes a zero vector.
                applyForwardImpulse(0f);
            } else {
                // These oppose the current direction of travel. At exactly y == 0 the force stays
                // zero.
                if (this.localVelocity.y < 0) {
                    this.driveForce.set(0, 0.2f);             //Slow down
                } else {
                    if (this.localVelocity.y > 0) {
                        this.driveForce.set(0, -0.2f);        //Slow down
                    }
                }
            }
        }

        // power scales every force here. With power 50, full throttle, grip 1, no nitro and
        // near-zero speed, the force is (0, -15).
        this.scaledForce.set(this.power * this.driveForce.x, this.power * this.driveForce.y);
        // Force is applied only at the two front tires, at each tire's own point, so the rear
        // tires never receive a drive force.
        this.forcePoint = this.frontLeftWheel.body.getWorldCenter();
        this.frontLeftWheel.body.applyForce(this.frontLeftWheel.body.getWorldVector(this.scaledForce), this.forcePoint, true);

        this.forcePoint = this.frontRightWheel.body.getWorldCenter();
        this.frontRightWheel.body.applyForce(this.frontRightWheel.body.getWorldVector(this.scaledForce), this.forcePoint, true);

        // The rendered position follows the physics body each frame.
        this.position.set(this.body.getPosition());

        //Animate effects
        if(this.trailEffect != null) {
            // Aligns the nitro effect with the body heading, offset by 90 degrees.
            this.effectAngle = this.trailEffect.effects.getEmitters().first().getAngle();           //Access to the effect sprite and change rotation
            final float naturalRotation = 90f + (float) Math.toDegrees(this.body.getAngle());                 //Remember angle
            this.effectAngle.setLowMin(naturalRotation);
            this.effectAngle.setLowMax(naturalRotation);
            this.effectAngle.setHighMin(naturalRotation);
            this.effectAngle.setHighMax(naturalRotation);
        }

        // Speed drop per second; a drop of 1 at delta 0.016 gives 62.5, above the skid threshold of
        // 54 (a drop of 0.9 in a frame at 60 fps).
        this.speedDelta = (this.prevSpeed - this.speed) / delta;                                        //Speed drop per second

        //SFX mechanics
        if(this.localVelocity.y < 0 && this.speedDelta > 54f && (this.speed > 0.1 * this.topSpeed || this.driveInput.downAmount > 0)) {          //Change if brake and deceleration
            //Play skid sound if the timers have run out
            if(this.skidTimer <= 0 && this.skidCooldown <= 0) {
                // A sound starts only when both timers have expired. skidTimer is re-armed
                // to 0.3 s every skidding frame, so a continuous skid starts one sound.
                this.skidSound = GameUtils.getInstance().random.nextBoolean() ? GameAssets.INSTANCE.soundAssets.skid2 : GameAssets.INSTANCE.soundAssets.skid1;
                this.skidSoundId = AudioManager.INSTANCE.playSoundAt(this.skidSound, 1f, this.position);
            }

            this.skidTimer = 0.3f;                                                                          //Activate timer (cached sound)
        }

        //Determine skid start values
        if(skidTimer > 0 && skidCooldown <= 0) {
            //Accumulate time
            this.timeSinceSegment += delta;
        } else {
            //Snap
            this.leftSkidStart.set(this.rearLeftWheel.body.getPosition());
            // Outside a skid, or during the crash cooldown, both start points follow the rear
            // tires, so the next mark begins where the skid begins.
            this.rightSkidStart.set(this.rearRightWheel.body.getPosition());
        }

        //Stop the skid sound when the timer is about to run out
        if(skidTimer > 0 && skidTimer < delta) {
            // The sound is stopped in the last frame before the 0.3 s timer lapses.
            this.stopSkidSound();
        }

        //Update timers
        this.skidTimer -= delta;
        // Timers keep going negative; every check uses <= 0 or > 0, so this is harmless.
        this.skidCooldown -= delta;
        this.prevSpeed = this.speed;

        //Skid from the sensors
        if(this.trails.enabled && this.timeSinceSegment >= 0.06f) {
            //Add skid segment
            this.trails.addSegment(this.leftSkidStart, this.rearLeftWheel.body.getPosition());
            // timeSinceSegment accumulates time, so a pair of segments is added roughly every
            // 0.06 s of skidding.
            this.trails.addSegment(this.rightSkidStart, this.rearRightWheel.body.getPosition());

            //Reset skid start
            this.leftSkidStart.set(this.rearLeftWheel.body.getPosition());
            this.rightSkidStart.set(this.rearRightWheel.body.getPosition());

            this.timeSinceSegment = 0;
        }
    }

    /**
     * This stops the current skid sound; it does not start one.
     */
    private void stopSkidSound() {
        //Stop the skid sound
        AudioManager.stopSound(this.skidSound, this.skidSoundId);
    }

    /**
     * A 0.5 s cooldown blocks new skid sounds and skid-mark accumulation. The impulse is 90% of
     * the current speed along the direction from body.getLinearVelocity().
     */
    public void onCrash() {
        this.skidCooldown = 0.5f;

        this.stopSkidSound();
        applyForwardImpulse(this.speed * 0.9f);
    }

    /**
     * Hook for subclasses; PlayerCar calls it through super.
     */
    public void onCarCollision() {
    }

    @Override
    public void dispose() {
        //Dispose wheels
        for(final Tire wheel : this.wheels) {
            // Tires are disposed before the lists are cleared. A second dispose call would throw,
            // because wheels is null after the first.
            wheel.dispose();
        }

        //Nulls
        this.frontLeftWheel = null;
        this.frontRightWheel = null;
        this.rearLeftWheel = null;
        this.rearRightWheel = null;

        this.wheels.clear();
        this.wheels = null;
        this.skidWheels.clear();
        this.skidWheels = null;
        this.drivingWheels.clear();
        this.drivingWheels = null;

        //Nulls
        this.trails = null;
        this.carType = null;
        this.leftSkidStart = null;
        this.rightSkidStart = null;
        this.offsetPos = null;
        this.localVelocity = null;
        this.forcePoint = null;
        this.scaledForce = null;
        this.driveForce = null;
        this.effectAngle = null;

        super.dispose();
    }
}
