package com.alvevo.herogenesis.power;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.ChatFormatting;

/**
 * Power tiers from weakest to strongest. The tier sets both the base rank weight and how fast a
 * held Power grows per level.
 *
 * <p>JSON accepts {@code S+}, {@code SPLUS} or {@code S_PLUS} for the apex tier.
 */
public enum PowerTier {
    /**
     * The arguments are baseWeight, growthPerLevel, chat color and RGB. Tiers are declared weakest
     * first, so ordinal order is also strength order.
     */
    F(5, 0.4, ChatFormatting.GRAY, 0xAAAAAA),
    E(10, 0.5, ChatFormatting.WHITE, 0xFFFFFF),
    D(20, 0.7, ChatFormatting.GREEN, 0x55FF55),
    C(35, 0.9, ChatFormatting.DARK_GREEN, 0x00AA00),
    B(55, 1.1, ChatFormatting.AQUA, 0x55FFFF),
    A(80, 1.3, ChatFormatting.BLUE, 0x5555FF),
    S(110, 1.6, ChatFormatting.LIGHT_PURPLE, 0xFF55FF),
    S_PLUS(150, 2.0, ChatFormatting.GOLD, 0xFFAA00);

    /** Parses {@code S+} (display form) and {@code S_PLUS} (enum form) alike. */
    public static final Codec<PowerTier> CODEC = Codec.STRING.xmap(PowerTier::byName, PowerTier::displayName);

    private final int baseWeight;
    private final double growthPerLevel;
    private final ChatFormatting color;
    private final int rgb;

    PowerTier(int baseWeight, double growthPerLevel, ChatFormatting color, int rgb) {
        this.baseWeight = baseWeight;
        this.growthPerLevel = growthPerLevel;
        this.color = color;
        this.rgb = rgb;
    }

    /** Base rank weight of a Power of this tier. */
    public int baseWeight() {
        return this.baseWeight;
    }

    /** Extra rank weight per level gained on a Power of this tier. */
    public double growthPerLevel() {
        return this.growthPerLevel;
    }

    /** Chat/HUD color for this tier. */
    public ChatFormatting color() {
        return this.color;
    }

    /** RGB color with full alpha, for GUI rendering. */
    public int argb() {
        // The RGB values have no alpha, so full opacity is ORed in. Example: 0xAAAAAA becomes
        // 0xFFAAAAAA.
        return 0xFF000000 | this.rgb;
    }

    /** Short display label, e.g. {@code S+}. */
    public String displayName() {
        return this == S_PLUS ? "S+" : this.name();
    }

    /** Parses both {@code S+} and {@code S_PLUS}, case-insensitively. */
    public static PowerTier byName(String name) {
        // "S+" is not a valid enum name, so it is mapped by hand first. "S_PLUS" then reaches
        // valueOf directly. Any other unknown name throws.
        String normalized = name.trim().toUpperCase(Locale.ROOT);
        if (normalized.equals("S+") || normalized.equals("SPLUS")) {
            return S_PLUS;
        }
        return PowerTier.valueOf(normalized);
    }
}
