// Stand-in for Play Games' Leaderboards API: the intent only names what it would show.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Leaderboards {

    private static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_LEADERBOARDS);
    }

    /** Nothing is sent from here. */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
    }
}
