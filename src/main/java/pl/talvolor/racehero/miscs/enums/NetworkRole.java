/*
 * Network roles, each with a label returned by toString and a package-private int value.
 */
package pl.talvolor.racehero.miscs.enums;

public enum NetworkRole {
    NONE("none", 0), SERVER("server", 1), CLIENT("client", 2);

    String label;
    int value;

    NetworkRole(String label, int value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public final String toString() {
        return label;
    }
}
