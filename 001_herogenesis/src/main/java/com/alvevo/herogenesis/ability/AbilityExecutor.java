/*
 * Runs abilities on the server for a player's equipped powers. useAbility and selectAbility check
 * the power, ability index and mastery, then toggle passives or activate actives. Activation
 * checks the cooldown, dispatches to the AbilityEffect registered under the ability's effect key,
 * and only on success starts the cooldown and grants XP. tickPassives runs each tick: it ticks
 * enabled passives, grants per-second XP, settles flight permission from the requests gathered
 * that tick, and applies hybrid bonuses. Flight requests and fall-protection expiry are kept in
 * static maps keyed by player UUID.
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

/** Server-side activation flow: validation, cooldowns, dispatch, sync. */
public final class AbilityExecutor {
    /** XP per second for air-tagged powers while gliding or flying. */
    private static final double GLIDE_XP_PER_SECOND = 2.0D;
    /** Flight speed requested this tick per player (cleared and reapplied on each passive tick). */
    private static final Map<UUID, Float> FLIGHT_REQUESTS = new HashMap<>();
    /** Game time until which a player's fall protection lasts. */
    private static final Map<UUID, Long> FALL_PROTECTION_UNTIL = new HashMap<>();

    private AbilityExecutor() {
    }

    /**
     * The power state is re-synced only when the flow reaches its end; every denial returns early
     * and sends just a notification.
     */
    public static void useAbility(ServerPlayer player, int abilityIndex) {
        PlayerPowersEvents.withPowers(player, powers -> {
            PowerInstance power = powers.selectedPower();
            PowerDefinition definition = power != null ? power.definition() : null;
            if (power == null || definition == null) {
                deny(player, "notification.herogenesis.no_power_selected");
                return;
            }
            AbilityDefinition ability = definition.ability(abilityIndex);
            if (ability == null) {
                deny(player, "notification.herogenesis.no_such_ability");
                return;
            }
            // Mastery levels are compared by enum ordinal, so the enum must be declared from
            // lowest to highest. For example, an ability needing ordinal 2 on a power at ordinal 1
            // is denied.
            if (ability.mastery().ordinal() > power.mastery().ordinal()) {
                deny(player, "notification.herogenesis.ability_locked", ability.mastery().translationKey());
                return;
            }
            if (ability.type() == AbilityType.PASSIVE) {
                togglePassive(player, power, definition, ability, abilityIndex);
            } else {
                // Selection is stored before activation, so an ability stays selected (and is
                // synced) even when activation is then denied for cooldown or lack of a target.
                power.selectAbility(abilityIndex);
                activate(player, powers, power, ability, abilityIndex);
            }
            HeroNetwork.syncPowers(player, powers);
        });
    }

    /**
     * A null powerId targets the currently selected power. Invalid requests return silently with
     * no notification, and actives are only selected here, never fired, but a passive index still
     * toggles the passive.
     */
    public static void selectAbility(ServerPlayer player, @Nullable Identifier powerId, int abilityIndex) {
        PlayerPowersEvents.withPowers(player, powers -> {
            PowerInstance power = powerId != null ? powers.power(powerId) : powers.selectedPower();
            PowerDefinition definition = power != null ? power.definition() : null;
            // This null check on the ability is what makes the second lookup and its dereference
            // below safe.
            if (power == null || definition == null || definition.ability(abilityIndex) == null) {
                return;
            }
            AbilityDefinition ability = definition.ability(abilityIndex);
            if (ability.mastery().ordinal() > power.mastery().ordinal()) {
                return;
            }
            if (ability.type() == AbilityType.PASSIVE) {
                togglePassive(player, power, definition, ability, abilityIndex);
            } else {
                power.selectAbility(abilityIndex);
            }
            HeroNetwork.syncPowers(player, powers);
        });
    }

    /**
     * Effects are stripped only when turning a passive off; turning it on does nothing
     * immediately, because the next passive tick applies the effect.
     */
    private static void togglePassive(ServerPlayer player, PowerInstance power, PowerDefinition definition,
                                      AbilityDefinition ability, int abilityIndex) {
        boolean enabled = power.togglePassive(abilityIndex);
        if (!enabled) {
            clearPassiveEffects(player, ability);
        }
        HeroNetwork.notify(player, NotificationPacket.Kind.DENY, enabled
                ? "notification.herogenesis.passive_on" : "notification.herogenesis.passive_off",
                ability.translationKey(definition));
    }


