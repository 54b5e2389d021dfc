/*
 * Fixed layer names for a level map, one string per constant.
 */
package pl.talvolor.racehero.game.level;

public enum MapLayer {
	GROUND("ground"),
	TRACK("track"),
	OBJECTS("objects"),
	ITEMS("items"),
	PHYSICS("physics"),
	WAYPOINTS("waypoints"), 
	MARKERS("markers");

	public String	name;

	private MapLayer(String name) {
		this.name = name;
	}
}
