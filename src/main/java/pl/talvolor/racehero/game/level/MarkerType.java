/*
 * Marker kinds with a name and code. fromName matches names exactly, case-sensitive, and returns
 * null when none match.
 */
package pl.talvolor.racehero.game.level;

public enum MarkerType {
	WALL("wall", 0x1),
	CHECKPOINT("checkpoint", 0x2),
	FINISH("finish", 0x3);

	String				name;
	int		code;

	private MarkerType(String name, int code) {
		this.name = name;
		this.code = code;
	}

	public static MarkerType fromName(String name) {
		for (MarkerType marker : values()) {
			if (marker.name.equals(name)) {
				return marker;
			}
		}
		return null;
	}
}
