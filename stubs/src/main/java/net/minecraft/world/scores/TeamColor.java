// Stand-in for Minecraft's TeamColor: the colours a scoreboard team can have.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

public enum TeamColor {
    BLACK(ChatFormatting.BLACK), DARK_BLUE(ChatFormatting.DARK_BLUE), DARK_GREEN(ChatFormatting.DARK_GREEN), DARK_AQUA(ChatFormatting.DARK_AQUA),
    DARK_RED(ChatFormatting.DARK_RED), DARK_PURPLE(ChatFormatting.DARK_PURPLE), GOLD(ChatFormatting.GOLD), GRAY(ChatFormatting.GRAY),
    DARK_GRAY(ChatFormatting.DARK_GRAY), BLUE(ChatFormatting.BLUE), GREEN(ChatFormatting.GREEN), AQUA(ChatFormatting.AQUA),
    RED(ChatFormatting.RED), LIGHT_PURPLE(ChatFormatting.LIGHT_PURPLE), YELLOW(ChatFormatting.YELLOW), WHITE(ChatFormatting.WHITE);
    private final ChatFormatting formatting;
    TeamColor(ChatFormatting f) { formatting = f; }
    public ChatFormatting formatting() { return formatting; }
}
