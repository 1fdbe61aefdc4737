/*
 * Consumable item that grants one fixed power at a given starting level. Its tooltip names the
 * power and level. On the server, use resolves the power, grants it through AcquisitionService
 * within PlayerPowersEvents.withPowers unless the player already owns it, plays a sound, and takes
 * one item from non-creative players.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PowerOrigin;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.progression.AcquisitionService;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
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

public final class NamedArtifactItem extends Item {
    private final Identifier targetPowerId;
    private final int startLevel;

    public NamedArtifactItem(Properties properties, String powerId, int startLevel) {
        super(properties);
        // powerId must be a parseable namespaced identifier string; the tooltip builds its key as
        // "power.<namespace>.<path>" from it.
        this.targetPowerId = Identifier.parse(powerId);
        this.startLevel = startLevel;
    }

    @Override
    public void appendHoverText(
        ItemStack stack, TooltipContext context, TooltipDisplay display,
        Consumer<Component> builder, TooltipFlag flag
    ) {
        builder.accept(Component.translatable(getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        builder.accept(Component.translatable("item.herogenesis.artifact_grants",
            Component.translatable("power." + this.targetPowerId.getNamespace() + "." + this.targetPowerId.getPath()),
            this.startLevel
        ).withStyle(ChatFormatting.AQUA));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp) {
            // An unknown power id fails before withPowers is ever called.
            PowerDefinition def = PowerRegistry.get(this.targetPowerId);
            if (def == null) return InteractionResult.FAIL;
            boolean[] granted = {false};
            PlayerPowersEvents.withPowers(sp, powers -> {
                // If the power is already owned, or the grant returns false, granted stays false.
                // The use then fails with no message and the item is kept.
                if (!powers.owns(this.targetPowerId)) {
                    granted[0] = AcquisitionService.grant(sp, powers, def, PowerOrigin.ARTIFACT, this.startLevel);
                }
            });
            if (!granted[0]) return InteractionResult.FAIL;
            sp.playSound(SoundEvents.TOTEM_USE, 1, 1.2f);
            // Instabuild players keep the item; everyone else loses one from the held stack, and
            // only after a successful grant.
            if (!sp.getAbilities().instabuild) player.getItemInHand(hand).shrink(1);
            return InteractionResult.CONSUME;
        }
        // The client answers SUCCESS; the server decides the outcome.
        return InteractionResult.SUCCESS;
    }
}
