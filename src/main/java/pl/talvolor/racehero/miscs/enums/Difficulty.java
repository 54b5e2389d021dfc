package pl.talvolor.racehero.miscs.enums;

import pl.talvolor.racehero.miscs.RandomRange;

/**
 * Each RandomRange takes a start and a span, e.g. VERY_EASY speed falls in [3, 10) and its throttle
 * in [0.40, 0.70), while EXTREME throttle stays in [1.00, 1.05). The ranges are shared per constant,
 * and every draw uses the one GameUtils Random.
 */
public enum Difficulty {
	VERY_EASY("very easy", 0, 0.30f, 
			new RandomRange(3.0f, 7.0f), new RandomRange(8.0f, 5.0f), new RandomRange(0.40f, 0.30f)),
	EASY("easy", 1, 0.60f, 
			new RandomRange(3.0f, 6.0f), new RandomRange(7.0f, 5.0f), new RandomRange(0.55f, 0.25f)),
	NORMAL("normal", 2, 1.00f, 
			new RandomRange(3.0f, 5.0f), new RandomRange(6.0f, 5.0f), new RandomRange(0.65f, 0.30f)),
	HARD("hard", 3, 1.50f, 
			new RandomRange(3.0f, 4.0f), new RandomRange(5.0f, 5.0f), new RandomRange(0.80f, 0.20f)),
	EXTREME("extreme", 4, 2.00f, 
			new RandomRange(3.0f, 5.0f), new RandomRange(5.0f, 5.0f), new RandomRange(1.00f, 0.05f));

	private String label;
	public int value;
	public float multiplier;
	public RandomRange speedRange;
	public RandomRange steerThresholdRange;
	public RandomRange throttleRange;

	private Difficulty(String label, int value, float multiplier, RandomRange speedRange, RandomRange steerThresholdRange, RandomRange throttleRange) {
		this.label = label;
		this.value = value;
		this.multiplier = multiplier;
		this.speedRange = speedRange;
		this.steerThresholdRange = steerThresholdRange;
		this.throttleRange = throttleRange;
	}

	public static Difficulty fromIndex(int value) {
		for (Difficulty difficulty : Difficulty.values()) {
			if (difficulty.value == value) {
				return difficulty;
			}
		}
		return null;
	}

	public String toString() {
		return label;
	}
}
