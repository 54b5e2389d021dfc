package pl.talvolor.racehero.game.car;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.racehero.game.actor.Entity;
import pl.talvolor.racehero.game.actor.EntityType;
import pl.talvolor.racehero.game.race.RaceEntry;
import pl.talvolor.racehero.game.checkpoint.Checkpoint;
import pl.talvolor.racehero.game.checkpoint.CheckpointListener;
import pl.talvolor.racehero.game.checkpoint.CheckpointManager;
import pl.talvolor.racehero.game.waypoint.TrackWaypoints;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.RaceSession;


/**
 * Adds lap timing, waypoint-based race progress and finish handling to a Car. Race order comes
 * from compareByPriority.
 */
public class PlayerCar extends Car {

    //Lap progress tracking
    private int checkpointIndex = 0;                                        //Next checkpoint index
    protected int nearestIndex = 0;                                         //Closest waypoint index
    protected int nextIndex = 1;                                            //Lookahead index
    private Vector2 tmpVector = new Vector2();                              //Temporary calculation vector
    protected float distToNearest = 0;                                      //Distance to nearest
    protected float prevDist = 0;                                           //Previous distance to point
    protected Vector2 nextPoint = new Vector2();                            //Next segment point
    private float nextDist = 0;                                             //Lookahead distance
    private Vector2 segmentVector = new Vector2();                          //Lookahead vector
    private float segmentLength = 0;                                        //Segment length
    protected float lookAhead = 8;                                          //Threshold for lookahead
    protected float raceOffset = 0;                                         //Current distance and lap progress
    protected float prevRaceOffset = 0;                                     //Old car progress counter
    protected Integer lapCount = null;                                      //Current lap
    protected Integer targetLap = null;                                     //Target lap for this race
    protected long lapStartTime = 0;                                        //When lap started
    protected long lapElapsed = 0;                                          //Lap ms counter
    protected Long bestLap = null;                                          //Best lap ms time
    protected Long finishTime = null;                                       //When car has finished the race ms
    protected boolean finishArmed = false;                                  //To know if opponent has achieved finishline
    protected long remainingMillis = 3000;                                  //After finish line player has from this time to finish the race
    protected boolean finished = false;                                     //Race finished

    protected float crashSoundCooldown = 0;                                       //Cooldown for collision sounds

    private Vector2 toNearest = new Vector2();                                //Vector to the nearest point

    /**
     * Any argument that is not an Entity throws ClassCastException.
     */
    @Override
    public int compareTo(final Object  o) {
        return this.compareByPriority((Entity) o);
    }

    private com.badlogic.gdx.graphics.glutils.ShapeRenderer debugRenderer = new com.badlogic.gdx.graphics.glutils.ShapeRenderer();

    //Related objects
    protected RaceSession session;
    private CheckpointManager checkpoints;
    protected CheckpointListener listener;
    protected TrackWaypoints track;

    public PlayerCar(final World world, final RaceSession session, final CheckpointManager checkpoints, final CheckpointListener listener, final TrackWaypoints track, final Integer targetLap, final Vector2 initialPosition, final float initialAngle, final RaceEntry raceEntry) {
        super(world, initialPosition, initialAngle, raceEntry, EntityType.PLAYER_CAR);  //Create car instance with player car identifier

        this.session = session;
        this.checkpoints = checkpoints;
        this.listener = listener;
        this.track = track;
        this.targetLap = targetLap;
    }

    public final float getTotalDistance() {
        // Matches the raceOffset scale of 15 plus 4 per waypoint; 3 laps of 50 points give 615.
        // targetLap must not be null here.
        return (15f + this.targetLap * this.track.pointCount * 4f);
    }

    //Getters
    public final float getDistance() {
        return this.raceOffset;
    }

    public final Integer getLap() {
        return this.lapCount;
    }

    public final Long getBestLap() {
        return this.bestLap;
    }

    public final long getLapStartTime() {
        return this.lapStartTime;
    }

