/*
 * Book item that, when used on the server, prints a blank line, a gold bold title and a series of
 * translated passages into the player's chat, then plays a page-turn sound. The item is never
 * consumed. Its tooltip shows a description line and a hint line.
 */
package com.alvevo.herogenesis.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class GrandHistoryBookItem extends Item {
    /**
     * Passage keys run from "history.herogenesis.grand.1" up to this count. The last passage is
     * drawn dark gray and the others gray.
     */
    private static final int PASSAGES = 6;

    public GrandHistoryBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // The empty message sets the text apart from earlier chat lines.
            serverPlayer.sendSystemMessage(Component.empty());
            serverPlayer.sendSystemMessage(Component.translatable("history.herogenesis.grand.title")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            for (int i = 1; i <= PASSAGES; i++) {
                serverPlayer.sendSystemMessage(
                    Component.translatable("history.herogenesis.grand." + i)
                        .withStyle(i == PASSAGES ? ChatFormatting.DARK_GRAY : ChatFormatting.GRAY)
                );
            }
            serverPlayer.playSound(SoundEvents.BOOK_PAGE_TURN, 1, 0.9f);
            // Nothing shrinks the stack, so the book can be read again. The client falls through
            // to SUCCESS without sending anything.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        TooltipContext context,
        TooltipDisplay display,
        Consumer<Component> builder,
        TooltipFlag flag
    ) {
        builder.accept(Component.translatable("item.herogenesis.grand_history.desc")
            .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        builder.accept(Component.translatable("item.herogenesis.grand_history.hint")
            .withStyle(ChatFormatting.GOLD));
    }
}
