/*
 * When a player uses this item on the server side, it prints a title and seven translated passages
 * to that player's chat and plays a page-turn sound. On the first reading it also grants an
 * advancement, raises alignment and shows a reward line. isFirstReading checks the advancement's
 * progress before use grants it, so the reward branch runs only while the advancement is
 * registered and not yet done. On the client, use returns SUCCESS and does nothing else. The
 * tooltip adds description and hint lines whose keys are built from the item's description id.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.progression.AdvancementHelper;
import com.alvevo.herogenesis.progression.AlignmentService;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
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

public final class AetherCodexItem extends Item {
    /**
     * Passage keys are numbered 1 through PASSAGES, and the last one gets a distinct colour.
     */
    private static final int PASSAGES = 7;
    /**
     * Path under the herogenesis namespace, used both for the progress lookup and for the grant,
     * so the check and the reward refer to the same advancement.
     */
    private static final String ADVANCEMENT = "exploration/floating_island";
    private static final int ALIGNMENT_REWARD = 40;

    public AetherCodexItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // The empty message puts a blank line in chat before the title.
            serverPlayer.sendSystemMessage(Component.empty());
            serverPlayer.sendSystemMessage(Component.translatable("history.herogenesis.aether_codex.title")
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
            for (int page = 1; page <= PASSAGES; page++) {
                serverPlayer.sendSystemMessage(Component.translatable("history.herogenesis.aether_codex." + page)
                        .withStyle(page == PASSAGES ? ChatFormatting.DARK_AQUA : ChatFormatting.GRAY));
            }
            serverPlayer.playSound(SoundEvents.BOOK_PAGE_TURN, 1.0F, 1.1F);

            // This check must run before the grant below, because once the advancement is done
            // every later use skips the reward.
            if (isFirstReading(serverPlayer)) {
                AdvancementHelper.grant(serverPlayer, ADVANCEMENT);
                AlignmentService.adjust(serverPlayer, ALIGNMENT_REWARD, "alignment_event.herogenesis.floating_island");
                serverPlayer.sendSystemMessage(Component.translatable("history.herogenesis.aether_codex.reward")
                        .withStyle(ChatFormatting.GOLD));
                serverPlayer.playSound(SoundEvents.PLAYER_LEVELUP, 0.8F, 1.3F);
            }
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    private boolean isFirstReading(ServerPlayer player) {
        AdvancementHolder holder = player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("herogenesis", ADVANCEMENT));
        // If the advancement is not registered, holder is null and the method returns false, so no
        // reward is ever given for an unknown id.
        return holder != null && !player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        builder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        builder.accept(Component.translatable(getDescriptionId() + ".hint").withStyle(ChatFormatting.AQUA));
    }
}
