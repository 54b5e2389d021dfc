/*
 * Provides two ordinal-indexed tables. One gives the two multiplayer game modes the case numbers 1
 * and 2, and the other gives the three keyboard control schemes 1 to 3; every other constant reads
 * 0. Each assignment catches NoSuchFieldError on its own, so a constant that is missing leaves
 * only its own entry unset.
 */
package pl.talvolor.racehero.game;

import pl.talvolor.racehero.miscs.enums.ControlScheme;
import pl.talvolor.racehero.miscs.enums.GameMode;

public final class InputModeSwitchMap {
    public static final int[] $SwitchMap$pl$talvolor$racehero$miscs$enums$GameMode = new int[GameMode.values().length];
    public static final int[] $SwitchMap$pl$talvolor$racehero$miscs$enums$ControlScheme;

    static {
        try {
            $SwitchMap$pl$talvolor$racehero$miscs$enums$GameMode[GameMode.MULTIPLAYER_CLIENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$pl$talvolor$racehero$miscs$enums$GameMode[GameMode.MULTIPLAYER_SERVER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pl$talvolor$racehero$miscs$enums$ControlScheme = new int[ControlScheme.values().length];
        try {
            $SwitchMap$pl$talvolor$racehero$miscs$enums$ControlScheme[ControlScheme.KEYS_RIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$pl$talvolor$racehero$miscs$enums$ControlScheme[ControlScheme.KEYS_LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$pl$talvolor$racehero$miscs$enums$ControlScheme[ControlScheme.KEYS_TWO_HAND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
