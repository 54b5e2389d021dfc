// Stand-in for Play Games' Games entry point: j = Games.Leaderboards, g = Games.Achievements (a = get...Intent / submitScore / unlock); the intents only name what they would show.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static final Leaderboards j = new Leaderboards();
    public static final Achievements g = new Achievements();

    private Games() {
    }

    public static final class Leaderboards {

        private static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

        /** getAllLeaderboardsIntent */
        public Intent a(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }

        /** submitScore: nothing is sent from here */
        public void a(GoogleApiClient client, String leaderboardId, long score) {
        }
    }

    public static final class Achievements {

        private static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

        /** getAchievementsIntent */
        public Intent a(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }

        /** unlock: nothing is sent from here */
        public void a(GoogleApiClient client, String achievementId) {
        }
    }
}
