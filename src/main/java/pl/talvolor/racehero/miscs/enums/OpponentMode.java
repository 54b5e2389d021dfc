/*
 * Opponent selection option with a label, a stored value and a multiplier, e.g. 1.5 for
 * SAME_OR_BETTER. fromIndex matches the stored value, not the ordinal, and returns null when
 * nothing matches.
 */
package pl.talvolor.racehero.miscs.enums;

public enum OpponentMode {
	RANDOM("random", 0, 1.25f),
	SAME_AS_MINE("same as mine", 1, 1f),	
	SAME_OR_WORSE("same or worse", 2, 0.5f),
	SAME_OR_BETTER("same or better", 3, 1.5f);

	String label;
	public int value;
	public float multiplier;

	private OpponentMode(String label, int value, float multiplier) {
		this.label = label;
		this.value = value;
		this.multiplier = multiplier;
	}

	public static OpponentMode fromIndex(int value) {
		for (OpponentMode opponent : OpponentMode.values()) {
			if (opponent.value == value) {
				return opponent;
			}
		}
		return null;
	}

	public String toString() {
		return label;
	}
}
