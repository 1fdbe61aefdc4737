package com.alvevo.herogenesis.crystal;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/**
 * Inventory form of a crystal ore. It takes the block's name (block.herogenesis.<id>), so the ore
 * reads the same in hand and in the world.
 */
public final class CrystalOreBlockItem extends BlockItem {

	/**
	 * useBlockDescriptionPrefix makes getDescriptionId the block's key, so the tooltip below reads
	 * block.herogenesis.<id>.desc.
	 */
	public CrystalOreBlockItem(Block block, Properties properties) {
		super(block, properties.useBlockDescriptionPrefix());
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
			Consumer<Component> consumer, TooltipFlag flag) {
		// One grey italic line; a missing language entry shows the raw key instead.
		consumer.accept(Component.translatable(getDescriptionId() + ".desc")
				.withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
	}
}
