// Stand-in for Minecraft's Enchantment: a data-driven enchantment's name and level range (effects are applied by host code that asks for levels).
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Curse is a flag here; Minecraft checks the curse tag instead.
 */
public record Enchantment(Component description, int maxLevel, boolean curse) {

    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent c = Component.empty().append(enchantment.value().description());
        if (level != 1 || enchantment.value().maxLevel() != 1) c.append(" ").append(Component.translatable("enchantment.level." + level));
        return c.withStyle(enchantment.value().curse() ? ChatFormatting.RED : ChatFormatting.GRAY);
    }
}
