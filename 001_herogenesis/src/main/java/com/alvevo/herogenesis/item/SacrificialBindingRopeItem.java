/*
 * Server-side binding of villagers with a rope, in two steps. A right-click on an adult villager
 * tags it with BOUND_VILLAGER_TAG and leashes it to the player. A later right-click on a fence
 * moves that leash to a fence knot, pins the villager's home there and uses up one rope. Sneaking
 * and right-clicking a tagged villager undoes all of this. Both use methods find "the" bound
 * villager the same way: alive, tagged, and leashed to this player within 32 blocks. On the client
 * each method returns SUCCESS early and changes nothing.
 */
package com.alvevo.herogenesis.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The ritual binding rope.
 *
 * Usage:
 * 1. Right-click an adult villager to bind them and lead them on the rope
 * 2. Right-click a fence to tie the bound villager to it (consumes the rope)
 *
 * Sneak + right-click a bound villager to release them; a rope tied to a fence is dropped back.
 */
public final class SacrificialBindingRopeItem extends Item {
    /**
     * Entity tag that marks a villager as bound; it is added on binding, removed on release, and
     * checked by both villager lookups below.
     */
    public static final String BOUND_VILLAGER_TAG = "hg_ritual_bound";
    /**
     * Cleared together with the bound tag on release, so a released villager carries neither tag.
     */
    public static final String SACRIFICE_IN_PROGRESS_TAG = "hg_ritual_sacrifice";

