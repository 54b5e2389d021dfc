package pl.talvolor.racehero.game.race;

import pl.talvolor.racehero.game.effects.TrailRenderer;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.TrackType;

/**
 * Represents a single race entry
 */
public final class RaceEntry {

    // RaceEntry's properties
    public CarType car;
    /**
     * The reference is stored as given. RaceEntry never disposes it.
     */
    public TrailRenderer trails;
    public TrackType track;

    /**
     * RaceEntry's constructor
     *
     * @param type   Type of car
     * @param trails trail effects
     * @param track  Type of track
     */
    public RaceEntry(final CarType type, final TrailRenderer trails, final TrackType track) {
        this.car = type;
        this.trails = trails;
        this.track = track;
    }
}
