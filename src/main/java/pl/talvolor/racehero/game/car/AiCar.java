package pl.talvolor.racehero.game.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.racehero.game.race.RaceEntry;
import pl.talvolor.racehero.game.checkpoint.CheckpointListener;
import pl.talvolor.racehero.game.checkpoint.CheckpointManager;
import pl.talvolor.racehero.game.waypoint.TrackWaypoints;
import pl.talvolor.racehero.miscs.RaceSession;

/**
 * Drives a PlayerCar by setting driveInput each frame and then running the normal car update.
 */
public class AiCar extends PlayerCar {
    private static final String CLASS_NAME = AiCar.class.getName();

    private float  targetDist;                               //Distance to the chequered flag
    private float steerThreshold = 15;                                         //Angle threshold for AI to start steering
    private float throttle = 1;                                                //Throttle applied by AI

    private float slowdownSpeed = 1f;                                          //Speed below which AI counts as stuck
    private float slowTimer = 0f;                                             //Accumulated time at low speed
    /**
     * Each timer limit is drawn once per instance within the range shown.
     */
    private float slowTime = 0.75f + (float) (Math.random() * 0.5);    //0.75-1.25s //Max time at low speed before reversing
    private boolean forward = true;                                          //Drive forward (true) or reverse (false)

    private float brakeTimer = 0f;                                             //Accumulated time moving away from the nearest point
    private float brakeTime = 0.75f + (float) (Math.random() * 0.5);           //0.75-1.25s //Max time for braking

    private float reverseTime = 1f + (float) (Math.random() * 1.0); //1s-2s //Time spent reversing
    private float reverseTimer = reverseTime;  //Counts down while reversing

    private float recoverTimer = 0;
    private float recoverTime = 2f + (float) (Math.random() * 1.0); //2-3s       //Time without reaching a point before snapping back to the track
    private Vector2 targetVec = new Vector2();             //Pick next nearest waypoint to drive along
    private float targetAngle = 0;                                  //Angle of the vector to the target
    private float carAngle = 0;                                  //Angle of the velocity

    private float turnTimer = 0f;   //Timer to track how long the angle difference persists
    private float turnTime = 2.5f + (float) (Math.random() * 1.0);   //2.5-3.5s       //Time threshold (in seconds) to switch to reverse
    private float turnThreshold = 30f; //Angle difference threshold in degrees

    private Vector2 targetPoint = null;
    private float minDist = Float.MAX_VALUE;                        //Closest distance to the finish point so far

    public AiCar(final World world, final RaceSession session, final CheckpointManager checkpoints, final CheckpointListener listener, final TrackWaypoints track, final Integer targetLap, final Vector2 initialPosition, final float initialAngle, final RaceEntry raceEntry, final float steerThreshold, final float throttle) {
        super(world, session, checkpoints, listener, track, targetLap, initialPosition, initialAngle, raceEntry);    //Create PlayerCar for AI

        // Enabled input means Car.animate sets the wheel angle directly from the input.
        this.driveInput.enabled = true;
        this.steerThreshold = steerThreshold;
        this.throttle = throttle;
    }