    public SacrificialBindingRopeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(
            ItemStack stack,
            Player player,
            LivingEntity target,
            InteractionHand hand
    ) {
        // Babies and non-villagers fall through with PASS so other interactions can still handle
        // them.
        if (!(target instanceof Villager villager) || villager.isBaby()) {
            return InteractionResult.PASS;
        }

        if (player.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (player.level() instanceof ServerLevel level) {
            // Release branch; it checks only the sneak state and the tag, not who holds the leash,
            // so any player can release any bound villager.
            if (player.isSecondaryUseActive()
                    && villager.entityTags().contains(BOUND_VILLAGER_TAG)) {
                Entity leashHolder = villager.getLeashHolder();
                // Read before removeLeash, which drops the holder. A fence knot means the rope was
                // used up when tying, so one rope is dropped back. Leading by hand never consumed
                // one, so nothing drops in that case.
                boolean droppedRope = leashHolder instanceof LeashFenceKnotEntity;
                villager.removeLeash();
                villager.removeTag(BOUND_VILLAGER_TAG);
                villager.removeTag(SACRIFICE_IN_PROGRESS_TAG);
                // Undoes the 3-block home restriction set when the villager was tied to a fence.
                villager.clearHome();
                if (droppedRope) {
                    villager.spawnAtLocation(level, new ItemStack(this));
                }
                player.sendSystemMessage(Component.translatable(
                        "item.herogenesis.binding_rope.released"
                ).withStyle(net.minecraft.ChatFormatting.YELLOW));
                level.playSound(
                        null,
                        villager.blockPosition(),
                        SoundEvents.LEAD_UNTIED,
                        villager.getSoundSource(),
                        1.0F,
                        1.0F
                );
                return InteractionResult.SUCCESS;
            }

            // Allows one hand-led villager per player: a different tagged villager leashed to this
            // player within 32 blocks blocks the bind. Clicking that same villager again re-runs
            // the binding. Villagers tied to fences have a knot as holder, so they are not counted
            // here.
            Villager alreadyBound = level.getEntitiesOfClass(
                    Villager.class,
                    player.getBoundingBox().inflate(32.0),
                    candidate -> candidate.isAlive()
                            && candidate.entityTags().contains(BOUND_VILLAGER_TAG)
                            && candidate.getLeashHolder() == player
            ).stream().findFirst().orElse(null);
            if (alreadyBound != null && alreadyBound != villager) {
                player.sendSystemMessage(Component.translatable(
                        "item.herogenesis.binding_rope.already_bound"
                ).withStyle(net.minecraft.ChatFormatting.RED));
                return InteractionResult.FAIL;
            }

            // The tag is what later lookups rely on, so it must be set alongside the leash.
            villager.addTag(BOUND_VILLAGER_TAG);
            villager.setLeashedTo(player, true);

            // Ritual messages
            player.sendSystemMessage(Component.translatable(
                    "item.herogenesis.binding_rope.bound"
            ).withStyle(net.minecraft.ChatFormatting.DARK_RED));

            // Play ritual sound
            level.playSound(
                    null,
                    villager.blockPosition(),
                    SoundEvents.LEAD_TIED,
                    villager.getSoundSource(),
                    1.0F,
                    0.8F
            );

            return InteractionResult.SUCCESS;
        }

        // Reached only when a non-client level is not a ServerLevel.
        return InteractionResult.FAIL;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState clicked = context.getLevel().getBlockState(context.getClickedPos());

        // Only fence blocks are handled; any other block passes so normal use continues.
        if (!clicked.is(BlockTags.FENCES)) {
            return InteractionResult.PASS;
        }

        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // A null player (for example a non-player use) does nothing and ends in FAIL.
        if (context.getLevel() instanceof ServerLevel level && context.getPlayer() != null) {
            Player player = context.getPlayer();

            // Find the bound villager
            Villager boundVillager = level.getEntitiesOfClass(
                    Villager.class,
                    player.getBoundingBox().inflate(32.0),
                    candidate -> candidate.isAlive()
                            && candidate.entityTags().contains(BOUND_VILLAGER_TAG)
                            && candidate.getLeashHolder() == player
            ).stream().findFirst().orElse(null);

            if (boundVillager == null) {
                player.sendSystemMessage(Component.translatable(
                        "item.herogenesis.binding_rope.no_villager"
                ).withStyle(net.minecraft.ChatFormatting.RED));
                return InteractionResult.FAIL;
            }

            // Squared distance from the villager to the fence block's center, compared against 10
            // squared = 100. For example, 8 blocks across and 6 up gives 64+36=100, which is
            // accepted, while 11 blocks gives 121, which is rejected.
            double distance = boundVillager.distanceToSqr(Vec3.atCenterOf(context.getClickedPos()));
            if (distance > 10.0 * 10.0) {
                player.sendSystemMessage(Component.translatable(
                        "item.herogenesis.binding_rope.too_far"
                ).withStyle(net.minecraft.ChatFormatting.RED));
                return InteractionResult.FAIL;
            }

            // Reuses a knot already on that fence if present, otherwise places one, then moves the
            // leash from the player to it.
            LeashFenceKnotEntity knot = LeashFenceKnotEntity.getOrCreateKnot(level, context.getClickedPos());
            boundVillager.setLeashedTo(knot, true);
            boundVillager.setHomeTo(context.getClickedPos(), 3); // Restrict to fence area

            // Creative players keep the rope.
            if (!player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }

            level.playSound(
                    null,
                    context.getClickedPos(),
                    SoundEvents.LEAD_TIED,
                    boundVillager.getSoundSource(),
                    1.0F,
                    0.7F
            );

            player.sendSystemMessage(Component.translatable(
                    "item.herogenesis.binding_rope.tied"
            ).withStyle(net.minecraft.ChatFormatting.DARK_RED));

            return InteractionResult.SUCCESS;
        }

        return InteractionResult.FAIL;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay tooltipDisplay,
            Consumer<Component> tooltipAdder,
            TooltipFlag tooltipFlag
    ) {
        // Both tooltip lines are keys derived from the item's description id, with ".desc" and
        // ".steps" suffixes.
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(net.minecraft.ChatFormatting.GRAY));
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".steps")
                .withStyle(net.minecraft.ChatFormatting.DARK_RED));
    }
}
