/*
 * Maps an alignment number to one of seven ordered titles, each carrying a chat colour and an RGB
 * value for drawing. The constants are declared from the highest threshold to the lowest, and
 * byAlignment relies on that order.
 */
package com.alvevo.herogenesis.rank;

import java.util.Locale;

import net.minecraft.ChatFormatting;

/**
 * The player's standing on the alignment scale. Purely descriptive — the evaluation numbers come
 * from {@link RankMath}.
 */
public enum AlignmentTitle {
	HOPE_OF_HUMANITY(500, ChatFormatting.GOLD, 0xFFAA00),
	BELOVED_HERO(200, ChatFormatting.AQUA, 0x55FFFF),
	HERO(50, ChatFormatting.GREEN, 0x55FF55),
	CITIZEN(-50, ChatFormatting.WHITE, 0xFFFFFF),
	DELINQUENT(-200, ChatFormatting.YELLOW, 0xFFFF55),
	VILLAIN(-500, ChatFormatting.RED, 0xFF5555),
	GREATEST_EVIL(Integer.MIN_VALUE, ChatFormatting.DARK_RED, 0xAA0000);

	private final int minAlignment;
	private final ChatFormatting color;
	private final int rgb;

	AlignmentTitle(int minAlignment, ChatFormatting color, int rgb) {
		this.minAlignment = minAlignment;
		this.color = color;
		this.rgb = rgb;
	}

	public ChatFormatting color() {
		return this.color;
	}

	/**
	 * Forces the alpha byte to fully opaque, so 0xFFAA00 becomes 0xFFFFAA00.
	 */
	public int argb() {
		return 0xFF000000 | this.rgb;
	}

	/**
	 * Returns the first title whose minimum the alignment meets. For example, 120 fails 500 and
	 * 200 but passes 50, giving HERO, while -51 misses -50 and lands on DELINQUENT.
	 */
	public static AlignmentTitle byAlignment(int alignment) {
		for (AlignmentTitle title : values()) {
			if (alignment >= title.minAlignment) {
				return title;
			}
		}
		return GREATEST_EVIL;
	}

	public String translationKey() {
		return "alignment.herogenesis." + this.name().toLowerCase(Locale.ROOT);
	}
}
