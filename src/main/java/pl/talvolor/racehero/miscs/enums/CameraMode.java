/*
 * Camera mode option with a display label and a stored integer value. next cycles by value, so
 * FOLLOW (1) looks up 2, finds nothing and wraps to FOLLOW_ROTATE. fromValue returns null for an
 * unknown value.
 */
package pl.talvolor.racehero.miscs.enums;

public enum CameraMode {
	FOLLOW_ROTATE("follow & rotate", 0),
	FOLLOW("follow", 1);

	String label;
	public int value;

	private CameraMode(String label, int value) {
		this.label = label;
		this.value = value;
	}

	public static CameraMode fromValue(int value) {
		for (CameraMode cameraMode : CameraMode.values()) {
			if (cameraMode.value == value) {
				return cameraMode;
			}
		}
		return null;
	}

	public static CameraMode next(CameraMode value) {
		CameraMode next = fromValue(value.value + 1);
		return next == null ? FOLLOW_ROTATE : next;
	}

	public String toString() {
		return label;
	}
}
