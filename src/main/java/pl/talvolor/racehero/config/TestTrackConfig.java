/*
 * Static and mutable, so the values set last are the ones the next test race uses. Both start at
 * CAR_01 and TRACK_001.
 */
package pl.talvolor.racehero.config;

import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.TrackType;

/**
 * Car and track of the current automated test race (GameMode.TEST_TRACKS), which RaceWorld
 * builds with a single AI car.
 */
public final class TestTrackConfig {

    public static CarType car = CarType.CAR_01;
    public static TrackType track = TrackType.TRACK_001;

    private TestTrackConfig() {
    }
}
