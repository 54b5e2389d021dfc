package pl.talvolor.racehero.game.waypoint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.a.d;
import com.badlogic.gdx.graphics.glutils.n;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Track waypoints read from map object layer.
 */
public class TrackWaypoints extends Array<Vector2> implements Disposable {
	
	/**
	 * Renderer debug obiektów mapy
	 */
	private n renderer;
	
	/**
	 * Punkty mety odczytane z warstwy mapy.
	 */
	public Array<Vector2> finishPoints = new Array<Vector2>();
	
	/**
	 * Nazwa loggera
	 */
	public final static String LOG_TAG = TrackWaypoints.class.getName();
	
	/**
	 * Parsuje warstwę reprezentującą waypointy toru i ustawia je w 
	 * obiekcie.
	 * 
	 * @param layer warstwa waypointów
	 */
	public final void parseLayer(MapLayer layer) {
		// A null layer leaves both point lists unchanged.
		if (layer == null) {
			return;
		}

		// Only objects of type d are read. Other map objects are skipped silently, while d objects
		// with an unknown name are logged.
		for (MapObject mapObject : layer.d) {

			// parsowanie waypointów
			if (mapObject instanceof d) {
				d polyline = (d) mapObject; 				
								
				// waypointy
				if (polyline.a.startsWith("waypoints")) {
					// Coordinates come in x,y pairs and are divided by 24, so (48, 72) becomes (2,
					// 3).
					final float[] points = polyline.d.a();

					for (int i = 0; i < points.length; i+=2) {
						final Vector2 v = new Vector2(
								points[i] / 24.0f, 
								points[i+1] / 24.0f);

						a(v);
					}
				} else if (polyline.a.startsWith("finishpoints")) {
					// finishPoints
					final float[] points = polyline.d.a();

					for (int i = 0; i < points.length; i += 2) {
						final Vector2 v = new Vector2(
								points[i] / 24.0f, 
								points[i+1] / 24.0f);

						finishPoints.a(v);
					}
				} else {
					Gdx.a.b(
							LOG_TAG, 
							"Parsowanie warstwy waypointow - nieznany obiekt mapy: " + mapObject);
				}
			}
		}
	}

	public static void warmUp() {	
	}
	
	@Override
	public void dispose() {
		if (renderer != null) {
			renderer.dispose();
			renderer = null;
		}
		
		finishPoints.d();
		finishPoints = null;
		
		// finishPoints is null afterwards, so parseLayer must not be called after dispose.
		d();
	}
}
