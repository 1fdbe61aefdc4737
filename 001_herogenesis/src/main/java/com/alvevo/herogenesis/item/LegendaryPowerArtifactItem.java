/*
 * Legendary relic item that grants one fixed power at a set starting level. On the server, use
 * checks the stack's generation and authenticity through LegendaryArtifactManager, then resolves
 * the power in PowerRegistry. It grants the power through AcquisitionService inside
 * PlayerPowersEvents.withPowers. Only after a successful grant from a stack with a positive
 * generation does it report consumption to the manager and shrink the stack. A creative player can
 * use a generation-0 copy without it being spent.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.legendary.LegendaryArtifactManager;
import com.alvevo.herogenesis.legendary.LegendaryRelic;
import com.alvevo.herogenesis.legendary.LegendaryRelicId;
import com.alvevo.herogenesis.legendary.LegendaryRelicKind;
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

public final class LegendaryPowerArtifactItem extends Item implements LegendaryRelic {
    private final LegendaryRelicId relicId;
    private final Identifier targetPowerId;
    private final int startLevel;

    /**
     * powerId must be a parseable namespaced identifier string. The relic id must be of kind
     * POWER, or construction throws.
     */
    public LegendaryPowerArtifactItem(Properties properties, LegendaryRelicId relicId, String powerId, int startLevel) {
        super(properties);
        if (relicId.kind() != LegendaryRelicKind.POWER) {
            throw new IllegalArgumentException(relicId + " is not a power artifact");
        }
        this.relicId = relicId;
        this.targetPowerId = Identifier.parse(powerId);
        this.startLevel = startLevel;
    }

    @Override
    public LegendaryRelicId legendaryRelicId() {
        return this.relicId;
    }

    public Identifier targetPowerId() {
        return this.targetPowerId;
    }

    public int startLevel() {
        return this.startLevel;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        TooltipContext context,
        TooltipDisplay display,
        Consumer<Component> builder,
        TooltipFlag flag
    ) {
        builder.accept(Component.translatable(getDescriptionId() + ".desc")
            .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        // The power name key is built as "power.<namespace>.<path>" from the target id and shown
        // together with the start level.
        builder.accept(Component.translatable(
            "item.herogenesis.artifact_grants",
            Component.translatable("power." + this.targetPowerId.getNamespace() + "." + this.targetPowerId.getPath()),
            this.startLevel
        ).withStyle(ChatFormatting.AQUA));
        builder.accept(Component.translatable("item.herogenesis.legendary.world_unique")
            .withStyle(ChatFormatting.LIGHT_PURPLE));
        builder.accept(Component.translatable("item.herogenesis.legendary.consume_relocation")
            .withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack stack = player.getItemInHand(hand);
            // A generation of 0 is treated as a replica. Survival players are refused with the
            // replica message, while instabuild players pass this check.
            int generation = LegendaryArtifactManager.generation(stack, this.relicId);
            if (generation == 0 && !serverPlayer.getAbilities().instabuild) {
                serverPlayer.sendOverlayMessage(Component.translatable(
                    "message.herogenesis.legendary.replica",
                    Component.translatable(this.relicId.translationKey())
                ).withStyle(ChatFormatting.DARK_PURPLE));
                return InteractionResult.FAIL;
            }
            // A positive generation must also pass isAuthentic for the player's current level.
            // Otherwise the echo message is shown and nothing is granted or consumed.
            if (generation > 0
                && !LegendaryArtifactManager.isAuthentic(serverPlayer.level(), stack, this.relicId)
            ) {
                serverPlayer.sendOverlayMessage(Component.translatable(
                    "message.herogenesis.legendary.echo",
                    Component.translatable(this.relicId.translationKey())
                ).withStyle(ChatFormatting.DARK_GRAY));
                return InteractionResult.FAIL;
            }
            PowerDefinition definition = PowerRegistry.get(this.targetPowerId);
            // An unknown power id fails silently, before any player data is touched.
            if (definition == null) {
                return InteractionResult.FAIL;
            }
            // The one-element array lets the lambda report its result, because captured locals
            // must be effectively final.
            boolean[] granted = {false};
            PlayerPowersEvents.withPowers(serverPlayer, powers -> {
                // If the player already owns the power, or the grant returns false, granted stays
                // false and the already-attuned message is shown.
                if (!powers.owns(this.targetPowerId)) {
                    granted[0] = AcquisitionService.grant(
                        serverPlayer,
                        powers,
                        definition,
                        PowerOrigin.ARTIFACT,
                        this.startLevel
                    );
                }
            });
            if (!granted[0]) {
                serverPlayer.sendOverlayMessage(Component.translatable(
                    "message.herogenesis.legendary.already_attuned",
                    Component.translatable(definition.translationKey())
                ).withStyle(ChatFormatting.GRAY));
                return InteractionResult.FAIL;
            }
            serverPlayer.playSound(SoundEvents.TOTEM_USE, 1.25f, 0.8f);
            // Only a stack with a positive generation is reported and shrunk. A creative
            // generation-0 copy stays in the hand after granting.
            if (generation > 0) {
                LegendaryArtifactManager.consumed(serverPlayer, stack, this.relicId);
                stack.shrink(1);
            }
            return InteractionResult.CONSUME;
        }
        // The client answers SUCCESS without any checks; the outcome is decided on the server.
        return InteractionResult.SUCCESS;
    }
}