    //Custom animation for AI
    @Override
    public final void animate(final float delta) {
        //Read data
        this.targetAngle = this.targetVec.angle();
        // targetVec is set later in this method, so targetAngle uses the previous frame's target.
        // The velocity field changes only when Car applies an impulse.
        this.carAngle = this.velocity.angle();

        // The normal driving logic runs until the finish window opens.
        if (!this.finishArmed && !this.finished) {
            //Recover progress
            if (this.updateRaceProgress()) {
                //Mark as passed
                this.recoverTimer = 0;
            }

            //List of options to steer
            if (this.forward) {
                // Detect long AI delays for long than given pauses and snap back on track
                if (this.recoverTimer > this.recoverTime) {
                    // Re-finds the nearest waypoint after recoverTime passes with no waypoint
                    // advance.
                    this.snapToTrack();
                    this.recoverTimer = 0;
                } else {
                    this.recoverTimer += delta;

                    //Detect a large difference between the target and the movement direction
                    if (Math.abs((this.targetAngle - this.carAngle + 540) % 360 - 180) > this.turnThreshold) {
                        // Accumulate time during which the angles differ significantly
                        this.turnTimer += delta;

                        // If the condition persists for longer than turnTime, reverse
                        if (this.turnTimer >= this.turnTime) {
                            this.turnTimer = 0;         // Reset the turn timer
                            this.forward = false;     // Reverse
                        }
                    } else {
                        // Reset timer when angles are not significantly different
                        this.turnTimer = 0;
                    }

                    //Stuck at low speed
                    if (this.speed < this.slowdownSpeed) {
                        //Accumulate time. If the car is slow for this long, reverse
                        this.slowTimer += delta;
                        // Switches to reverse after staying below slowdownSpeed for
                        // slowTime.
                        if (this.slowTimer >= this.slowTime) {
                            this.slowTimer = 0;    //Reset timer
                            this.forward = false;
                        }
                    } else {
                        //No delay scenario
                        this.slowTimer = 0;

                        //Moving away from the nearest point
                        if (this.distToNearest > this.prevDist) {
                            // Moving away for longer than brakeTime reverses, as being stuck does.
                            this.brakeTimer += delta;

                            if (this.brakeTimer >= this.brakeTime) {
                                this.brakeTimer = 0;
                                this.forward = false;     //Reverse
                            }
                        } else {
                            this.brakeTimer = 0;
                        }
                    }
                }
            } else {
                this.brakeTimer = 0;
                this.slowTimer = 0;

                // The reverse phase lasts reverseTime; the timer refills for the next one.
                this.reverseTimer -= delta;
                if (this.reverseTimer <= 0) {
                    this.forward = true;               //Drive forward again
                    this.reverseTimer = this.reverseTime;    //Reset for the next cycle
                }
            }

            //Vector to the nearest point
            this.targetVec.set(this.track.getPoint(this.nearestIndex));
            this.targetVec.sub(this.position);

            // targetAngle compared with the heading gives digital steering of −1, 0 or 1.
            final float headingAngle = this.getHeadingAngle();

            //Set digital input
            final float baseSteer = this.angleDiff(this.targetAngle, headingAngle);

            // Mirror steering when reversing
            this.driveInput.applyHorizontal(this.forward ? baseSteer : -baseSteer);

            // Forward or reverse throttle
            this.driveInput.applyVertical(this.forward ? this.throttle : -this.throttle);
            // Kept enabled so that steering stays direct rather than ramped.
            this.driveInput.enabled = true;
        } else if (this.finishArmed) {
            if (this.targetPoint == null) {
                // The first finish point is picked once and kept.
                this.targetPoint = this.track.finishPoints.get(0);
            }

            //Drive straight to the chequered point
            this.targetVec.set(this.targetPoint);
            this.targetVec.sub(this.position);
            this.targetDist = this.targetVec.len();

            if (this.targetDist < this.minDist) {
                this.minDist = this.targetDist;
            }

            // Within 2 units of the finish point, the race counts as finished without waiting for
            // the window.
            if (this.targetDist <= 2f) {
                //Automatically set finished
                this.finished = true;
                this.finishArmed = false;
            }

            final float headingAngle = this.getHeadingAngle();

            //Modulate steer based on car and target angle
            final float baseSteer = this.angleDiff(this.targetAngle, headingAngle);

            this.driveInput.applyHorizontal(baseSteer);

            // Equal to throttle·d/(d+10): 0.5 at 10 units, about 0.17 at 2, and 0.9 at 90, so the
            // car eases in.
            this.driveInput.applyVertical(this.throttle * (1f - (1f / (this.targetDist / 10f + 1f))));
            this.driveInput.enabled = true;
        } else {
            // Once finished, input is cleared and the car only coasts or slows down.
            this.driveInput.reset();
        }

        super.animate(delta);
    }

    private float angleDiff(float targetAngle, final float carAngle) {
        float diff = targetAngle - carAngle;                    //normalize relative to car angle

        // Folds the difference into −180 to 180, assuming both angles lie within one turn.
        if (diff > 180) diff += -360;
        if (diff < -180) diff += 360;

        // A deadband of steerThreshold degrees; with 15, a difference of 20 returns −1 and one of
        // 10 returns 0.
        if (diff < -this.steerThreshold) return 1;                    //Turn right
        if (diff > this.steerThreshold) return -1;                   //Turn left
        return 0;
    }

    //Normalize angle to horizontal, as if angle looks like vector pointing directly up
    private float getHeadingAngle() {
        // rotation 0 gives −90 and rotation 270 gives 180; the result lies in −180 to 180.
        float angle = this.rotation + 90;       //Shift 90deg

        while (angle > 360) {
            angle -= 360;
        }

        while (angle < 0) {
            angle += 360;
        }

        return (angle - 180);
    }

    @Override
    public void dispose() {
        this.targetVec = null;
        this.targetPoint = null;

        super.dispose();
    }
}
