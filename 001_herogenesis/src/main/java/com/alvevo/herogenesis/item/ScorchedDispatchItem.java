/*
 * Reading the item prints a bold title and then PASSAGES numbered lore lines into the player's
 * chat, grants an advancement and plays a low page-turn sound. It all runs on the server. The
 * stack is never shrunk, so it can be read again and again.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.progression.AdvancementHelper;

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

public final class ScorchedDispatchItem extends Item {
    /**
     * Number of numbered translation keys shown, with suffixes 1 to PASSAGES. The last one is
     * dimmed to dark gray. Changing this needs matching keys.
     */
    private static final int PASSAGES = 6;

    public ScorchedDispatchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // A blank line sets the text apart from earlier chat.
            serverPlayer.sendSystemMessage(Component.empty());
            serverPlayer.sendSystemMessage(Component.translatable("history.herogenesis.scorched_dispatch.title")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            for (int i = 1; i <= PASSAGES; i++) {
                serverPlayer.sendSystemMessage(Component.translatable(
                        "history.herogenesis.scorched_dispatch." + i
                ).withStyle(i == PASSAGES ? ChatFormatting.DARK_GRAY : ChatFormatting.GRAY));
            }
            // Called on every read, not only the first.
            AdvancementHelper.grant(serverPlayer, "progression/falling_archive");
            serverPlayer.playSound(SoundEvents.BOOK_PAGE_TURN, 1.0F, 0.65F);
            // CONSUME marks the use as handled without removing the item; the client path returns
            // SUCCESS.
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
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".hint")
                .withStyle(ChatFormatting.RED));
    }
}
