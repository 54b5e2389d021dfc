/*
 * Ghost car options, each with a label returned by toString and an int value that fromValue maps
 * back to a constant.
 */
package pl.talvolor.racehero.miscs.enums;

public enum GhostMode {
    NONE("none", 0), CURRENT_GAME("current game", 1), MY_BEST("my best", 2);

    String label;
    public int value;

    private GhostMode(String label, int value) {
        this.label = label;
        this.value = value;
    }

    /**
     * Any value with no match, such as 5 or -1, yields NONE, never null.
     */
    public static GhostMode fromValue(int value) {
        for (GhostMode type : GhostMode.values())
            if (type.value == value)
                return type;
        return NONE;
    }

    @Override
    public final String toString() {
        return label;
    }
}
