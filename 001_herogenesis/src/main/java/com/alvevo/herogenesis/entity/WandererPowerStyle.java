package com.alvevo.herogenesis.entity;

import net.minecraft.util.RandomSource;

/** The five fighting styles a wanderer can carry; the ordinal is what the entity saves and syncs. */
public enum WandererPowerStyle {
    /**
     * Saved data holds the ordinal, so new styles go at the end; reordering or inserting would
     * change what saved wanderers load as.
     */
    EMBER("ember"),
    TEMPEST("tempest"),
    RIME("rime"),
    GRAVITY("gravity"),
    VOID("void");

    private final String id;

    WandererPowerStyle(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public String translationKey() {
        return "entity.herogenesis.wanderer." + id;
    }

    /**
     * Values out of range snap to the nearest end, so bad saved data still maps to a valid
     * style.
     */
    public static WandererPowerStyle byOrdinal(int ordinal) {
        WandererPowerStyle[] values = values();
        // For example, -3 maps to EMBER and 9 to VOID.
        return values[Math.clamp(ordinal, 0, values.length - 1)];
    }

    public static WandererPowerStyle random(RandomSource random) {
        // Each style has an equal one-in-five chance.
        return values()[random.nextInt(values().length)];
    }
}
