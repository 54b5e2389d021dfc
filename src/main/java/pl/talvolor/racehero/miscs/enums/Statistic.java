/*
 * Links each score statistic to an id used with gameServices.submitScore, and ties some statistics
 * to one track. fromTrackType finds the entry for a track. submitProgress sends a value under that
 * entry's id, but only while the player is signed in.
 */
package pl.talvolor.racehero.miscs.enums;

import pl.talvolor.racehero.Analytics;

public enum Statistic {
    TRACK_001("CgkIlOSAyOMbEAIQBg", TrackType.TRACK_001), TRACK_002("CgkIlOSAyOMbEAIQBw", TrackType.TRACK_002), TRACK_003(
            "CgkIlOSAyOMbEAIQCA", TrackType.TRACK_003), TRACK_004("CgkIlOSAyOMbEAIQCQ",
            TrackType.TRACK_004), TRACK_005("CgkIlOSAyOMbEAIQCg", TrackType.TRACK_005), TRACK_006(
            "CgkIlOSAyOMbEAIQCw", TrackType.TRACK_006), TRACK_007("CgkIlOSAyOMbEAIQDA",
            TrackType.TRACK_007), TRACK_008("CgkIlOSAyOMbEAIQDQ", TrackType.TRACK_008), TRACK_009(
            "CgkIlOSAyOMbEAIQDg", TrackType.TRACK_009), TRACK_010("CgkIlOSAyOMbEAIQDw",
            TrackType.TRACK_010), TRACK_011("CgkIlOSAyOMbEAIQEA", TrackType.TRACK_011), TRACK_012(
            "CgkIlOSAyOMbEAIQEQ", TrackType.TRACK_012), RICHEST_DRIVER("CgkIlOSAyOMbEAIQEg", null), MOST_STARS(
            "CgkIlOSAyOMbEAIQEw", null), TOTAL_LAPS("CgkIlOSAyOMbEAIQFA", null), MOST_RACE_WINS(
            "CgkIlOSAyOMbEAIQFQ", null);

    String playId;
    TrackType trackType;

    Statistic(String playId, TrackType trackType) {
        this.playId = playId;
        this.trackType = trackType;
    }

    /**
     * Scans by identity in declaration order. Passing null returns RICHEST_DRIVER, the first entry
     * without a track, and a track with no entry returns null.
     */
    public static Statistic fromTrackType(TrackType trackType) {
        for (Statistic statistic : Statistic.values()) {
            if (statistic.trackType == trackType)
                return statistic;
        }
        return null;
    }

    /**
     * Returns false and sends nothing when gameServices is unavailable; the value is not kept for
     * later.
     */
    public static boolean submitProgress(Statistic statistic, long value) {
        boolean submitted = false;
        if (Analytics.gameServices.isSignedIn()) {
            // statistic must be non-null; its playId is the id the score is filed under.
            Analytics.gameServices.submitScore(statistic.playId, value);
            submitted = true;
        }
        return submitted;
    }
}
