/*
 * Lists the particle effects, each paired with the file name its loader reads.
 */
package pl.talvolor.racehero.game.effects;

/**
 * Type of particle effect
 */
public enum EffectType {

    NITRO("nitro.pfx"), COLLECT_COIN("collectCoin.pfx"), COLLECT("collect.pfx");

    String fileName;

    EffectType(final String name) {
        this.fileName = name;
    }
}
