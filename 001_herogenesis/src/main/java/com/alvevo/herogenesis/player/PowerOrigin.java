package com.alvevo.herogenesis.player;

import java.util.Locale;

/**
 * Where a power came from. Each origin scales the power's growth, xp gain and cooldowns.
 */
public enum PowerOrigin {
    /** Born with it. Faster growth. */
    INNATE(1.25D, 1.0D, 1.0D),
    /** The baseline origin. */
    AWAKENED(1.0D, 1.0D, 1.0D),
    /** Slower growth. */
    ARTIFACT(0.8D, 1.0D, 1.0D),
    /** More xp gained and longer cooldowns. */
    PACT(1.0D, 1.5D, 1.1D);

    private final double growthMultiplier;
    private final double xpMultiplier;
    private final double cooldownMultiplier;

    /**
     * Arguments are, in order, the growth, xp and cooldown multipliers.
     */
    PowerOrigin(double growthMultiplier, double xpMultiplier, double cooldownMultiplier) {
        this.growthMultiplier = growthMultiplier;
        this.xpMultiplier = xpMultiplier;
        this.cooldownMultiplier = cooldownMultiplier;
    }

    /** Multiplier on the power's growth. */
    public double growthMultiplier() {
        return growthMultiplier;
    }

    /** Multiplier on the xp this power earns. */
    public double xpMultiplier() {
        return xpMultiplier;
    }

    /** Multiplier on ability cooldowns. */
    public double cooldownMultiplier() {
        return cooldownMultiplier;
    }

    /**
     * Matching ignores case and surrounding whitespace, so " pact " parses as PACT; any other name
     * returns the fallback.
     */
    public static PowerOrigin byName(String name, PowerOrigin fallback) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    /** Translation key for this origin's display name. */
    public String translationKey() {
        // The key is built from the constant name, so renaming a constant changes its translation
        // key.
        return "origin.herogenesis." + name().toLowerCase(Locale.ROOT);
    }
}
