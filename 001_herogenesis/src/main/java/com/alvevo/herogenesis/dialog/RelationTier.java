package com.alvevo.herogenesis.dialog;

import java.util.Locale;

/**
 * How well a dialog NPC knows the player, on a 0–100 "bond" number. A tier is the band the number
 * currently sits in; tiers are listed from highest to lowest.
 */
public enum RelationTier {
    SUCCESSOR(100, 0xFFD4A017),
    PROTEGE(60, 0xFF55FFFF),
    STUDENT(30, 0xFF55FF55),
    ACQUAINTANCE(10, 0xFFE8E8F0),
    STRANGER(0, 0xFF9A9AA8);

    /** Highest bond value; the threshold of {@link #SUCCESSOR}. */
    public static final int MAX_POINTS = 100;

    private final int minPoints;
    private final int argb;

    RelationTier(int minPoints, int argb) {
        this.minPoints = minPoints;
        this.argb = argb;
    }

    /** Bond number at which a player enters this band. */
    public int minPoints() {
        return minPoints;
    }

    /** Signature colour of the band. */
    public int argb() {
        return argb;
    }

    public String translationKey() {
        return "relation.herogenesis." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Relies on values() running from highest to lowest threshold: 45 passes SUCCESSOR and PROTEGE
     * and stops at STUDENT.
     */
    public static RelationTier byPoints(int points) {
        for (RelationTier tier : values()) {
            if (points >= tier.minPoints) {
                return tier;
            }
        }
        // Only reached for negative points, since STRANGER's threshold is 0.
        return STRANGER;
    }
}