    public final Long getFinishTime() {
        return this.finishTime;
    }

    //Setter
    public final void setFinishTime(final Long finishTime) {
        this.finishTime = finishTime;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    @Override
    public void animate(final float delta) {
        if (this.crashSoundCooldown > 0) this.crashSoundCooldown -= delta;                                          //Calculate sound cooldown

        // Measured from lapStartTime, which stays 0 until the first full lap, so lap 1 is timed
        // from 0 on session.
        this.lapElapsed = (long) this.session.currentTime - this.lapStartTime;                        //Calculate local lap time progress
        this.updateRaceProgress();

        // Progress is updated before the physics step, so it uses the previous frame's position.
        super.animate(delta);

        //Count down the time left to finish after crossing the line
        if (this.finishArmed && this.remainingMillis > 0) {
            // Counts down the 3000 ms finish window, truncating each frame to whole milliseconds.
            this.remainingMillis -= (int) (delta * 1000);

            if (this.remainingMillis <= 0) {
                this.finished = true;
                this.finishArmed = false;
            }

            // Grip, and with it throttle and reverse force, follows the finish window. In the
            // frame the window ends, grip becomes 0.
            this.grip = this.getFinishGrip();
        }

        this.toNearest.set(this.track.getPoint(this.nearestIndex));
        this.toNearest.sub(this.position);
    }

    /**
     * Draws at line width 3 and restores the width to 1 afterwards.
     */
    public void drawDebug(final SpriteBatch batch, final OrthographicCamera camera) {
        com.badlogic.gdx.Gdx.gl20.glLineWidth(3f);

        this.debugRenderer.setProjectionMatrix(camera.combined);
        this.debugRenderer.begin(ShapeType.Line);
        this.debugRenderer.setColor(0f, 1f, 0f, 1f);
        this.debugRenderer.line(this.position.x, this.position.y, this.track.getPoint(this.nearestIndex).x, this.track.getPoint(this.nearestIndex).y);
        this.debugRenderer.setColor(0f, 0f, 1f, 1f);
        this.debugRenderer.line(this.position.x, this.position.y, this.track.getPoint(this.nextIndex).x, this.track.getPoint(this.nextIndex).y);
        this.debugRenderer.end();

        com.badlogic.gdx.Gdx.gl20.glLineWidth(1);
    }

    /**
     * Returns true when the nearest and next indices advanced this call; they move at most one
     * waypoint per call.
     */
    protected final boolean updateRaceProgress() {
        //Update track progress, true when the next point has been reached
        boolean isHit = false;                                                                          //Reset flag of hit

        //Distance to next point
        this.segmentVector.set(this.track.getPoint(this.nextIndex));
        this.segmentVector.sub(this.track.getPoint(this.nearestIndex));
        this.segmentLength = this.segmentVector.len();

        //Distance to the nearest point
        this.tmpVector.set(this.track.getPoint(this.nearestIndex));
        this.tmpVector.sub(this.position);
        this.prevDist = this.distToNearest;                                                             //Remember previous dist
        this.distToNearest = this.tmpVector.len();

        this.nextPoint.set(this.track.getPoint(this.nextIndex));
        this.nextPoint.sub(this.position);
        this.nextDist = this.nextPoint.len();                                                           //Distance to the next

        //Assign race offset
        this.prevRaceOffset = this.raceOffset;                                                          //Store before
        final int pointCount = this.track.pointCount;
        final int lapCount = this.lapCount != null ? this.lapCount : 0;
        // Each waypoint counts 4 and each lap 4 × pointCount, minus half the distance to the
        // nearest point. For lap 1, 50 points, index 10 and distance 6, the offset is 15 + 240 − 3
        // = 252. Before the first lap, a null lapCount counts as 0.
        this.raceOffset = lapCount * pointCount + this.nearestIndex;
        this.raceOffset = 15 + this.raceOffset * 4 - this.distToNearest / 2;

        //Check if desired point is before our nearest point
        float epsilon = this.lookAhead;
        // When nearestIndex wraps to 0 before lapCount increments, the offset drops by almost a
        // lap. With 50 points, going from 49 to 0 drops by 196, which exceeds 100, so one lap
        // (200) is added back.
        if (this.raceOffset < this.prevRaceOffset - pointCount * 2) {
            this.raceOffset += pointCount * 4;
        }

        // Advances when the next point is closer than the nearest one, or when it lies within the
        // segment length plus lookAhead (8). Both indices wrap at pointCount.
        if (this.nextDist < this.distToNearest || this.nextDist - epsilon < this.segmentLength) {        //Check if next segment not too far
            this.nextIndex++;                                                                           //To track nearest point on track


            this.nearestIndex++;
            if (this.nearestIndex >= pointCount) {
                this.nearestIndex = 0;
            }
            if (this.nextIndex >= pointCount) {
                this.nextIndex = 0;
            }

            isHit = true;                                                                               //Car passed since the last frame
        }

        return isHit;
    }

    protected final void snapToTrack() {
        // The search window is nearestIndex−10 to nearestIndex+9, clipped to the list with no
        // wraparound; index 5 searches 0 to 14. With no points, the index falls back to 0.
        int startIndex = this.nearestIndex > 10 ? this.nearestIndex - 10 : 0;
        float bestDist = Float.MAX_VALUE;
        int bestIndex = 0;
        for (int i = startIndex; i < (this.nearestIndex < this.track.pointCount - 10 ? this.nearestIndex + 10 : this.track.pointCount); i++) {
            this.tmpVector.set(this.track.getPoint(i));
            this.tmpVector.sub(this.position);
            final float dist = this.tmpVector.len();
            if (dist < bestDist) {
                bestDist = dist;
                bestIndex = i;
            }
        }
        this.nearestIndex = bestIndex;
        this.nextIndex = this.nearestIndex + 1;
        if (this.nextIndex >= this.track.pointCount) {
            this.nextIndex = 0;
        }
        this.updateRaceProgress();
    }

    //On checkpoint collision begin
    public final boolean onCheckpointCrossed(final Checkpoint checkpoint) {
        //Yes, we can pass thru this one
        if (checkpoint.index == this.checkpointIndex) {
            //Reset or simply go to the next one
            if (this.checkpointIndex == 0) {
                // The first crossing of checkpoint 0 starts lap 0 with no lap time; later
                // crossings complete a lap.
                if (this.lapCount == null) {
                    this.lapCount = 0;                                                      //Car crossed beginning point of the track - start of the race for current car
                } else {
                    this.lapCount++;
                }

                //Current lap time (from previous lap) and lap count
                if (this.lapCount > 0) {
                    AudioManager.INSTANCE.playSoundAt(GameAssets.INSTANCE.soundAssets.newLap, 1f, this.position);             //Positional lap sound
                    this.lapElapsed = (long) this.session.currentTime - this.lapStartTime;                                         //Calculate lap time in milliseconds

                    //Update best lap if needed
                    if (this.bestLap == null || this.lapElapsed <= this.bestLap) {
                        // Uses <=, so an equal time also replaces the best lap.
                        this.bestLap = this.lapElapsed;
                    }

                    final long lapTime = this.lapElapsed;
                    this.onLapStart(this.lapCount, lapTime);

                    // Order matters: onLapStart receives the completed lap time before
                    // lapStartTime resets, and onLapProgress runs after.
                    this.lapStartTime = (long) this.session.currentTime;
                    this.lapElapsed = 0;
                    this.onLapProgress(this.lapCount, lapTime);
                }
            } else {
                //Notify
                this.listener.onCarCheckpoint(this);
            }

            // Checkpoints must be crossed in order. Any other index is ignored, and the expected
            // one wraps after checkpoints.lastIndex.
            this.checkpointIndex++;
            if (this.checkpointIndex > this.checkpoints.lastIndex) {
                this.checkpointIndex = 0;
            }
        }

        // Returns true whether or not the checkpoint matched.
        return true;
    }

    /**
     * Fires only when the completed lap equals targetLap. It records finishTime and arms the 3 s
     * finish window.
     */
    protected void onLapStart(final int completedLap, final long lapTime) {
        if (this.targetLap == null || completedLap != this.targetLap) return;                                       //Not enabled in this race or not the appropriate lap so far

        this.finishTime = (long) this.session.currentTime;
        this.finishArmed = true;
        this.listener.onCarFinish(this, lapTime);
    }

    /**
     * With targetLap 3: lap 1 gives onCarLap, lap 2 gives onCarFinalLap, and lap 3 or later
     * notifies nothing.
     */
    protected void onLapProgress(final int newLap, final long prevLapTime) {
        //check if lap is completed
        if (this.targetLap != null && newLap == this.targetLap - 1) {
            this.listener.onCarFinalLap(this, prevLapTime);
        } else if (this.targetLap == null || newLap < this.targetLap - 1) {
            this.listener.onCarLap(this, prevLapTime);
        }
    }

    public float getFinishGrip() {
        if (this.remainingMillis <= 0) return 0;

        // The time fraction minus speed/50; 1500 ms at speed 10 gives 0.5 − 0.2 = 0.3.
        return this.remainingMillis / 3000f - this.speed / 50;
    }

    @Override
    public void onCarCollision() {
        super.onCarCollision();

        //Limit how often the sound plays
        if (this.crashSoundCooldown <= 0) {
            // Volume rises with speed. The 1.5 s cooldown is shared with onCrash, so one collision
            // yields at most one sound.
            AudioManager.INSTANCE.playSoundAtPercent(GameUtils.getInstance().random.nextBoolean() ? GameAssets.INSTANCE.soundAssets.carCrash2 : GameAssets.INSTANCE.soundAssets.carCrash1, this.position, this.speed / 2);     //Collision sounds

            this.crashSoundCooldown = 1.5f;
        }
    }

    @Override
    public void onCrash() {
        super.onCrash();

        //Limit how often the sound plays
        if (this.crashSoundCooldown <= 0) {
            AudioManager.INSTANCE.playSoundAtPercent(GameUtils.getInstance().random.nextBoolean() ? GameAssets.INSTANCE.soundAssets.trackCrash2 : GameAssets.INSTANCE.soundAssets.trackCrash1, this.position, this.speed / 3);     //Collision sounds

            this.crashSoundCooldown = 1.5f;
        }
    }

    @Override
    public final int compareByPriority(final Entity other) {
        int priority = super.compareByPriority(other);

        // Two finishing cars rank by finishTime; otherwise the larger raceOffset ranks first. Equal
        // times or offsets compare as 0.
        if (priority == 0 && other instanceof PlayerCar) {
            //Compare for race finish
            if ((this.finished || this.finishArmed) && (((PlayerCar) other).finished || ((PlayerCar) other).finishArmed)) {
                priority = Long.compare(this.finishTime, ((PlayerCar) other).finishTime);
            } else if (this.raceOffset > ((PlayerCar) other).raceOffset) {
                //Compare race progress
                priority = -1;
            } else if (this.raceOffset < ((PlayerCar) other).raceOffset) {
                priority = 1;
            }
        }

        return priority;
    }

    @Override
    public void dispose() {
        // The null check lets the renderer be released only once.
        if (this.debugRenderer != null) {
            this.debugRenderer.dispose();
            this.debugRenderer = null;
        }

        //Nulls
        this.session = null;
        this.checkpoints = null;
        this.track = null;
        this.tmpVector = null;
        this.nextPoint = null;
        this.segmentVector = null;
        this.lapCount = null;
        this.targetLap = null;
        this.bestLap = null;
        this.finishTime = null;
        this.toNearest = null;

        super.dispose();
    }
}
