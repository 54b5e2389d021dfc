/*
 * Mutable state of one race: timing, lap, finish place, coins and nitro time, plus the view and
 * control modes. CameraController reads cameraType from it. Boxed fields stay null until their
 * value is known. selectNextCar moves the followed car through game and retargets the camera.
 * dispose drops the object references but leaves the numbers as they are.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.racehero.game.RaceWorld;
import pl.talvolor.racehero.miscs.enums.CameraMode;
import pl.talvolor.racehero.miscs.enums.ControlScheme;
import pl.talvolor.racehero.miscs.enums.VehicleType;

public final class RaceSession implements Disposable {

    public long startTime;
    public float currentTime;
    public Long nextStarTime;
    public Integer place;
    public Long finishTime;
    public int lap;
    public boolean finished;
    public boolean paused;
    public int coins;

    public float nitroTime;

    public VehicleType viewType;
    public ControlScheme controlScheme;
    public CameraMode cameraType = CameraMode.FOLLOW_ROTATE;
    public RaceWorld game;

    public RaceSession() {
        finished = false;
        paused = false;
        currentTime = 0f;
        nextStarTime = null;
        place = null;
        finishTime = null;
        lap = 0;
        viewType = VehicleType.CAR;
        controlScheme = ControlScheme.KEYS_TWO_HAND;
        nitroTime = 0f;
        coins = 0;
    }

    public final long getElapsedTime() {
        // Computed in float and truncated toward zero, for example currentTime 12.9 with startTime
        // 10 gives 2.
        return (long) ((this.currentTime - this.startTime));
    }

    // Switches to the next car in the list, wrapping around to the first one.
    public final void selectNextCar() {
        // The false argument makes indexOf compare by reference.
        int next = game.cars.indexOf(game.followedCar, false);
        // A car that is missing from the list, or the last car, wraps to the first, for example
        // with 3 cars index 1 goes to 2 and index 2 goes to 0. first() throws if the list is
        // empty.
        if (next < 0 || next > game.cars.size - 2) {
            game.followedCar = game.cars.first();
        } else game.followedCar = game.cars.get(next + 1);
        game.controller.camera.setTarget(game.followedCar);
        // viewType follows the newly followed car, or becomes null if the list's first entry is
        // null.
        viewType = game.followedCar != null ? game.followedCar.getVehicleType() : null;
    }

    @Override
    public void dispose() {
        place = null;
        finishTime = null;
        viewType = null;
        controlScheme = null;
        cameraType = null;
        game = null;
    }
}
