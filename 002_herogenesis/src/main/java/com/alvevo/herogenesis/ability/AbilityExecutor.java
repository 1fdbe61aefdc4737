/*
 * Decides what a server player's ability key press or ability selection does, and runs each
 * player's passives once per tick. useAbility and selectAbility open the player's powers through
 * PlayerPowersEvents.withPowers and check the power, the ability slot and the mastery requirement.
 * They then toggle a passive or select an active; useAbility also activates it. Both sync the
 * powers to the client afterwards. tickPassives first clears the player's flight request, then
 * ticks every enabled passive so that requestFlight calls made during those ticks are read by
 * applyFlightState in the same pass. Flight requests and fall-protection deadlines live in static
 * maps keyed by player UUID.
 */
package com.alvevo.herogenesis.ability;

import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.AbilityDefinition;
import com.alvevo.herogenesis.power.AbilityScaling;
import com.alvevo.herogenesis.power.AbilityType;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.progression.XpService;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Resolves what happens when an ability key is pressed.
 * Gates, in order: power selected, ability exists, ability unlocked by mastery, and the per-ability
 * cooldown. On success it runs the ability's effect, starts the cooldown, and grants XP.
 */
public final class AbilityExecutor {
    /**
     * Added once every 20 ticks by grantAirborneXp, so an air-tagged power gains 2 XP for each
     * second spent gliding or flying.
     */
    private static final double GLIDE_XP_PER_SECOND = 2.0;
    /** Highest flight speed requested by an enabled passive during the current tick, per player. */
    private static final Map<UUID, Float> FLIGHT_REQUESTS = new HashMap<>();
    /**
     * Holds the game time, in ticks, up to which each player counts as fall-protected. An old
     * entry stays in the map, and hasFallProtection compares it with the current time.
     */
    private static final Map<UUID, Long> FALL_PROTECTION_UNTIL = new HashMap<>();

    private AbilityExecutor() {
    }

    /**
     * index is the ability slot on the currently selected power. Every failed gate sends a DENY
     * notification and returns before the sync at the end.
     */
    public static void useAbility(ServerPlayer player, int index) {
        PlayerPowersEvents.withPowers(player, powers -> {
            PowerInstance instance = powers.selectedPower();
            PowerDefinition definition = instance == null ? null : instance.definition();
            if (instance == null || definition == null) {
                deny(player, "notification.herogenesis.no_power_selected");
                return;
            }

            AbilityDefinition ability = definition.ability(index);
            if (ability == null) {
                deny(player, "notification.herogenesis.no_such_ability");
                return;
            }
            // Mastery levels are compared by enum ordinal, so an ability that needs a later
            // mastery constant than the instance has reached stays locked.
            if (ability.mastery().ordinal() > instance.mastery().ordinal()) {
                deny(player, "notification.herogenesis.ability_locked", ability.mastery().translationKey());
                return;
            }

            if (ability.type() == AbilityType.PASSIVE) {
                togglePassive(player, instance, definition, ability, index);
            } else {
                // Pressing an active's key also selects it.
                instance.selectAbility(index);
                activate(player, powers, instance, ability, index);
            }
            // Runs only on the toggle and activation paths, because each denial above has already
            // returned.
            HeroNetwork.syncPowers(player, powers);
        });
    }

    /** Selects an ability without using it; passives are toggled instead. */
    public static void selectAbility(ServerPlayer player, @Nullable Identifier powerId, int index) {
        PlayerPowersEvents.withPowers(player, powers -> {
            // A null powerId falls back to the selected power. Unlike useAbility, every failed
            // check here returns silently, with no notification and no sync.
            PowerInstance instance = powerId != null ? powers.power(powerId) : powers.selectedPower();
            PowerDefinition definition = instance == null ? null : instance.definition();
            if (instance == null || definition == null || definition.ability(index) == null) {
                return;
            }
            AbilityDefinition ability = definition.ability(index);
            if (ability.mastery().ordinal() > instance.mastery().ordinal()) {
                return;
            }

            if (ability.type() == AbilityType.PASSIVE) {
                togglePassive(player, instance, definition, ability, index);
            } else {
                instance.selectAbility(index);
            }
            HeroNetwork.syncPowers(player, powers);
        });
    }

    private static void togglePassive(ServerPlayer player, PowerInstance instance, PowerDefinition definition, AbilityDefinition ability, int index) {
        // togglePassive returns the new state, so effects are cleared only when the passive has
        // just been switched off.
        boolean enabled = instance.togglePassive(index);
        if (!enabled) {
            clearPassiveEffects(player, ability);
        }
        HeroNetwork.notify(player, NotificationPacket.Kind.DENY, enabled ? "notification.herogenesis.passive_on" : "notification.herogenesis.passive_off", ability.translationKey(definition));
    }

