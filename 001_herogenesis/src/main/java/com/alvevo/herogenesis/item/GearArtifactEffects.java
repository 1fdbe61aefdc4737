/*
 * Turns the traits of the gear artifacts stored in PlayerPowers into numeric multipliers, yes/no
 * checks and per-tick effects. The multiplier queries multiply together the values of every active
 * trait that applies to the given power, so matching traits stack multiplicatively and the result
 * starts from 1.0. has reports whether any active trait on any stored artifact matches a
 * predicate. tick applies the conditional effects, and its timings assume one call per server
 * tick.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.power.PowerDefinition;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class GearArtifactEffects {
    private GearArtifactEffects() {
    }

    public static double powerMultiplier(PlayerPowers powers, PowerDefinition definition) {
        return taggedMultiplier(powers, definition, GearArtifactTrait::powerMultiplier);
    }

    public static double healingMultiplier(PlayerPowers powers, PowerDefinition definition) {
        return taggedMultiplier(powers, definition, GearArtifactTrait::healingMultiplier);
    }

    public static double mobilityMultiplier(PlayerPowers powers, PowerDefinition definition) {
        return taggedMultiplier(powers, definition, GearArtifactTrait::mobilityMultiplier);
    }

    public static double radiusMultiplier(PlayerPowers powers, PowerDefinition definition) {
        return taggedMultiplier(powers, definition, GearArtifactTrait::radiusMultiplier);
    }

    public static double cooldownMultiplier(PlayerPowers powers, PowerDefinition definition) {
        return taggedMultiplier(powers, definition, GearArtifactTrait::cooldownMultiplier);
    }

    public static boolean hasFireImmunity(PlayerPowers powers) {
        return has(powers, GearArtifactTrait::fireImmune);
    }

    public static double favorableChanceMultiplier(PlayerPowers powers) {
        // This is a flat 1.10 no matter how many artifacts carry the trait, because has only
        // reports presence.
        return has(powers, trait -> trait == GearArtifactTrait.DELVER_FORTUNE) ? 1.10 : 1.0;
    }

    public static void tick(ServerPlayer player, PlayerPowers powers) {
        if (has(powers, GearArtifactTrait::freezeImmune)) {
            // Resetting frozen ticks on each call keeps freezing from building up.
            player.setTicksFrozen(0);
        }
        if (has(powers, GearArtifactTrait::waterBreathing) && player.isUnderWater()) {
            // Air is refilled only while the player is submerged.
            player.setAirSupply(player.getMaxAirSupply());
        }
        if (has(powers, trait -> trait == GearArtifactTrait.SHADOW_MANTLE)
                && player.level().getMaxLocalRawBrightness(player.blockPosition()) <= 7) {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 220, 0, true, false, false));
            if (player.isCrouching()) {
                player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 30, 0, true, false, false));
            }
        }
        if (has(powers, trait -> trait == GearArtifactTrait.WORLD_SEED)
                && player.level().dimension() == Level.OVERWORLD
                && player.onGround()
                && player.tickCount % 40 == 0
                && player.getHealth() < player.getMaxHealth()) {
            player.heal(2.0F);
        }
    }

    private static double taggedMultiplier(PlayerPowers powers, PowerDefinition definition,
                                           ToDoubleFunction<GearArtifactTrait> value) {
        // A null definition returns the neutral 1.0, so callers without a power see no change.
        if (definition == null) {
            return 1.0;
        }
        double result = 1.0;
        for (ItemStack stack : powers.gearArtifacts()) {
            if (stack.getItem() instanceof GearArtifactItem artifact) {
                for (GearArtifactTrait trait : artifact.traits()) {
                    if (trait.active(powers) && trait.appliesTo(definition)) {
                        // For example, two applying traits worth 1.2 and 0.9 give 1.2 × 0.9 =
                        // 1.08. The same trait on two stored artifacts is counted twice.
                        result *= value.applyAsDouble(trait);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns at the first artifact with a match, and a trait counts only if it is active for
     * these powers.
     */
    private static boolean has(PlayerPowers powers, Predicate<GearArtifactTrait> predicate) {
        for (ItemStack stack : powers.gearArtifacts()) {
            if (stack.getItem() instanceof GearArtifactItem artifact
                    && artifact.traits().stream().anyMatch(trait -> trait.active(powers) && predicate.test(trait))) {
                return true;
            }
        }
        return false;
    }
}
