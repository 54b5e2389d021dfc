/*
 * Returns uniform floats in [min, min + range) from the shared GameUtils Random; e.g. min 3 and
 * range 7 give values in [3, 10).
 */
package pl.talvolor.racehero.miscs;

public final class RandomRange {
	private float min;
    private float range;

    public RandomRange(float min, float range)
    {
        this.min = min;
        this.range = range;
    }

    public final float random()
    {
        return min + range * GameUtils.getInstance().random.nextFloat();
    }
}
