/*
 * Consumable item that grants a random power drawn from a pool of tiers and records the given
 * origin on the grant. Its tooltip shows a description line and an effect line, the effect colored
 * dark purple for PACT items and aqua otherwise. On server use, AcquisitionService picks a
 * definition for this player from the tier pool and grants it at level 1. The item is spent only
 * on success, and never for instabuild players.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PowerOrigin;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerTier;
import com.alvevo.herogenesis.progression.AcquisitionService;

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

public final class PowerGrantItem extends Item {
    private final PowerOrigin origin;
    /**
     * The varargs array is stored as passed and handed to randomFromTiers on each use.
     */
    private final PowerTier[] tierPool;

    public PowerGrantItem(Properties properties, PowerOrigin origin, PowerTier... tierPool) {
        super(properties);
        this.origin = origin;
        this.tierPool = tierPool;
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        TooltipContext context,
        TooltipDisplay display,
        Consumer<Component> builder,
        TooltipFlag flag
    ) {
        builder.accept(Component.translatable(getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        builder.accept(Component.translatable(getDescriptionId() + ".effect").withStyle(origin == PowerOrigin.PACT ? ChatFormatting.DARK_PURPLE : ChatFormatting.AQUA));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            boolean[] granted = {false};
            PlayerPowersEvents.withPowers(serverPlayer, powers -> {
                // The pick is made with the player's own random source and current powers. A null
                // result skips the grant, so the use fails and the item is kept.
                PowerDefinition def = AcquisitionService.randomFromTiers(powers, serverPlayer.getRandom(), tierPool);
                // Powers from this item always start at level 1.
                if (def != null) granted[0] = AcquisitionService.grant(serverPlayer, powers, def, origin, 1);
            });
            if (!granted[0]) return InteractionResult.FAIL;
            serverPlayer.playSound(SoundEvents.TOTEM_USE, 1, 1.4f);
            if (!serverPlayer.getAbilities().instabuild) {
                player.getItemInHand(hand).shrink(1);
            }
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }
}
