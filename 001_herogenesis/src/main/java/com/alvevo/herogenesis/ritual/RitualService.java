/*
 * Runs a block ritual for a player on the server. It checks that a block pattern matches around a
 * center in one of four quarter-turn rotations, then checks weather, outcome-specific needs and
 * ingredients. Only after every check passes does it take the ingredients, start a cooldown and
 * roll for success. It then hands off to success or failure handling. Values from the player's
 * powers come back through PlayerPowersEvents.withPowers callbacks, which write into
 * single-element arrays because a lambda cannot assign to a local variable.
 */
package com.alvevo.herogenesis.ritual;

import com.alvevo.herogenesis.alignmentworld.AlignmentMissionService;
import com.alvevo.herogenesis.item.HeroItems;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PowerOrigin;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerTier;
import com.alvevo.herogenesis.progression.AcquisitionService;
import com.alvevo.herogenesis.progression.AdvancementHelper;
import com.alvevo.herogenesis.progression.AlignmentService;
import com.alvevo.herogenesis.progression.AttributeProgression;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static helper with a private constructor, so it is never instantiated.
 */
public final class RitualService {
    private RitualService() {}

    /**
     * Returns false when a precondition fails, and nothing is consumed in that case. Returns true
     * once the ritual has been attempted, including work-in-progress outcomes.
     */
    public static boolean activate(ServerPlayer player, ServerLevel level, BlockPos center, RitualDefinition ritual, ItemStack manual) {
        int rotation = matchingRotation(level, center, ritual);
        if (rotation < 0) {
            // No rotation matched, so the message names the first block that differs in the
            // unrotated layout, rotation 0. The literal "?" covers an empty mismatch result.
            RitualDefinition.PatternBlock expected = firstMismatch(level, center, ritual, 0);
            Component name = expected == null ? Component.literal("?") : blockName(expected.block());
            player.sendSystemMessage(Component.translatable("ritual.herogenesis.pattern_broken", ritual.symbol(), name)
                    .withStyle(ChatFormatting.RED));
            return false;
        }
        // The thunder check comes after the pattern check, so a broken pattern is reported first.
        if (ritual.requiresThunder() && !level.isThundering()) {
            player.sendSystemMessage(Component.translatable("ritual.herogenesis.needs_thunder").withStyle(ChatFormatting.AQUA));
            return false;
        }

        // Particles follow the rotation that actually matched. Work-in-progress rituals get a
        // different particle.
        showPattern(level, center, ritual, rotation, ritual.workInProgress());
        // Work-in-progress outcomes stop here with a 60-tick cooldown. No ingredients are taken
        // and no success roll is made, yet the method still returns true.
        if (ritual.workInProgress() || ritual.outcome() == RitualDefinition.Outcome.BOSS_SUMMON_WIP
                || ritual.outcome() == RitualDefinition.Outcome.STRUCTURE_SUMMON_WIP) {
            String translation = ritual.outcome() == RitualDefinition.Outcome.STRUCTURE_SUMMON_WIP
                    ? "ritual.herogenesis.structure_wip" : "ritual.herogenesis.boss_wip";
            player.sendSystemMessage(Component.translatable(translation).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
            level.playSound(null, center, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 1.3F, 0.5F);
            player.getCooldowns().addCooldown(manual, 60);
            return true;
        }

        // The power is picked before ingredients are checked, so a player with no eligible power
        // loses nothing.
        PowerDefinition awakening = ritual.outcome() == RitualDefinition.Outcome.AWAKENING ? chooseAwakening(player) : null;
        if (ritual.outcome() == RitualDefinition.Outcome.AWAKENING && awakening == null) {
            player.sendSystemMessage(Component.translatable("ritual.herogenesis.no_power_available").withStyle(ChatFormatting.YELLOW));
            return false;
        }

        Villager sacrifice = ritual.outcome() == RitualDefinition.Outcome.BLOOD_SACRIFICE ? findSacrifice(level, center) : null;
        if (ritual.outcome() == RitualDefinition.Outcome.BLOOD_SACRIFICE && sacrifice == null) {
            player.sendSystemMessage(Component.translatable("ritual.herogenesis.blood.needs_bound_villager").withStyle(ChatFormatting.RED));
            return false;
        }
        // Refuses the blood ritual once the stored ritual health bonus has reached its cap.
        if (ritual.outcome() == RitualDefinition.Outcome.BLOOD_SACRIFICE && ritualHealthAtCap(player)) {
            player.sendSystemMessage(Component.translatable("ritual.herogenesis.blood.health_cap").withStyle(ChatFormatting.RED));
            return false;
        }

        RitualDefinition.IngredientCost missing = firstMissingIngredient(player, ritual);
        if (missing != null) {
            player.sendSystemMessage(Component.translatable("ritual.herogenesis.missing_ingredient", missing.count(), itemName(missing.item()))
                    .withStyle(ChatFormatting.RED));
            return false;
        }

        // In creative (instabuild) mode nothing is consumed, but the cooldown below still applies.
        // Consumption is safe to run without checks at this point because firstMissingIngredient
        // found every cost covered.
        if (!player.getAbilities().instabuild) {
            for (RitualDefinition.IngredientCost cost : ritual.ingredients()) consume(player, cost);
        }
        player.getCooldowns().addCooldown(manual, 100);
        // Starts at the ritual's base chance and keeps that value if the callback does not run.
        // Otherwise it is replaced by the power-adjusted chance.
        double[] successChance = {ritual.successChance()};
        PlayerPowersEvents.withPowers(player, powers
                -> successChance[0] = AttributeProgression.positiveChance(powers, ritual.successChance()));
        // nextDouble is in [0, 1). A chance of 0.7 succeeds about 70% of the time, 1.0 or more
        // always succeeds, and 0 or less never does.
        boolean success = player.getRandom().nextDouble() < successChance[0];
        if (success) {
            resolveSuccess(player, level, center, ritual, awakening, sacrifice);
            AlignmentMissionService.recordRitual(player, ritual);
            AdvancementHelper.grant(player, "progression/first_ritual");
        } else {
            resolveFailure(player, level, center, ritual);
        }
        return true;
    }

    /**
     * Tries rotations 0 to 3 in order and returns the first whole match, or -1 if none matches. A
     * symmetric pattern therefore always reports rotation 0.
     */
    private static int matchingRotation(ServerLevel level, BlockPos center, RitualDefinition ritual) {
        for (int rotation = 0; rotation < 4; rotation++) if (firstMismatch(level, center, ritual, rotation) == null) return rotation;
        return -1;
    }

    /**
     * Returns null when every pattern block is in place. A registry lookup that yields null counts
     * as a mismatch, so such an entry can never be satisfied.
     */
    private static RitualDefinition.PatternBlock firstMismatch(ServerLevel level, BlockPos center, RitualDefinition ritual, int rotation) {
        for (RitualDefinition.PatternBlock required : ritual.pattern()) {
            Block block = ForgeRegistries.BLOCKS.getValue(required.block());
            if (block == null || !level.getBlockState(rotated(center, required, rotation)).is(block)) return required;
        }
        return null;
    }

    // Turns the pattern offset by the given number of quarter turns around the center.
    private static BlockPos rotated(BlockPos center, RitualDefinition.PatternBlock block, int rotation) {
        int x = block.x();
        int z = block.z();
        // Example with offset (2, 0, 1): rotation 1 gives (-1, 0, 2), rotation 2 gives (-2, 0, -1)
        // and rotation 3 gives (1, 0, -2). The height is never rotated.
        return switch (rotation) {
            case 1 -> center.offset(-z, block.y(), x);
            case 2 -> center.offset(-x, block.y(), -z);
            case 3 -> center.offset(z, block.y(), -x);
            default -> center.offset(x, block.y(), z);
        };
    }

    /**
     * Each cost is checked against the total across all inventory slots. Two cost entries for the
     * same item are each compared to that full total, not to their combined count.
     */
    private static RitualDefinition.IngredientCost firstMissingIngredient(ServerPlayer player, RitualDefinition ritual) {
        for (RitualDefinition.IngredientCost cost : ritual.ingredients()) {
            Item item = ForgeRegistries.ITEMS.getValue(cost.item());
            int found = 0;
            if (item != null) for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (stack.is(item)) found += stack.getCount();
            }
            if (found < cost.count()) return cost;
        }
        return null;
    }

