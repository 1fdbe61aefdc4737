/*
 * Plain item for the raw and refined crystal materials; its only added behaviour is a two-line
 * tooltip.
 */
package com.alvevo.herogenesis.crystal;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class CrystalMaterialItem extends Item {
	private final boolean raw;

	public CrystalMaterialItem(Item.Properties properties, boolean raw) {
		super(properties);
		this.raw = raw;
	}

	public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
			Consumer<Component> consumer, TooltipFlag flag) {
		// The first line uses this item's own translation key plus ".desc", e.g.
		// item.herogenesis.raw_moonstone.desc, in gray italic; the second is a hint shared by all
		// raw or all refined items, picked by the raw flag.
		consumer.accept(Component.translatable(getDescriptionId() + ".desc")
				.withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
		consumer.accept(Component.translatable(raw
				? "item.herogenesis.crystal_material.raw_hint"
				: "item.herogenesis.crystal_material.ingot_hint").withStyle(ChatFormatting.DARK_AQUA));
	}
}
