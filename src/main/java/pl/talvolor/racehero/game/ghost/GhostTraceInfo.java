/*
 * Plain data for one recorded ghost frame. During playback, time is compared with the lap's
 * elapsed time to choose the frame to follow.
 */
package pl.talvolor.racehero.game.ghost;

import com.badlogic.gdx.math.Vector2;

/**
 * Ghost trace frame - where the car was and how it was turned at a moment of the lap.
 * Stored as JSON inside TrackResult.bestLapTrace, so the field names are part of the saved data.
 */
public class GhostTraceInfo {

	/**
	 * Pozycja środka samochodu w świecie
	 */
	public Vector2 position;

	/**
	 * Kąt obrotu samochodu w stopniach
	 */
	public float rotation;

	/**
	 * Czas od startu okrążenia w milisekundach
	 */
	public long time;

	/**
	 * Konstruktor dla libGDX Json przy odczycie zapisanych danych
	 */
	public GhostTraceInfo() {
	}

	/**
	 * Konstruktor ramki
	 * 
	 * @param time czas od startu okrążenia w milisekundach
	 * @param position pozycja samochodu
	 * @param rotation kąt obrotu w stopniach
	 */
	public GhostTraceInfo(long time, Vector2 position, float rotation) {
		this.time = time;
		// The vector is stored as given, not copied, so a caller that later changes the same
		// Vector2 changes the frame too.
		this.position = position;
		this.rotation = rotation;
	}
}
