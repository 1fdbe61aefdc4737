/*
 * Holds the shared F to S+ rank ladder, with separate exclusive score ceilings for single-power
 * scores and for whole-character scores. The declaration order is the ladder order, and the
 * lookups, heroScoreFloor and isAtLeast all depend on it.
 */
package com.alvevo.herogenesis.rank;

import net.minecraft.ChatFormatting;

/** The F→S+ ladder shared by both paths. Thresholds are score ceilings checked in order. */
public enum Rank {
	F(25.0, 40.0, ChatFormatting.GRAY, 0xAAAAAA),
	E(45.0, 80.0, ChatFormatting.WHITE, 0xFFFFFF),
	D(70.0, 140.0, ChatFormatting.GREEN, 0x55FF55),
	C(95.0, 220.0, ChatFormatting.DARK_GREEN, 0x00AA00),
	B(125.0, 330.0, ChatFormatting.AQUA, 0x55FFFF),
	A(160.0, 480.0, ChatFormatting.BLUE, 0x5555FF),
	S(210.0, 700.0, ChatFormatting.LIGHT_PURPLE, 0xFF55FF),
	S_PLUS(Double.MAX_VALUE, Double.MAX_VALUE, ChatFormatting.GOLD, 0xFFAA00);

	private final double powerScoreBelow;
	private final double heroScoreBelow;
	private final ChatFormatting color;
	private final int rgb;

	Rank(double powerScoreBelow, double heroScoreBelow, ChatFormatting color, int rgb) {
		this.powerScoreBelow = powerScoreBelow;
		this.heroScoreBelow = heroScoreBelow;
		this.color = color;
		this.rgb = rgb;
	}

	public ChatFormatting color() {
		return this.color;
	}

	public int argb() {
		return 0xFF000000 | this.rgb;
	}

	public String displayName() {
		return this == S_PLUS ? "S+" : this.name();
	}

	/**
	 * Returns the first rank whose ceiling is strictly above the score, so 50 gives D and exactly
	 * 25 gives E. NaN fails every comparison and falls through to S_PLUS.
	 */
	public static Rank forPowerScore(double score) {
		for (Rank rank : values()) {
			if (score < rank.powerScoreBelow) {
				return rank;
			}
		}
		return S_PLUS;
	}

	/**
	 * Uses the same scan over the hero ceilings. For example, 100 is past F (40) and E (80) but
	 * under D (140), so it gives D.
	 */
	public static Rank forHeroScore(double score) {
		for (Rank rank : values()) {
			if (score < rank.heroScoreBelow) {
				return rank;
			}
		}
		return S_PLUS;
	}

	/**
	 * The floor is the ceiling of the rank before this one, or 0 for F. For example, C spans 140
	 * up to but not including 220, and S_PLUS starts at 700.
	 */
	public double heroScoreFloor() {
		return this.ordinal() == 0 ? 0 : values()[this.ordinal() - 1].heroScoreBelow;
	}

	public double heroScoreCeiling() {
		return this.heroScoreBelow;
	}

	public boolean isAtLeast(Rank other) {
		return this.ordinal() >= other.ordinal();
	}
}
