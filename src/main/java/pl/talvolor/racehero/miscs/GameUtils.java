/*
 * Static helpers for the game: text formatting of integers, grouped numbers and lap times, zoom
 * values set on resize, the rotated center of a map object, a sleep wrapper, and lookups of locked
 * cars and coin totals through the TrackResults singleton's user data. A lazily created instance
 * holds the time-seeded Random that RandomRange draws from.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.math.Vector2;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.trackresults.TrackResults;

public final class GameUtils {
	private static GameUtils instance;
	public Random random = new Random(System.currentTimeMillis());

	public static String format(int i) {
		return ""+i;
	}

	/**
	 * Zoom is the ratio of actual to preferred width, and the other two values scale with it; e.g.
	 * width 1600 over 800 gives zoom 2, distance 50 and reference width 1600.
	 */
	public static void resize(int width, int prefWidth) {
		GameConstants.defaultZoom = (float)width / (float)prefWidth;
		GameConstants.defaultDistance = 25f * GameConstants.defaultZoom;
		GameConstants.referenceWidth = (800.0f * GameConstants.defaultZoom);
	}

	public static GameUtils getInstance() {
		if(instance == null) {
			instance = new GameUtils();
		}
		return instance;
	}

	public static boolean isCarLocked(CarType carType) {
		return !TrackResults.getInstance().getGameUserData().isCarUnlocked(carType);
	}
	public static String formatNumber(int i) {
		return NumberFormat.getNumberInstance(Locale.US).format(i);
	}

	public static int getCoins() {
		TrackResults trackResults = TrackResults.getInstance();
		return trackResults.getGameUserData().getTotalCoins();
	}

	/**
	 * Takes half the scaled region size, then sets that vector's angle to its own angle minus the
	 * object's "rotation" property (0 if absent), keeping its length; e.g. a 100x100 region at
	 * scale 1 rotated 90 moves from (50, 50) to (50, -50) before being added to the object's
	 * position.
	 */
	public static Vector2 computeOffset(com.badlogic.gdx.maps.objects.TextureMapObject actor, float scale) {
		float w = actor.getTextureRegion().getRegionWidth();
		float h = actor.getTextureRegion().getRegionHeight();

		final Vector2 centerOffset = new Vector2(w * scale, h * scale);
		centerOffset.scl(0.5f);

		final float offsetAngle = (float) Math.toDegrees(centerOffset.angleRad());

		centerOffset.setAngleDeg(offsetAngle - actor.getProperties().get("rotation", 0f, Float.class));

		Vector2 center = new Vector2(actor.getX(), actor.getY());
		center.add(centerOffset);

		return center;
	}

	/**
	 *  Just an utility method to handle interrupts.
	 *
	 * @param duration in millis
	 */
	public static void sleep(long duration) {
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds mm:ss.mmm from the end backwards, padding each part with zeros; 75043 gives
	 * "01:15.043", and minutes are not wrapped, so 3600000 gives "60:00.000".
	 */
	public static String formatTime(long millis) {
		StringBuffer time = new StringBuffer();
		time.append(".");
		time.append(((millis % 1000) < 100 ? "0" + ((millis % 1000) < 10 ? "0" : "") : "") + (millis % 1000));
		long seconds = millis / 1000;
		time.insert(0, (seconds % 60) > 9 ? (seconds % 60) : "0" + (seconds % 60));
		time.insert(0, ((seconds / 60) >= 10 ? (seconds / 60) : "0" + (seconds / 60)) + ":");
		return time.toString();
	}

}
