/*
 * Keeps one track's lap history: attempt count, best star rating, up to MAX_RESULTS_PER_TRACK
 * fastest laps sorted ascending, and the ghost trace of the best lap. A single addResult call
 * updates all of these.
 */
package pl.talvolor.racehero.trackresults;

import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.game.ghost.GhostTrace;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.TrackType;

public class TrackResult {
    public static int MAX_RESULTS_PER_TRACK = 10;

    public TrackType            trackType;
    public int                  stars           = 0;
    public int                  attempts        = 0;
    public Array<SingleResult>  results         = new Array<>();
    public GhostTrace           bestLapTrace;

    public TrackResult() {
    }
    public TrackResult(TrackType trackType) {
        this.trackType = trackType;
    }

    public void reset() {
        stars = 0;
        attempts = 0;
        results.clear();
        bestLapTrace = null;
    }

    public void addResult(CarType carType, long lapTime, GhostTrace replay, int stars) {
        attempts++;

        // Trace to save?
        if (this.results.size == 0
                ||
                (this.results.size > 0 && lapTime < this.results.get(0).time)) {
            // A trace is kept only for a lap strictly faster than the current best, so a tie keeps
            // the older trace. The GhostTrace is created once, with the car of the first recorded
            // best lap.
            if (this.bestLapTrace == null) {
                this.bestLapTrace = new GhostTrace(carType);
            }
            this.bestLapTrace.setTrace(replay);
        }

        // stars keeps the highest rating ever reached; a worse lap never lowers it.
        if (stars > this.stars) {
            this.stars = stars;
        }

        final SingleResult result = new SingleResult(carType, lapTime);
        this.results.add(result);
        // Sorting after every add keeps index 0 as the fastest lap, which the dialog and score
        // submission read.
        this.results.sort();
        if( this.results.size>MAX_RESULTS_PER_TRACK) {
            // removeRange is inclusive, so with 11 entries it removes index 10, the slowest lap.
            this.results.removeRange(MAX_RESULTS_PER_TRACK, this.results.size-1);
        }
    }
}//<-- end class