    private static void consume(ServerPlayer player, RitualDefinition.IngredientCost cost) {
        Item item = ForgeRegistries.ITEMS.getValue(cost.item());
        int remaining = cost.count();
        // Takes from slots in index order and stops as soon as the cost is paid. For a cost of 5
        // with stacks of 3 and 4, it takes all 3 and then 2 of the 4.
        for (int i = 0; item != null && i < player.getInventory().getContainerSize() && remaining > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.is(item)) continue;
            int taken = Math.min(remaining, stack.getCount());
            stack.shrink(taken);
            remaining -= taken;
        }
    }

    /**
     * Asks AcquisitionService for a random power from tiers F, E and D. Returns null if none is
     * available or the callback does not run.
     */
    private static PowerDefinition chooseAwakening(ServerPlayer player) {
        PowerDefinition[] chosen = {null};
        PlayerPowersEvents.withPowers(player, powers -> chosen[0] = AcquisitionService.randomFromTiers(powers, player.getRandom(),
                PowerTier.F, PowerTier.E, PowerTier.D));
        return chosen[0];
    }

    private static Villager findSacrifice(ServerLevel level, BlockPos center) {
        // A candidate must be a living adult villager inside a box grown 5 blocks around the
        // center. It must carry the bound tag and be leashed to a fence knot no more than 5 blocks
        // from the center (squared distance 25). The nearest one to the center block's middle
        // wins.
        return level.getEntitiesOfClass(Villager.class, new AABB(center).inflate(5.0), villager -> villager.isAlive()
                        && !villager.isBaby()
                        && villager.entityTags().contains("hg_ritual_bound")
                        && villager.getLeashHolder() instanceof LeashFenceKnotEntity knot
                        && knot.blockPosition().distSqr(center) <= 25.0)
                .stream().min(Comparator.comparingDouble(villager -> villager.distanceToSqr(Vec3.atCenterOf(center)))).orElse(null);
    }

    private static boolean ritualHealthAtCap(ServerPlayer player) {
        // Defaults to capped, so the blood ritual is refused when the powers cannot be read. The
        // cap of 20 health points equals 10 hearts.
        boolean[] capped = {true};
        PlayerPowersEvents.withPowers(player, powers -> capped[0] = powers.ritualHealthBonus() >= 20.0);
        return capped[0];
    }

    private static void resolveSuccess(ServerPlayer player, ServerLevel level, BlockPos center, RitualDefinition ritual,
                                       PowerDefinition awakening, Villager sacrifice) {
        // Each outcome applies its own effect, then every success shares the same particles, sound
        // and message.
        switch (ritual.outcome()) {
            case PURIFICATION -> {
                // Harmful effects are gathered first and removed afterwards, because removing them
                // while looping over the live key set would change that set mid-loop.
                List<Holder<MobEffect>> harmful = new ArrayList<>();
                for (Holder<MobEffect> effect : player.getActiveEffectsMap().keySet()) {
                    if (effect.value().getCategory() == MobEffectCategory.HARMFUL) harmful.add(effect);
                }
                harmful.forEach(player::removeEffect);
                player.clearFire();
                player.heal(8.0F);
                AlignmentService.adjust(player, 40, "alignment_event.herogenesis.ritual_purification");
            }
            // awakening is non-null here, because activate rejected the AWAKENING case when no
            // power was found.
            case AWAKENING -> AcquisitionService.grant(player, awakening, PowerOrigin.ARTIFACT, 1);
            case ARTIFACT_FORGING -> give(player, new ItemStack(HeroItems.POWER_CRYSTAL.get()));
            case BLOOD_SACRIFICE -> resolveBloodSacrifice(player, level, center, sacrifice);
            default -> {
            }
        }
        level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, center.getX() + 0.5, center.getY() + 1.0, center.getZ() + 0.5,
                80, 2.5, 1.5, 2.5, 0.12);
        level.playSound(null, center, SoundEvents.TOTEM_USE, SoundSource.BLOCKS, 1.5F, 1.0F);
        player.sendSystemMessage(Component.translatable("ritual.herogenesis.success", Component.translatable(ritual.translationKey()))
                .withStyle(ChatFormatting.GOLD));
    }

    private static void resolveBloodSacrifice(ServerPlayer player, ServerLevel level, BlockPos center, Villager villager) {
        // Returns early without any reward or alignment change when there is no living villager.
        if (villager == null || !villager.isAlive()) return;
        // The villager is tagged and released from its leash and home before the lethal hit below.
        villager.addTag("hg_ritual_sacrifice");
        villager.removeLeash();
        villager.clearHome();
        // The base reward is 1 health point. A power-adjusted 2/3 roll adds a second point, and
        // only then a 0.5 roll can add a third. At base odds, 1, 2 and 3 points each come up one
        // time in three.
        int[] healthPoints = {1};
        double[] applied = {0.0};
        PlayerPowersEvents.withPowers(player, powers -> {
            if (AttributeProgression.rollPositive(powers, player.getRandom(), 2.0 / 3.0)) {
                healthPoints[0]++;
                if (AttributeProgression.rollPositive(powers, player.getRandom(), 0.5)) healthPoints[0]++;
            }
            // applied records what RitualHealthService.grant reports as actually given, and that
            // value is what the message shows.
            applied[0] = RitualHealthService.grant(player, powers, healthPoints[0]);
        });
        // The alignment penalty of -250 applies whatever amount of health was granted.
        AlignmentService.adjust(player, -250, "alignment_event.herogenesis.blood_tithe");
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, villager.getX(), villager.getY() + 1.0, villager.getZ(),
                45, 0.45, 0.8, 0.45, 0.12);
        level.sendParticles(ParticleTypes.SOUL, center.getX() + 0.5, center.getY() + 1.0, center.getZ() + 0.5,
                55, 1.8, 1.0, 1.8, 0.08);
        // Float.MAX_VALUE damage credited to the player makes the hit lethal.
        villager.hurtServer(level, level.damageSources().playerAttack(player), Float.MAX_VALUE);
        player.sendSystemMessage(Component.translatable("ritual.herogenesis.blood.reward",
                        String.format(Locale.ROOT, "%.1f", applied[0] / 2.0),
                        String.format(Locale.ROOT, "%.1f", currentRitualHearts(player)))
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        AdvancementHelper.grant(player, "alignment/blood_price");
    }

    /**
     * The bonus is stored in health points, two per heart. Returns 0 if the callback does not run.
     */
    private static double currentRitualHearts(ServerPlayer player) {
        double[] hearts = {0.0};
        PlayerPowersEvents.withPowers(player, powers -> hearts[0] = powers.ritualHealthBonus() / 2.0);
        return hearts[0];
    }

    private static void resolveFailure(ServerPlayer player, ServerLevel level, BlockPos center, RitualDefinition ritual) {
        // Each failure kind adds its own penalty, then all failures share the same particles,
        // sound and message. Any other kind gets only those shared effects.
        switch (ritual.failure()) {
            case BACKLASH -> {
                player.hurtServer(level, level.damageSources().magic(), 8.0F);
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 300, 1));
                // ExplosionInteraction.NONE keeps the 2.5-power blast from destroying blocks.
                level.explode(null, center.getX() + 0.5, center.getY() + 1.0, center.getZ() + 0.5, 2.5F,
                        false, Level.ExplosionInteraction.NONE);
            }
            case CORRUPTION -> {
                AlignmentService.adjust(player, -25, "alignment_event.herogenesis.ritual_corruption");
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 240, 0));
            }
            case CURSED_ARTIFACT -> {
                give(player, new ItemStack(HeroItems.PACT_SIGIL.get()));
                AlignmentService.adjust(player, -15, "alignment_event.herogenesis.ritual_cursed_artifact");
            }
            default -> {
            }
        }
        level.sendParticles(ParticleTypes.WITCH, center.getX() + 0.5, center.getY() + 0.8, center.getZ() + 0.5,
                70, 2.0, 1.0, 2.0, 0.16);
        level.playSound(null, center, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.BLOCKS, 1.5F, 0.55F);
        player.sendSystemMessage(Component.translatable("ritual.herogenesis.failure", Component.translatable(ritual.translationKey()))
                .withStyle(ChatFormatting.DARK_RED));
    }

    private static void showPattern(ServerLevel level, BlockPos center, RitualDefinition ritual, int rotation, boolean wip) {
        for (RitualDefinition.PatternBlock block : ritual.pattern()) {
            BlockPos position = rotated(center, block, rotation);
            // Eight particles are sent just above the middle of each pattern block.
            SimpleParticleType type = wip ? ParticleTypes.REVERSE_PORTAL : ParticleTypes.ENCHANT;
            level.sendParticles(type, position.getX() + 0.5, position.getY() + 1.05, position.getZ() + 0.5,
                    8, 0.18, 0.18, 0.18, 0.03);
        }
    }

    private static Component blockName(Identifier id) {
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        // An unknown block id falls back to showing the raw id text.
        return block == null ? Component.literal(id.toString()) : block.getName();
    }

    private static Component itemName(Identifier id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        // An unknown item id falls back to showing the raw id text.
        return item == null ? Component.literal(id.toString()) : item.getName(item.getDefaultInstance());
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // When the inventory cannot take the stack, it is dropped at the player's position
        // instead.
        if (!player.getInventory().add(stack)) player.spawnAtLocation(player.level(), stack);
    }
}