    private static void clearPassiveEffects(ServerPlayer player, AbilityDefinition ability) {
        // Only "passive_effects" abilities are cleared here. Their param keys are effect names,
        // and any key missing from EFFECTS_BY_NAME is skipped.
        if (!ability.effect().equals("passive_effects")) {
            return;
        }
        for (String effectName : ability.params().keySet()) {
            Holder<MobEffect> effect = EffectHelpers.EFFECTS_BY_NAME.get(effectName);
            if (effect != null) {
                player.removeEffect(effect);
            }
        }
    }

    /** Strips the potion effects an ability grants to its user. */
    private static void stripGrantedEffects(ServerPlayer player, AbilityDefinition ability) {
        String effect = ability.effect();
        // This also covers "self_effect". Removing by effect type drops that effect completely,
        // whatever else may have granted it.
        if (!effect.equals("passive_effects") && !effect.equals("self_effect")) {
            return;
        }
        for (String effectName : ability.params().keySet()) {
            Holder<MobEffect> mobEffect = EffectHelpers.EFFECTS_BY_NAME.get(effectName);
            if (mobEffect != null) {
                player.removeEffect(mobEffect);
            }
        }
    }

    /** Unequips a power, first removing the potion effects its abilities grant. */
    public static boolean unequipPower(ServerPlayer player, PlayerPowers powers, Identifier powerId) {
        PowerInstance instance = powers.power(powerId);
        PowerDefinition definition = instance == null ? null : instance.definition();
        // If the power or its definition can't be resolved, no effects are stripped, and the
        // result is whatever powers.unequip reports.
        if (instance != null && definition != null) {
            for (AbilityDefinition ability : definition.abilities()) {
                stripGrantedEffects(player, ability);
            }
        }
        return powers.unequip(powerId);
    }

    private static void activate(ServerPlayer player, PlayerPowers powers, PowerInstance instance, AbilityDefinition ability, int index) {
        long now = player.level().getGameTime();
        // Cooldowns are tracked per power id and ability slot in game ticks. For example, 30
        // remaining ticks are shown as "1.5" seconds, and Locale.ROOT keeps the decimal point a
        // '.'.
        long remaining = powers.cooldownRemaining(instance.powerId(), index, now);
        if (remaining > 0L) {
            deny(player, "notification.herogenesis.on_cooldown", String.format(Locale.ROOT, "%.1f", remaining / 20.0));
            return;
        }

        EffectContext context = new EffectContext(player, powers, instance, ability);
        // A false result from the effect means it found no target, so neither the cooldown nor XP
        // is applied.
        if (!AbilityEffects.get(ability.effect()).activate(context)) {
            deny(player, "notification.herogenesis.no_target");
            return;
        }

        powers.startCooldown(instance.powerId(), index, now, scaledCooldown(powers, instance, ability));
        XpService.grantAbilityXp(player, powers, instance, ability, isHybridBoosted(powers, ability));
    }

    private static long scaledCooldown(PlayerPowers powers, PowerInstance instance, AbilityDefinition ability) {
        return AbilityScaling.cooldownTicks(powers, instance, ability);
    }

    private static boolean isHybridBoosted(PlayerPowers powers, AbilityDefinition ability) {
        // && binds tighter than ||, so the boost applies for the jet hybrid on launch_glide, or
        // for the flashstep hybrid on any mobility effect.
        return RankMath.hasHybrid(powers, "jet") && ability.effect().equals("launch_glide")
            || RankMath.hasHybrid(powers, "flashstep") && AbilityScaling.isMobilityEffect(ability.effect());
    }

    private static void deny(ServerPlayer player, String key, String... args) {
        HeroNetwork.notify(player, NotificationPacket.Kind.DENY, key, args);
    }

    static void grantFallProtection(ServerPlayer player, int ticks) {
        // The deadline is relative to the current game time. For example, at time 1000 with 60
        // ticks, protection holds while the time is below 1060.
        FALL_PROTECTION_UNTIL.put(player.getUUID(), player.level().getGameTime() + ticks);
    }

    public static boolean hasFallProtection(ServerPlayer player) {
        Long until = FALL_PROTECTION_UNTIL.get(player.getUUID());
        return until != null && player.level().getGameTime() < until;
    }

    /** True when a hit on {@code victim} came from the victim using their own power (no self-harm). */
    public static boolean isOwnAbilityDamage(ServerPlayer victim, DamageSource source) {
        Entity direct = source.getDirectEntity();
        // The first case is a hit whose direct entity carries the victim's owner tag, such as
        // something spawned and tagged by markOwned. The second is a hit the victim caused through
        // some other direct entity.
        if (direct != victim && isAbilityEntityOwnedBy(direct, victim)) {
            return true;
        }
        return source.getEntity() == victim && direct != null && direct != victim;
    }

    public static boolean isAbilityEntityOwnedBy(@Nullable Entity entity, ServerPlayer owner) {
        // Matches the tag written by EffectHelpers.markOwned: the prefix followed by the owner's
        // UUID string.
        return entity != null && entity.entityTags().contains(EffectHelpers.OWNER_TAG_PREFIX + owner.getStringUUID());
    }

