/*
 * View size option with a label, a stored value and a pixel-free size number (130, 115, 95).
 * fromIndex matches the stored value and returns null for anything else.
 */
package pl.talvolor.racehero.miscs.enums;

public enum ViewSize {
	BIG("big", 0, 130),
	MEDIUM("medium", 1, 115), 
	SMALL("small", 2, 95);

	String label;
	public int value;
	public int size;

	private ViewSize(String label, int value, int size) {
		this.label = label;
		this.value = value;
		this.size  = size;
	}

	public static ViewSize fromIndex(int value) {
		for (ViewSize viewSize : ViewSize.values()) {
			if (viewSize.value == value) {
				return viewSize;
			}
		}
		return null;
	}

	public String toString() {
		return label;
	}
}
