/*
 * Holds two lookup tables, indexed by enum ordinal, that turn FocusTarget and GameMode constants
 * into small case numbers starting at 1, so other code can branch on a plain int. Any constant
 * that is not given an entry keeps the default value 0. Each assignment has its own try block, so
 * if a named constant is absent when the class loads, its NoSuchFieldError is dropped and the
 * other entries are still filled.
 */
package pl.talvolor.racehero.game;

import pl.talvolor.racehero.game.level.FocusTarget;
import pl.talvolor.racehero.miscs.enums.GameMode;

public final class GameModeSwitchMap {
    /**
     * Sized from FocusTarget.values(), so every ordinal is a valid index; only PLAYER gets a
     * nonzero entry (1), and CAMERA gets 2.
     */
    static final int[] $SwitchMap$pl$talvolor$racehero$game$level$FocusTarget = new int[FocusTarget.values().length];
    public static final int[] $SwitchMap$pl$talvolor$racehero$miscs$enums$GameMode;

    static {
        try {
            $SwitchMap$pl$talvolor$racehero$game$level$FocusTarget[FocusTarget.PLAYER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$pl$talvolor$racehero$game$level$FocusTarget[FocusTarget.CAMERA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Built after the FocusTarget table. GameMode entries map TEST_TRACKS through
        // SINGLE_RACE to 1 to 5.
        $SwitchMap$pl$talvolor$racehero$miscs$enums$GameMode = new int[GameMode.values().length];
        try {
            $SwitchMap$pl$talvolor$racehero$miscs$enums$GameMode[GameMode.TEST_TRACKS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$pl$talvolor$racehero$miscs$enums$GameMode[GameMode.TIME_TRIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$pl$talvolor$racehero$miscs$enums$GameMode[GameMode.MULTIPLAYER_SERVER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$pl$talvolor$racehero$miscs$enums$GameMode[GameMode.MULTIPLAYER_CLIENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$pl$talvolor$racehero$miscs$enums$GameMode[GameMode.SINGLE_RACE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