    /** Ticks enabled passives, grants passive and airborne XP, then applies flight state and hybrid bonuses. */
    public static void tickPassives(ServerPlayer player) {
        PlayerPowersEvents.withPowers(player, powers -> {
            // Clearing this first makes flight lapse on the first tick in which no passive
            // requests it.
            FLIGHT_REQUESTS.remove(player.getUUID());
            for (PowerInstance instance : powers.equippedPowers()) {
                PowerDefinition definition = instance.definition();
                if (definition == null) {
                    continue;
                }
                for (int index : instance.enabledPassives()) {
                    AbilityDefinition passive = definition.ability(index);
                    // Skips slots whose ability is missing, no longer passive, or above the
                    // instance's current mastery.
                    if (passive == null || passive.type() != AbilityType.PASSIVE || passive.mastery().ordinal() > instance.mastery().ordinal()) {
                        continue;
                    }
                    AbilityEffects.get(passive.effect()).tick(new EffectContext(player, powers, instance, passive));
                    grantPassiveXp(player, powers, instance, passive);
                }
                grantAirborneXp(player, powers, instance, definition);
            }
            applyFlightState(player);
            tickHybrids(player, powers);
        });
    }

    /** Grants a passive's XP once per second; flight and gliding passives only count while in use. */
    private static void grantPassiveXp(ServerPlayer player, PlayerPowers powers, PowerInstance instance, AbilityDefinition ability) {
        // A player's tickCount is a multiple of 20 once every 20 ticks, i.e. once per second.
        if (player.tickCount % 20 != 0) {
            return;
        }
        // creative_flight earns XP only while actually flying, and aerial_ram and descent_control
        // only while elytra-gliding. Every other passive earns on each interval.
        boolean airborne = switch (ability.effect()) {
            case "creative_flight" -> player.getAbilities().flying;
            case "aerial_ram", "descent_control" -> player.isFallFlying();
            default -> true;
        };
        if (airborne) {
            XpService.grantXp(player, powers, instance, ability.xpPerUse());
        }
    }

    /** Skimming the air grows air-element powers' XP automatically. */
    private static void grantAirborneXp(ServerPlayer player, PlayerPowers powers, PowerInstance instance, PowerDefinition definition) {
        // This is added on top of grantPassiveXp, so an air power with an airborne passive earns
        // both amounts in the same second.
        if (player.tickCount % 20 != 0 || !definition.hasTag("air")) {
            return;
        }
        if (player.isFallFlying() || player.getAbilities().flying) {
            XpService.grantXp(player, powers, instance, GLIDE_XP_PER_SECOND);
        }
    }

    static void requestFlight(ServerPlayer player, float speed) {
        // When several passives ask in one tick, the highest requested speed is kept.
        FLIGHT_REQUESTS.merge(player.getUUID(), speed, Float::max);
    }

    private static void applyFlightState(ServerPlayer player) {
        // Creative and spectator players keep their own flight settings untouched.
        if (player.isCreative() || player.isSpectator()) {
            return;
        }

        Float requestedSpeed = FLIGHT_REQUESTS.get(player.getUUID());
        boolean wantFlight = requestedSpeed != null;
        Abilities abilities = player.getAbilities();
        // The abilities are written and onUpdateAbilities is called only when mayfly actually
        // changes. Turning mayfly off also clears flying, so the player drops.
        if (abilities.mayfly != wantFlight) {
            abilities.mayfly = wantFlight;
            if (!wantFlight) {
                abilities.flying = false;
            }
            player.onUpdateAbilities();
        }
        // The Float is unboxed for the comparison, and the speed is resent only when it differs.
        if (wantFlight && abilities.getFlyingSpeed() != requestedSpeed) {
            abilities.setFlyingSpeed(requestedSpeed);
            player.onUpdateAbilities();
        }
    }

    private static void tickHybrids(ServerPlayer player, PlayerPowers powers) {
        if (RankMath.hasHybrid(powers, "jet") && player.isFallFlying()) {
            Vec3 velocity = player.getDeltaMovement();
            // Horizontal speed grows by 1% on every gliding tick and compounds. For example, 20
            // ticks give about 1.22 times the speed, before the game's own drag.
            player.setDeltaMovement(velocity.x * 1.01, velocity.y, velocity.z * 1.01);
            player.level().sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 0.5, player.getZ(), 2, 0.1, 0.1, 0.1, 0.01);
        }
        if (RankMath.hasHybrid(powers, "vitality") && player.tickCount % 20 == 0) {
            // The 400-tick Health Boost from refreshPassiveEffect is renewed every 20 ticks, so it
            // never runs out while the hybrid is held.
            EffectHelpers.refreshPassiveEffect(player, MobEffects.HEALTH_BOOST, 0);
        }
        if (RankMath.hasHybrid(powers, "frostweave") && player.tickCount % 40 == 0) {
            for (LivingEntity target : EffectHelpers.livingAround(player, 4.0)) {
                // Slowness at amplifier 1 lasts 60 ticks but is reapplied every 40, so nearby
                // entities within 4 blocks, other than the player, stay slowed.
                EffectHelpers.applyEffect(target, "slowness", 1, 60);
            }
        }
    }
}
