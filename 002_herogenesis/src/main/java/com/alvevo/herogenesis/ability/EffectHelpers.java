/*
 * Package-private helpers shared by the ability effects and AbilityExecutor. They find living
 * entities in a sphere, a vertical cylinder or along the look ray, apply damage and named potion
 * effects, push entities and tag spawned entities with an owner. They also draw a rotating
 * particle ring through EffectScheduler. Helpers that set velocity also set hurtMarked, so the
 * server sends the new motion to the client.
 */
package com.alvevo.herogenesis.ability;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Shared helpers for the ability effect implementations. Package-private — internal to this family. */
final class EffectHelpers {
    /**
     * Converts seconds to ticks at the game's fixed rate of 20 ticks per second.
     */
    static final int TICKS_PER_SECOND = 20;
    /**
     * The prefix plus the owner's UUID string forms the tag that markOwned adds and
     * AbilityExecutor.isAbilityEntityOwnedBy looks for.
     */
    static final String OWNER_TAG_PREFIX = "hg_owner_";

    /** Effect-id string (as used in ability params) -> the effect to apply. */
    static final Map<String, Holder<MobEffect>> EFFECTS_BY_NAME = Map.ofEntries(
        Map.entry("speed", MobEffects.SPEED),
        Map.entry("slowness", MobEffects.SLOWNESS),
        Map.entry("haste", MobEffects.HASTE),
        Map.entry("strength", MobEffects.STRENGTH),
        Map.entry("jump", MobEffects.JUMP_BOOST),
        Map.entry("regeneration", MobEffects.REGENERATION),
        Map.entry("resistance", MobEffects.RESISTANCE),
        Map.entry("fire_resistance", MobEffects.FIRE_RESISTANCE),
        Map.entry("water_breathing", MobEffects.WATER_BREATHING),
        Map.entry("invisibility", MobEffects.INVISIBILITY),
        Map.entry("weakness", MobEffects.WEAKNESS),
        Map.entry("absorption", MobEffects.ABSORPTION),
        Map.entry("glowing", MobEffects.GLOWING),
        Map.entry("slow_falling", MobEffects.SLOW_FALLING),
        Map.entry("health_boost", MobEffects.HEALTH_BOOST),
        Map.entry("night_vision", MobEffects.NIGHT_VISION));

    private EffectHelpers() {
    }

    /** Every living entity other than the user, within range, on the user's level. */
    static List<LivingEntity> livingAround(ServerPlayer player, double radius) {
        return livingAround(player.level(), player, player.position(), radius);
    }

    static List<LivingEntity> livingAround(ServerLevel level, ServerPlayer owner, Vec3 center, double radius) {
        // The inflated box is a cube, and the filter trims it to a sphere measured from each
        // entity's position. For example, with radius 4, an entity 4 blocks away on both x and z
        // lies inside the box but is about 5.66 away, so it is excluded.
        AABB box = new AABB(center, center).inflate(radius);
        return level.getEntitiesOfClass(LivingEntity.class, box,
            entity -> entity != owner && entity.isAlive() && entity.position().distanceTo(center) <= radius);
    }

    static List<LivingEntity> livingInCylinder(ServerLevel level, ServerPlayer owner, Vec3 base, double radius, double height) {
        // The box reaches 2 blocks below the base and height above it. Vertical reach comes only
        // from the box, while the filter checks squared horizontal distance against radius
        // squared.
        AABB box = new AABB(base.x - radius, base.y - 2.0D, base.z - radius, base.x + radius, base.y + height, base.z + radius);
        return level.getEntitiesOfClass(LivingEntity.class, box, entity -> {
            if (entity == owner || !entity.isAlive()) {
                return false;
            }
            double dx = entity.getX() - base.x;
            double dz = entity.getZ() - base.z;
            return dx * dx + dz * dz <= radius * radius;
        });
    }

