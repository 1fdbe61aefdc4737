/*
 * When a player uses this item on the server side, it prints a title and six translated passages
 * to that player's chat, grants an advancement and plays a low-pitched page-turn sound. On the
 * client, use returns SUCCESS with no other effect. Unlike a first-read check, nothing here looks
 * at prior progress, so the grant call runs on every server-side use. The tooltip adds description
 * and hint lines whose keys are built from the item's description id.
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

public final class ContrabandLedgerItem extends Item {
    /**
     * Passages are read as keys 1 through 6; the sixth is dark gray and the others are gray.
     */
    private static final int PASSAGES = 6;

    public ContrabandLedgerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(Component.empty());
            serverPlayer.sendSystemMessage(Component.translatable("history.herogenesis.contraband_ledger.title")
                    .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
            for (int page = 1; page <= PASSAGES; page++) {
                serverPlayer.sendSystemMessage(Component.translatable("history.herogenesis.contraband_ledger." + page)
                        .withStyle(page == PASSAGES ? ChatFormatting.DARK_GRAY : ChatFormatting.GRAY));
            }
            // Called on every read; whether a repeat grant changes anything is left to
            // AdvancementHelper.
            AdvancementHelper.grant(serverPlayer, "progression/price_of_memory");
            // A pitch of 0.55 plays the page turn noticeably lower than normal.
            serverPlayer.playSound(SoundEvents.BOOK_PAGE_TURN, 1.0F, 0.55F);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        builder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        builder.accept(Component.translatable(getDescriptionId() + ".hint").withStyle(ChatFormatting.DARK_PURPLE));
    }
}
