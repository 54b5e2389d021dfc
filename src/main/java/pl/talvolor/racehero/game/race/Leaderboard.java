package pl.talvolor.racehero.game.race;

import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.miscs.enums.TrackType;

/**
 * Race standings of a track, positions numbered from 1 after sorting
 */
public final class Leaderboard extends Array<RaceResult> {

    // Leaderboard's properties
    public TrackType track;
    public int coins;
    public int firstAward;
    public int secondAward;
    public int thirdAward;

    /**
     * Leaderboard's constructor
     *
     * @param track      Type of track
     * @param coins      Coins gathered
     */
    public Leaderboard(final TrackType track, final int coins, final int firstAward,
                       final int secondAward, final int thirdAward) {
        this.track = track;
        this.coins = coins;
        this.firstAward = firstAward;
        this.secondAward = secondAward;
        this.thirdAward = thirdAward;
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
