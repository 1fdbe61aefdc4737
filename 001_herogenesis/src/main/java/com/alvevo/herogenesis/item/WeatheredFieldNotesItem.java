/*
 * Reading the notes prints a bold dark-aqua title and then PASSAGES numbered lore lines into the
 * player's chat on the server, then plays a page-turn sound. Unlike the dispatch item, it grants
 * nothing. The stack is never consumed, so it can be reread at will.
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

public final class WeatheredFieldNotesItem extends Item {
    /**
     * Count of numbered translation keys sent, from 1 to PASSAGES; the final one is styled dark
     * gray.
     */
    private static final int PASSAGES = 6;

    public WeatheredFieldNotesItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // A blank line separates this text from earlier chat.
            serverPlayer.sendSystemMessage(Component.empty());
            serverPlayer.sendSystemMessage(Component.translatable("history.herogenesis.field_notes.title")
                    .withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
            for (int i = 1; i <= PASSAGES; i++) {
                serverPlayer.sendSystemMessage(Component.translatable(
                        "history.herogenesis.field_notes." + i
                ).withStyle(i == PASSAGES ? ChatFormatting.DARK_GRAY : ChatFormatting.GRAY));
            }
            serverPlayer.playSound(SoundEvents.BOOK_PAGE_TURN, 1.0F, 0.8F);
            // Handled on the server without shrinking the stack; the client returns SUCCESS.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack,
                                TooltipContext context,
                                TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltipAdder,
                                TooltipFlag tooltipFlag) {
        // Both tooltip keys are built from the item's description id.
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".hint")
                .withStyle(ChatFormatting.DARK_AQUA));
    }
}
