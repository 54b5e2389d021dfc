/*
 * One lap record holding the car and the lap time, ordered by time so that sorting puts the
 * fastest lap first.
 */
package pl.talvolor.racehero.trackresults;

import pl.talvolor.racehero.miscs.enums.CarType;

public class SingleResult implements Comparable<SingleResult> {
    public CarType  carType;
    public long     time;

    public SingleResult(){}
    public SingleResult(CarType carType, long lapTime) {
        this.carType = carType;
        this.time = lapTime;
    }

    //
    // Comparable
    //
    @Override
    public int compareTo(SingleResult o) {
        // Compares directly instead of subtracting, so large long times cannot overflow an int
        // result.
        return (this.time == o.time ? 0 : (this.time > o.time ? 1 : -1));
    }
}//<-- end class