    /** The nearest living entity under the player's crosshair, within max range, or null. */
    static @Nullable LivingEntity raycastLiving(ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Broadphase box spanning the player's body and the whole look ray.
        AABB sweep = player.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);

        LivingEntity best = null;
        // Starting at range means only hits nearer than the full ray can win, and the closest
        // entry point along the ray is kept.
        double bestDistance = range;
        for (LivingEntity entity : player.level().getEntitiesOfClass(LivingEntity.class, sweep,
            candidate -> candidate != player && candidate.isAlive())) {
            // clip returns where the eye-to-end segment first enters the box. The extra 0.3 makes
            // thin targets easier to hit.
            Optional<Vec3> hit = entity.getBoundingBox().inflate(0.3).clip(eye, eye.add(look.scale(range)));
            if (hit.isPresent()) {
                double distance = eye.distanceTo(hit.get());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = entity;
                }
            }
        }
        return best;
    }

    static void damage(ServerLevel level, ServerPlayer attacker, LivingEntity target, double amount) {
        // A playerAttack source credits the attacker with the damage, and the amount is narrowed
        // to float.
        target.hurtServer(level, level.damageSources().playerAttack(attacker), (float) amount);
    }

    static void applyEffect(LivingEntity target, String effectName, int amplifier, int durationTicks) {
        // Names missing from EFFECTS_BY_NAME are ignored and nothing is applied.
        Holder<MobEffect> effect = EFFECTS_BY_NAME.get(effectName);
        if (effect != null) {
            target.addEffect(new MobEffectInstance(effect, durationTicks, amplifier));
        }
    }

    static void refreshPassiveEffect(LivingEntity target, Holder<MobEffect> effect, int amplifier) {
        // The effect lasts 400 ticks (20 seconds) and is marked ambient, with particles hidden and
        // the icon shown. Callers renew it well before it expires.
        target.addEffect(new MobEffectInstance(effect, 400, amplifier, true, false, true));
    }

    static void launch(ServerPlayer player, Vec3 velocity) {
        // This replaces the player's velocity instead of adding to it.
        player.setDeltaMovement(velocity);
        player.hurtMarked = true;
    }

    static void markOwned(Entity spawned, ServerPlayer owner) {
        spawned.addTag(OWNER_TAG_PREFIX + owner.getStringUUID());
    }

    /**
     * Renders a 360° ring of {@code particle} at {@code radius} around {@code center}, rotating
     * over the duration, to show the area of radius-based effects.
     */
    static void boundary(ServerLevel level, Vec3 center, double radius, ParticleOptions particle, int durationTicks) {
        // Runs every 4 ticks for durationTicks / 4 repeats, at least 1. For example, 100 ticks
        // give 25 redraws.
        EffectScheduler.repeat(0, 4, Math.max(1, durationTicks / 4), tick -> {
            // At least 16 points are drawn; for example, radius 6 gives 36 points. Every third
            // point also gets a second particle at 1.4 blocks up.
            int points = (int) Math.max(16, radius * 6);
            double spin = tick * 0.06;
            for (int i = 0; i < points; i++) {
                double angle = spin + 2 * Math.PI * i / points;
                double x = center.x + Math.cos(angle) * radius;
                double z = center.z + Math.sin(angle) * radius;
                level.sendParticles(particle, x, center.y + 0.15, z, 1, 0.02, 0.02, 0.02, 0.0);
                if (i % 3 == 0) {
                    level.sendParticles(particle, x, center.y + 1.4, z, 1, 0.02, 0.05, 0.02, 0.0);
                }
            }
        });
    }

    static void knockback(LivingEntity target, Vec3 from, double strength, double lift) {
        // Only the horizontal direction away from the source is used. lift sets the vertical push
        // on its own, and both are added to the target's current motion.
        Vec3 away = target.position().subtract(from).normalize();
        target.setDeltaMovement(target.getDeltaMovement().add(away.x * strength, lift, away.z * strength));
        target.hurtMarked = true;
    }
}
