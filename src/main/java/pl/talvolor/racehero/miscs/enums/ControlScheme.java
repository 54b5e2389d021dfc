/*
 * Control layout option with a label and a stored value. next wraps around, so KEYS_LEFT (2) looks
 * up 3, finds nothing and returns KEYS_TWO_HAND. fromValue returns null for values outside 0–2.
 */
package pl.talvolor.racehero.miscs.enums;

public enum ControlScheme {
	KEYS_TWO_HAND("two hand keys", 0),
	KEYS_RIGHT("right hand keys", 1),
	KEYS_LEFT("left hand keys", 2);

	String label;
	public int value;

	private ControlScheme(String label, int value) {
		this.label = label;
		this.value = value;
	}

	public static ControlScheme fromValue(int value) {
		for (ControlScheme controlScheme : ControlScheme.values()) {
			if (controlScheme.value == value) {
				return controlScheme;
			}
		}
		return null;
	}

	public static ControlScheme next(ControlScheme value) {
		ControlScheme next = fromValue(value.value + 1);
		return next == null ? KEYS_TWO_HAND : next;
	}

	public String toString() {
		return label;
	}
}
