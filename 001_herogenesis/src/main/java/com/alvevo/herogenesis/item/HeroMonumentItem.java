/*
 * Item form of the hero monument block. It places like any block item and only adds two tooltip
 * lines, both looked up from the language file under keys built from the item's description id.
 */
package com.alvevo.herogenesis.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/** Places a hero monument; the block does the rest. */
public final class HeroMonumentItem extends BlockItem {

    public HeroMonumentItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        // Grey italic lore line from the "<descriptionId>.desc" key.
        builder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        // Second line, in gold, from the "<descriptionId>.hint" key; it needs its own language
        // entry.
        builder.accept(Component.translatable(getDescriptionId() + ".hint").withStyle(ChatFormatting.GOLD));
    }
}
