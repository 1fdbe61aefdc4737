package com.alvevo.herogenesis.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A spawn egg whose tooltip describes the creature. The entity type comes from the properties'
 * spawnEgg, so spawning works as for any vanilla egg.
 */
public final class DescribedSpawnEggItem extends SpawnEggItem {

    /**
     * Only the tooltip differs from a plain spawn egg.
     */
    public DescribedSpawnEggItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        // Each egg needs its own .desc entry, keyed off its own description id.
        builder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
