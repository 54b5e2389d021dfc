/*
 * Graphics detail option with a label and a stored value. fromValue maps the stored value back to
 * a level, e.g. 1 gives MEDIUM, and returns null for any other number.
 */
package pl.talvolor.racehero.miscs.enums;

public enum DetailLevel {
	HIGH("high", 0),	
	MEDIUM("medium", 1),
	LOW("low", 2);

	String label;
	public int value;

	private DetailLevel(String label, int value) {
		this.label = label;
		this.value = value;
	}

	public static DetailLevel fromValue(int value) {
		for (DetailLevel detailLevel : DetailLevel.values()) {
			if (detailLevel.value == value) {
				return detailLevel;
			}
		}
		return null;
	}

	public String toString() {
		return label;
	}
}
