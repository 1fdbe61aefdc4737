/*
 * Using a manual on the server grants BASE_XP of power experience to one power that is not yet at
 * max level. It then syncs the player's powers to the client and sends a notification. A manual is
 * used up, unless the player is in creative, but only when a target was found. The work runs
 * inside a PlayerPowersEvents.withPowers callback, and the use result depends on a flag that
 * callback sets.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.progression.XpService;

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

public final class TrainingManualItem extends Item {
    /**
     * Amount passed to XpService.grantXp; the amount actually granted is its return value. It is
     * also shown, cast to int (250), in the tooltip.
     */
    private static final double BASE_XP = 250.0D;

    public TrainingManualItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // A one-element array lets the lambda report success, since captured locals must be
            // effectively final. It is read right after withPowers returns, so only a callback run
            // during that call counts.
            boolean[] consumed = {false};
            PlayerPowersEvents.withPowers(serverPlayer, powers -> {
                PowerInstance target = target(powers);
                if (target == null) {
                    serverPlayer.sendSystemMessage(Component.translatable("item.herogenesis.training_manual.no_target")
                            .withStyle(ChatFormatting.GRAY));
                    return;
                }
                // The returned xp is what the notification shows, formatted with no decimals; for
                // example 312.6 is shown as "313".
                double xp = XpService.grantXp(serverPlayer, powers, target, BASE_XP);
                HeroNetwork.syncPowers(serverPlayer, powers);
                HeroNetwork.notify(
                        serverPlayer,
                        NotificationPacket.Kind.POWER_GAINED,
                        "notification.herogenesis.training_manual",
                        target.definition().translationKey(),
                        String.format("%.0f", xp)
                );
                consumed[0] = true;
            });

            // With no target, the callback has already sent the no_target message; FAIL keeps the
            // manual.
            if (!consumed[0]) {
                return InteractionResult.FAIL;
            }
            if (!serverPlayer.getAbilities().instabuild) {
                serverPlayer.getItemInHand(hand).shrink(1);
            }
            serverPlayer.playSound(SoundEvents.BOOK_PAGE_TURN, 1.0F, 1.15F);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Picks the power to train in priority order. First comes the training focus if it is below
     * max, then the selected power if below max, then the first power below max in powers() order.
     * It returns null when none qualify. Example: focus at max and selected at level 3 of 5 gives
     * the selected power.
     */
    private static PowerInstance target(PlayerPowers powers) {
        if (powers.trainingFocus() != null) {
            PowerInstance focused = powers.power(powers.trainingFocus());
            if (focused != null && focused.level() < focused.maxLevel()) {
                return focused;
            }
        }
        PowerInstance selected = powers.selectedPower();
        if (selected != null && selected.level() < selected.maxLevel()) {
            return selected;
        }
        return powers.powers().stream()
                .filter(instance -> instance.level() < instance.maxLevel())
                .findFirst()
                .orElse(null);
    }

    @Override
    public void appendHoverText(ItemStack stack,
                                TooltipContext context,
                                TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltipAdder,
                                TooltipFlag tooltipFlag) {
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        // Passes BASE_XP as an int argument, so the tooltip reads 250 rather than 250.0.
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".effect", (int) BASE_XP)
                .withStyle(ChatFormatting.AQUA));
    }
}
