package com.alvevo.herogenesis.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A torn-down wanted notice. Bounties themselves live on village bounty stands; the notice only
 * tells where to look for them.
 */
public final class BountyNoticeItem extends Item {

    public BountyNoticeItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        // Two lines from the language file: a grey italic description under <item key>.desc, then
        // a dark red hint under .hint.
        builder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        builder.accept(Component.translatable(getDescriptionId() + ".hint").withStyle(ChatFormatting.DARK_RED));
    }
}
