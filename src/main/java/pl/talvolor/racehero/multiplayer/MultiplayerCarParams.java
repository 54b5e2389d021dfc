/*
 * Holds one car's multiplayer state: type, pose, timestamp, distance and finish status. It sorts
 * so that the furthest car comes first. Objects are reused and refilled with reset and setValues
 * rather than replaced.
 */
package pl.talvolor.racehero.multiplayer;

import com.badlogic.gdx.math.Vector2;

import pl.talvolor.racehero.miscs.enums.CarType;

public class MultiplayerCarParams implements Comparable<MultiplayerCarParams> {
    public CarType carType;
    /**
     * p, r, t and d receive the constructor's position, angle, timestamp and distance.
     */
    public Vector2 p;
    public float r;
    public long t;
    public float d;
    public long finishTime;
    private boolean finished = false;

    public boolean isPlayer = false;

    public MultiplayerCarParams() {
        this.carType = CarType.CAR_07;
        p = new Vector2(0f, 0f);
    }

    /**
     * Keeps the given vector itself rather than a copy; null gets a fresh zero vector.
     */
    public MultiplayerCarParams(Vector2 position, float angle, long timestamp, float distance) {
        this.carType = CarType.CAR_07;
        this.p = position == null ? new Vector2(0f, 0f) : position;
        this.r = angle;
        this.t = timestamp;
        this.d = distance;
    }

    /**
     * Clears in place and keeps the same vector object; isPlayer is not touched.
     */
    public void reset() {
        finished = false;
        carType = CarType.CAR_07;
        if (p != null)
            p.set(0f, 0f);
        r = 0;
        t = 0;
        d = 0;
        finishTime = 0;
    }

    /**
     * Sorts in descending order of distance: a d of 120 comes before 80, so a sort puts the leader
     * first.
     */
    @Override
    public int compareTo(MultiplayerCarParams another) {
        return Float.compare(another.d, this.d);
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    /**
     * Copies pose, timestamp and distance only; carType, finish state and isPlayer stay as they
     * are.
     */
    public void setValues(MultiplayerCarParams params) {
        this.p.set(params.p);
        this.r = params.r;
        this.t = params.t;
        this.d = params.d;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishedRace(long finishTime) {
        this.finishTime = finishTime;
        finished = true;
    }

    public boolean hasFinished() {
        return finished;
    }
}
