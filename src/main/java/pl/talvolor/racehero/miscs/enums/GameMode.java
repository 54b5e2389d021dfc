/*
 * Lists the game modes, each holding a readable text in the package-private label field.
 */
package pl.talvolor.racehero.miscs.enums;

public enum GameMode {
    TIME_TRIAL("Time trial"), SINGLE_RACE("Single race"), MULTIPLAYER_SERVER("Multiplayer bluetooth server"), MULTIPLAYER_CLIENT(
            "Multiplayer bluetooth client"), TEST_TRACKS("Test tracks"), NONE("None");

    String label;

    GameMode(String label) {
        this.label = label;
    }
}
