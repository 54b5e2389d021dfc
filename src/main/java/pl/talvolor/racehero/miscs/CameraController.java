/*
 * Moves a virtual camera after a target actor: each update eases position toward a point ahead of
 * the car, angle toward a heading-based rotation and scale toward a speed-based zoom, all at the
 * rate smoothing times delta. The mode comes from the shared RaceSession and is re-read every
 * update. A mode change, a new target from setTarget, or the first update realigns baseAngle and
 * angle to the target's heading before easing. Other code reads the public position, angle and
 * scale to place the rendered view.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

import pl.talvolor.racehero.game.RaceWorld;
import pl.talvolor.racehero.game.actor.Actor;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.miscs.enums.CameraMode;

public class CameraController {
    private static final String TAG = CameraController.class.getName();

    /**
     * Source of cameraType; it must be non-null whenever update runs with a target.
     */
    private RaceSession state;
    public RaceWorld game;
    public Actor car;

    public float angle;
    private float speedZoom;
    private float desiredAngle;
    /**
     * Added to every desired angle in degrees, in both modes.
     */
    private final float followAngleOffset = 0.1f;
    private final float minScale = 0.05f;
    private final float maxScale = 50f;
    private final float maxTargetScale = 1.5f;
    private final float maxLookAhead = 8f;
    private Vector2 targetPosition = new Vector2();
    private Vector2 offset = new Vector2();
    private final float smoothing = 5f;
    /**
     * Set by setTarget so the next update realigns the angles to the new target.
     */
    private boolean needsRefresh = true;
    private float offsetLength = 0f;
    private float baseAngle = 0;
    /**
     * Mode applied on the last update; null forces the realignment on the first update.
     */
    private CameraMode cameraType = null;

    public Vector2 position;
    public float scale;

    public CameraController(RaceSession state) {
        position = new Vector2();
        scale = 1;
        this.state = state;
    }

    public final void update(float delta) {
        if (hasTarget()) {
            // Realigns on the first update, after a target change, or when the session's mode
            // differs from the one last applied.
            if (cameraType == null || needsRefresh || cameraType != state.cameraType) {
                cameraType = state.cameraType;
                needsRefresh = false;

                if (hasTarget()) {
                    desiredAngle = 180 + car.rotation;
                    // Java's % keeps the sign, so this rounds toward zero to a whole turn: 530
                    // gives 360 and -200 gives -180; closestAngle then keeps it within 180 degrees
                    // of desiredAngle.
                    baseAngle = desiredAngle - desiredAngle % 360f;
                    baseAngle = closestAngle(baseAngle, desiredAngle);

                    // Keeps angle's fraction of a turn but moves it into desiredAngle's turn, then
                    // within 180 degrees, so easing takes the short way round. Example: angle 10
                    // and desired 710 give 370, which becomes 730.
                    angle = desiredAngle - desiredAngle % 360f + angle % 360f;
                    angle = closestAngle(angle, desiredAngle);
                }
            }

            targetPosition.set(car.position);
            // Look-ahead is half the velocity vector, capped at maxLookAhead (8 units) of length.
            offset.set(car.velocity).scl(0.5f);
            offsetLength = offset.len();
            if (offsetLength > maxLookAhead) {
                offset.nor().scl(maxLookAhead);
            } else {
                // The cast requires car to be a PlayerCar whenever the look-ahead is 8 or less, or
                // it throws ClassCastException. Below 3 units, or with positive local y velocity,
                // the velocity offset is replaced by a fixed 3-unit offset from the body angle; at
                // angle 0 it points along -y.
                if (offsetLength <= 3 || ((PlayerCar) car).localVelocity.y > 0) {
                    offset.set(
                            -(float) Math.sin(-car.body.getAngle()),
                            -(float) Math.cos(-car.body.getAngle()))
                            .nor().scl(3);
                }
            }
            targetPosition.add(offset);
            // Moves a fraction 5 * delta of the gap each call, for example about 8% at delta 1/60.
            position.lerp(targetPosition, smoothing * delta);

            // FOLLOW holds a whole-turn angle fixed at the last realignment; every other mode
            // tracks the car's current rotation.
            if (cameraType == CameraMode.FOLLOW) {
                desiredAngle = baseAngle + followAngleOffset;
            } else {
                desiredAngle = 180 + car.rotation + followAngleOffset;
            }
            angle += (desiredAngle - angle) * delta * smoothing;

            // Zoom grows with speed: speed 10 gives 1.2, and speed 30 gives 1.6, which is capped
            // at 1.5; it never drops below 1.
            speedZoom = 1 + car.body.getLinearVelocity().len() / 50f;
            if (speedZoom > maxTargetScale) {
                speedZoom = maxTargetScale;
            }
            // Eased directly, so setScale's 0.05..50 clamp does not apply to this path.
            scale += (speedZoom - scale) * delta * smoothing;
        }
    }

    // Shifts baseAngle by whole turns until it lies within 180 degrees of desiredAngle.
    private static float closestAngle(float baseAngle, float desiredAngle) {
        // Both loops are skipped when the angles already lie within 180 degrees of each other, and
        // a difference of exactly 180 is left as is.
        while (baseAngle + 180 < desiredAngle) {
            baseAngle += 360;
        }
        while (baseAngle - 180 > desiredAngle) {
            baseAngle -= 360;
        }
        return baseAngle;
    }

    public static float getAngle(OrthographicCamera camera) {

        // atan2 takes x before y, so an up vector of (0,1) gives 0 degrees and (1,0) gives 90.
        return (float) Math.atan2(camera.up.x, camera.up.y) * MathUtils.radiansToDegrees;

    }

    public final void setPosition(float x, float y) {
        position.set(x, y);
    }

    public final void zoomBy(float amount) {
        // Goes through setScale, so the result is clamped to 0.05..50.
        setScale(scale + amount);
    }

    public final void setScale(float scale) {
        this.scale = MathUtils.clamp(scale, minScale, maxScale);
    }

    public final void setTarget(Actor target) {
        // Re-setting the same target keeps the current alignment; a null target makes update do
        // nothing.
        if (target != car) {
            car = target;
            needsRefresh = true;
        }
    }

    public final boolean hasTarget() {
        return car != null;
    }


}
