package com.alvevo.herogenesis.power;

import java.util.Locale;

import net.minecraft.util.RandomSource;

/**
 * A rolled personal trait: small mechanical scalers applied to numeric ability parameters.
 */
public enum InnateTrait {
    /** Stronger effects, longer cooldowns. */
    OVERCHARGE(1.25, 1.1, 1.0, 1.0),
    /** Reduced cooldowns. */
    EFFICIENT(1.0, 0.8, 1.0, 1.0),
    /** Larger affected radius. */
    WIDE_AURA(1.0, 1.0, 1.5, 1.0),
    /** Faster movement skills. */
    SWIFT(1.0, 1.0, 1.0, 1.2),
    /** No numeric scaling. */
    RESILIENT(1.0, 1.0, 1.0, 1.0);

    private final double powerMultiplier;
    private final double cooldownMultiplier;
    private final double radiusMultiplier;
    private final double speedMultiplier;

    /**
     * The arguments are in the order power, cooldown, radius, speed. A cooldown value below 1.0
     * shortens cooldowns.
     */
    InnateTrait(double powerMultiplier, double cooldownMultiplier, double radiusMultiplier, double speedMultiplier) {
        this.powerMultiplier = powerMultiplier;
        this.cooldownMultiplier = cooldownMultiplier;
        this.radiusMultiplier = radiusMultiplier;
        this.speedMultiplier = speedMultiplier;
    }

    public double powerMultiplier() {
        return this.powerMultiplier;
    }

    public double cooldownMultiplier() {
        return this.cooldownMultiplier;
    }

    public double radiusMultiplier() {
        return this.radiusMultiplier;
    }

    public double speedMultiplier() {
        return this.speedMultiplier;
    }

    /** Rolls one of the traits uniformly using the supplied RNG. */
    public static InnateTrait random(RandomSource random) {
        // Each constant has equal odds, so adding a trait changes the odds of all the others.
        InnateTrait[] traits = values();
        return traits[random.nextInt(traits.length)];
    }

    /** Localization key for this trait. */
    public String translationKey() {
        return "trait.herogenesis." + this.name().toLowerCase(Locale.ROOT);
    }
}
