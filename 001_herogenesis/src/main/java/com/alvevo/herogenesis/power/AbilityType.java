package com.alvevo.herogenesis.power;

import com.mojang.serialization.Codec;

import java.util.Locale;

/**
 * Whether an ability must be activated or is applied continuously while a power is equipped.
 */
public enum AbilityType {
    /** Fired on demand. */
    ACTIVE,
    /** Applied continuously for as long as the power is equipped. */
    PASSIVE;

    /** Parses the JSON form case-insensitively. */
    public static final Codec<AbilityType> CODEC = Codec.STRING.xmap(
            name -> AbilityType.valueOf(name.trim().toUpperCase(Locale.ROOT)),
            type -> type.name().toLowerCase(Locale.ROOT));

    /** Localization key for this ability type. */
    public String translationKey() {
        return "ability_type.herogenesis." + this.name().toLowerCase(Locale.ROOT);
    }
}
