/*
 * Who the view follows. fromName matches case-insensitively and returns null for an unknown name
 * or null.
 */
package pl.talvolor.racehero.game.level;

public enum FocusTarget {
	PLAYER("player"), CAMERA("camera");

	public String	name;
	private FocusTarget(String name) {
		this.name = name;
	}

	public static FocusTarget fromName(String name) {
		for (FocusTarget type : values()) {
			if (type.name.equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