    /**
     * Only the "passive_effects" effect is handled. Its parameter keys are treated as mob-effect
     * names, and names missing from EFFECTS_BY_NAME are skipped. removeEffect drops the whole
     * effect instance from the player, whatever applied it.
     */
    private static void clearPassiveEffects(ServerPlayer player, AbilityDefinition ability) {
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

    /**
     * Enabled passives are cleared before unequipping because an unequipped power is no longer
     * ticked, so nothing later would remove its lingering effects. An unknown powerId goes
     * straight to powers.unequip.
     */
    public static boolean unequipPower(ServerPlayer player, PlayerPowers powers, Identifier powerId) {
        PowerInstance power = powers.power(powerId);
        PowerDefinition definition = power != null ? power.definition() : null;
        if (power != null && definition != null) {
            for (int abilityIndex : power.enabledPassives()) {
                AbilityDefinition ability = definition.ability(abilityIndex);
                if (ability != null) {
                    clearPassiveEffects(player, ability);
                }
            }
        }
        return powers.unequip(powerId);
    }

    private static void activate(ServerPlayer player, PlayerPowers powers, PowerInstance power,
                                 AbilityDefinition ability, int abilityIndex) {
        long now = player.level().getGameTime();
        long remaining = powers.cooldownRemaining(power.powerId(), abilityIndex, now);
        // Remaining ticks are shown as seconds at 20 ticks per second with one decimal: 35 ticks
        // gives 1.75, formatted as "1.8".
        if (remaining > 0L) {
            deny(player, "notification.herogenesis.on_cooldown",
                    String.format(Locale.ROOT, "%.1f", remaining / 20.0D));
            return;
        }
        EffectContext context = new EffectContext(player, powers, power, ability);
        // An effect that does not override activate gets the interface default of false, so it is
        // always denied with the no-target message.
        boolean activated = AbilityEffects.get(ability.effect()).activate(context);
        if (!activated) {
            deny(player, "notification.herogenesis.no_target");
            return;
        }
        // The cooldown starts from the same game time used for the check above. Cooldown and XP
        // happen only after a successful activation.
        powers.startCooldown(power.powerId(), abilityIndex, now, scaledCooldown(powers, power, ability));
        XpService.grantAbilityXp(player, powers, power, ability, isHybridBoosted(powers, ability));
    }

    private static long scaledCooldown(PlayerPowers powers, PowerInstance power, AbilityDefinition ability) {
        return AbilityScaling.cooldownTicks(powers, power, ability);
    }

    /** Jet boosts launch glide; flashstep boosts every mobility effect. */
    private static boolean isHybridBoosted(PlayerPowers powers, AbilityDefinition ability) {
        // Both hybrids can apply at once; either one is enough to mark the XP grant as boosted.
        return (RankMath.hasHybrid(powers, "jet") && ability.effect().equals("launch_glide"))
                || (RankMath.hasHybrid(powers, "flashstep") && AbilityScaling.isMobilityEffect(ability.effect()));
    }

    private static void deny(ServerPlayer player, String key, String... args) {
        HeroNetwork.notify(player, NotificationPacket.Kind.DENY, key, args);
    }

    /** Grants fall protection for the given number of ticks. */
    static void grantFallProtection(ServerPlayer player, int durationTicks) {
        FALL_PROTECTION_UNTIL.put(player.getUUID(), player.level().getGameTime() + durationTicks);
    }

    public static boolean hasFallProtection(ServerPlayer player) {
        Long until = FALL_PROTECTION_UNTIL.get(player.getUUID());
        // Strict comparison, so protection ends on the tick equal to the stored time. Expired
        // entries stay in the map and simply answer false.
        return until != null && player.level().getGameTime() < until;
    }

    /**
     * Damage from the player's own abilities: either the direct entity is an
     * ability entity owned by the victim, or the victim is the attacker acting
     * through some other direct entity (projectiles, TNT).
     */
    public static boolean isOwnAbilityDamage(ServerPlayer victim, DamageSource source) {
        // First case: the direct entity is not the victim itself but carries the victim's owner
        // tag.
        if (source.getDirectEntity() != victim && isAbilityEntityOwnedBy(source.getDirectEntity(), victim)) {
            return true;
        }
        // Second case: the victim is the credited attacker, acting through some other direct
        // entity.
        return source.getEntity() == victim && source.getDirectEntity() != null
                && source.getDirectEntity() != victim;
    }

    /** Ability-created entities carry their owner's uuid in entity tags. */
    public static boolean isAbilityEntityOwnedBy(@Nullable Entity entity, ServerPlayer owner) {
        // Tag format is "hg_owner_" followed by the owner's UUID string, so an entity owned by
        // another player never matches.
        return entity != null && entity.entityTags().contains("hg_owner_" + owner.getStringUUID());
    }

    /** Ticks enabled passives, airborne XP, requested flight and hybrid effects. */
    public static void tickPassives(ServerPlayer player) {
        PlayerPowersEvents.withPowers(player, powers -> {
            // Clearing first means flight survives only if some effect ticked below calls
            // requestFlight again this tick. Disabling the passive therefore stops the requests
            // and revokes flight when applyFlightState runs after the loop.
            FLIGHT_REQUESTS.remove(player.getUUID());
            for (PowerInstance power : powers.equippedPowers()) {
                PowerDefinition definition = power.definition();
                if (definition == null) {
                    continue;
                }
                for (int abilityIndex : power.enabledPassives()) {
                    AbilityDefinition passive = definition.ability(abilityIndex);
                    // Enabled indices are re-checked every tick, and any that no longer resolve to
                    // a passive at or below the power's mastery are skipped.
                    if (passive == null || passive.type() != AbilityType.PASSIVE
                            || passive.mastery().ordinal() > power.mastery().ordinal()) {
                        continue;
                    }
                    AbilityEffects.get(passive.effect()).tick(new EffectContext(player, powers, power, passive));
                    grantPassiveXp(player, powers, power, passive);
                }
                grantAirborneXp(player, powers, power, definition);
            }
            applyFlightState(player);
            tickHybrids(player, powers);
        });
    }

    /** Passives that are actually doing something earn XP once per second. */
    private static void grantPassiveXp(ServerPlayer player, PlayerPowers powers,
                                       PowerInstance power, AbilityDefinition ability) {
        // Fires on ticks divisible by 20, that is once per second. Every qualifying passive of
        // every power pays out on the same tick.
        if (player.tickCount % 20 != 0) {
            return;
        }
        // Flight passives earn only while in use: creative_flight while actually flying,
        // descent_control and aerial_ram while elytra-gliding. Every other effect earns each
        // second.
        boolean working = switch (ability.effect()) {
            case "creative_flight" -> player.getAbilities().flying;
            case "descent_control", "aerial_ram" -> player.isFallFlying();
            default -> true;
        };
        if (working) {
            XpService.grantXp(player, powers, power, ability.xpPerUse());
        }
    }

    /** Air-tagged powers earn XP each second while gliding or flying. */
    private static void grantAirborneXp(ServerPlayer player, PlayerPowers powers,
                                        PowerInstance power, PowerDefinition definition) {
        // Granted per power, so two air-tagged powers each earn 2 XP per second while the player
        // flies or glides.
        if (player.tickCount % 20 != 0 || !definition.hasTag("air")) {
            return;
        }
        if (player.isFallFlying() || player.getAbilities().flying) {
            XpService.grantXp(player, powers, power, GLIDE_XP_PER_SECOND);
        }
    }

    /** Requests flight for this tick; the highest requested speed wins. */
    static void requestFlight(ServerPlayer player, float speed) {
        // When several effects request flight in one tick, Float::max keeps the largest: requests
        // of 0.05 and 0.1 leave 0.1.
        FLIGHT_REQUESTS.merge(player.getUUID(), speed, Float::max);
    }

    /** Grants or revokes flight permission from this tick's requests. */
    private static void applyFlightState(ServerPlayer player) {
        if (player.isCreative() || player.isSpectator()) {
            return; // never touch creative/spectator flight
        }
        Float requestedSpeed = FLIGHT_REQUESTS.get(player.getUUID());
        boolean wantFlight = requestedSpeed != null;
        Abilities abilities = player.getAbilities();
        // Abilities are written and sent to the client only on a change, not every tick. Revoking
        // mayfly also clears flying, so the player does not stay airborne without permission.
        if (abilities.mayfly != wantFlight) {
            abilities.mayfly = wantFlight;
            if (!wantFlight) {
                abilities.flying = false;
            }
            player.onUpdateAbilities();
        }
        // The speed check is separate from the permission check, so a changed speed is applied
        // even while flight was already allowed. wantFlight guarantees requestedSpeed is non-null
        // before unboxing.
        if (wantFlight && abilities.getFlyingSpeed() != requestedSpeed) {
            abilities.setFlyingSpeed(requestedSpeed);
            player.onUpdateAbilities();
        }
    }

    /** Ongoing effects of owned hybrids. */
    private static void tickHybrids(ServerPlayer player, PlayerPowers powers) {
        if (RankMath.hasHybrid(powers, "jet") && player.isFallFlying()) {
            // Jet: slight horizontal boost with a flame trail while gliding.
            Vec3 motion = player.getDeltaMovement();
            // The 1% horizontal boost compounds per tick; with no other change in motion, 20 ticks
            // give about 1.01^20 ≈ 1.22 times the speed.
            player.setDeltaMovement(motion.x * 1.01D, motion.y, motion.z * 1.01D);
            player.level().sendParticles(ParticleTypes.FLAME,
                    player.getX(), player.getY() + 0.5D, player.getZ(), 2, 0.1D, 0.1D, 0.1D, 0.01D);
        }
        // Re-applied once per second at amplifier 0, so the boost persists as long as the hybrid
        // is owned.
        if (RankMath.hasHybrid(powers, "vitality") && player.tickCount % 20 == 0) {
            // Vitality: keeps health boost refreshed.
            EffectHelpers.refreshPassiveEffect(player, MobEffects.HEALTH_BOOST, 0);
        }
        // Runs every 40 ticks, that is every two seconds, on each entity returned by livingAround
        // within 4.0 blocks.
        if (RankMath.hasHybrid(powers, "frostweave") && player.tickCount % 40 == 0) {
            // Frostweave: slows living entities nearby.
            for (LivingEntity nearby : EffectHelpers.livingAround(player, 4.0D)) {
                EffectHelpers.applyEffect(nearby, "slowness", 1, 60);
            }
        }
    }
}
