/*
 * Lists the attribute families, each with its own level cap (25, or 16 for luck), plus the
 * lowercase name used in serialization and translation keys.
 */
package com.alvevo.herogenesis.progression;

import java.util.Locale;

/**
 * Player attribute families used by the custom ATR progression layer.
 */
public enum HeroAttribute {
	MINING(25),
	HEALTH(25),
	SPEED(25),
	STRENGTH(25),
	LUCK(16);

	private final int maxLevel;

	HeroAttribute(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public int maxLevel() {
		return maxLevel;
	}

	public String serializedName() {
		return name().toLowerCase(Locale.ROOT);
	}

	public String translationKey() {
		return "attribute.herogenesis." + serializedName();
	}
}
