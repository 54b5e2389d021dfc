package pl.talvolor.racehero.game.race;

import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.miscs.enums.TrackType;

/**
 * Race standings of a track, positions numbered from 1 after sorting
 */
public final class Leaderboard extends Array<RaceResult> {

    // Leaderboard's properties
    public TrackType track;
    public int entryCount;
    public int bestLap;
    public int worstLap;
    public int offset;

    /**
     * Leaderboard's constructor
     *
     * @param track      Type of track
     * @param entryCount Results count
     */
    public Leaderboard(final TrackType track, final int entryCount, final int best,
                       final int worst, final int offset) {
        this.track = track;
        this.entryCount = entryCount;
        this.bestLap = best;
        this.worstLap = worst;
        this.offset = offset;
    }

    /**
     * Adds a result to the standings and then sorts the entire collection
     *
     * @param result race result
     */
    public final void addResult(final RaceResult result) {
        // Each add renumbers every result, so a position set by hand is overwritten.
        add(result);
        sort();
    }

    // Sorts the results and renumbers their positions
    @Override
    public final void sort() {
        super.sort();

        // Positions are assigned 1..size in iteration order after the superclass call. For
        // example, three results get 1, 2 and 3.
        int pos = 1;
        for (RaceResult result : this) {
            result.position = pos++;
        }
    }
}
