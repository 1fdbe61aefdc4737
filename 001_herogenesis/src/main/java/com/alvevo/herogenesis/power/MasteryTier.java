package com.alvevo.herogenesis.power;

import com.mojang.serialization.Codec;

import java.util.Locale;

/**
 * Per-ability mastery tier, unlocked when a power reaches a certain level. Each tier carries a
 * {@link #scoreBonus()} of extra Rank points.
 */
public enum MasteryTier {
    /** Available from level 1. */
    NOVICE(1, 0),
    /** Unlocked at level 17. */
    ADEPT(17, 5),
    /** Unlocked at level 34. */
    MASTER(34, 10);

    /** Parses the JSON form case-insensitively. */
    public static final Codec<MasteryTier> CODEC = Codec.STRING.xmap(
            name -> MasteryTier.valueOf(name.trim().toUpperCase(Locale.ROOT)),
            tier -> tier.name().toLowerCase(Locale.ROOT));

    /**
     * byLevel depends on tiers being declared in ascending milestone order.
     * PowerDefinition.unlockedAbilities compares ordinals in the same order.
     */
    private final int milestoneLevel;
    private final int scoreBonus;

    MasteryTier(int milestoneLevel, int scoreBonus) {
        this.milestoneLevel = milestoneLevel;
        this.scoreBonus = scoreBonus;
    }

    /** The level at which this tier is reached. */
    public int milestoneLevel() {
        return this.milestoneLevel;
    }

    /** Extra Rank points for abilities of this tier. */
    public int scoreBonus() {
        return this.scoreBonus;
    }

    /** The highest tier reached at the given power level (never below {@link #NOVICE}). */
    public static MasteryTier byLevel(int level) {
        MasteryTier result = NOVICE;
        // Scanning every tier keeps the last one reached. Example: level 20 passes NOVICE and
        // ADEPT but not MASTER, so the result is ADEPT. A level of 0 or less still gives NOVICE.
        for (MasteryTier tier : values()) {
            if (level >= tier.milestoneLevel) {
                result = tier;
            }
        }
        return result;
    }

    /** Localization key for this tier. */
    public String translationKey() {
        return "mastery.herogenesis." + this.name().toLowerCase(Locale.ROOT);
    }
}
