/*
 * One reusable message: a type, a track and lap count for SERVER_READY, and a car params object
 * for pose and finish data.
 */
package pl.talvolor.racehero.multiplayer;

import com.badlogic.gdx.math.Vector2;

import pl.talvolor.racehero.miscs.enums.TrackType;

public class MultiplayerMessage {
    public MessageType t;
    public TrackType trackType;
    public int lapsCount;
    public MultiplayerCarParams c;

    public MultiplayerMessage() {
        c = new MultiplayerCarParams();
    }

    /**
     * Clears type, track and car params but leaves lapsCount as last set; returns this.
     */
    public MultiplayerMessage reset(MessageType type) {
        this.t = type;
        trackType = null;
        c.reset();
        return this;
    }

    public void setRaceParams(Vector2 position, float angle, float distance, long timestamp) {
        c.p.set(position);
        c.r = angle;
        c.d = distance;
        c.t = timestamp;
    }
}
