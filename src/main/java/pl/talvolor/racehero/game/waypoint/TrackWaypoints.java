package pl.talvolor.racehero.game.waypoint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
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
	private ShapeRenderer renderer;
	
	/**
	 * Punkty mety odczytane z warstwy mapy.
	 */
	public Array<Vector2> finishPoints = new Array<Vector2>();

	/**
	 * Number of waypoints read so far (the same as size).
	 */
	public int pointCount;
	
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

		// Only objects of type PolylineMapObject are read. Other map objects are skipped silently, while PolylineMapObject objects
		// with an unknown name are logged.
		for (MapObject mapObject : layer.getObjects()) {

			// parsowanie waypointów
			if (mapObject instanceof PolylineMapObject) {
				PolylineMapObject polyline = (PolylineMapObject) mapObject; 				
								
				// waypointy
				if (polyline.getName().startsWith("waypoints")) {
					// Coordinates come in x,y pairs and are divided by 24, so (48, 72) becomes (2,
					// 3).
					final float[] points = polyline.getPolyline().getTransformedVertices();

					for (int i = 0; i < points.length; i+=2) {
						final Vector2 point = new Vector2(
								points[i] / 24.0f, 
								points[i+1] / 24.0f);

						add(point);
						pointCount = size;
					}
				} else if (polyline.getName().startsWith("finishpoints")) {
					// finishPoints
					final float[] points = polyline.getPolyline().getTransformedVertices();

					for (int i = 0; i < points.length; i += 2) {
						final Vector2 point = new Vector2(
								points[i] / 24.0f, 
								points[i+1] / 24.0f);

						finishPoints.add(point);
					}
				} else {
					Gdx.app.error(
							LOG_TAG, 
							"Parsowanie warstwy waypointow - nieznany obiekt mapy: " + mapObject);
				}
			}
		}
	}


	/**
	 * Returns the waypoint at the given index.
	 */
	public final Vector2 getPoint(int index) {
		return get(index);
	}
	public static void warmUp() {	
	}
	
	@Override
	public void dispose() {
		if (renderer != null) {
			renderer.dispose();
			renderer = null;
		}
		
		finishPoints.clear();
		finishPoints = null;
		
		// finishPoints is null afterwards, so parseLayer must not be called after dispose.
		clear();
	}
}
