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

/**
 * Small server-side helpers shared by the ability effects: entity targeting, damage, status effects,
 * passive refresh, launching the player, owner tagging for summons, and boundary visuals.
 */
final class EffectHelpers {

    /**
     * Minecraft servers run at 20 ticks per second, so durations in seconds are multiplied by this
     * to get ticks.
     */
    static final int TICKS_PER_SECOND = 20;

    /**
     * Tag prefix linking a summon to its owner. The full tag is this prefix plus the owner's UUID string.
     */
    static final String OWNER_TAG_PREFIX = "hg_owner_";

    /**
     * Keys are the lowercase names ability data uses to pick a status effect; a name missing from
     * this map makes applyEffect do nothing.
     */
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

    /** Living entities (other than the player) within the given radius of the player. */
    static List<LivingEntity> livingAround(ServerPlayer player, double radius) {
        // The box is grown from the player's own bounding box, so the reach is measured from its
        // edges and corners, not a true sphere around the player.
        AABB area = player.getBoundingBox().inflate(radius);
        return player.level().getEntitiesOfClass(LivingEntity.class, area,
                living -> living != player && living.isAlive());
    }

    /**
     * Casts a ray from the player's eyes and returns the nearest living entity hit within range, or
     * null. Target bounding boxes are slightly inflated for the hit test.
     */
    @Nullable
    static LivingEntity raycastLiving(ServerPlayer player, double range) {
        Vec3 origin = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // The broad-phase box sweeps the player's box along the look vector and pads it by 1.0, so
        // it covers every entity whose 0.3-inflated box the ray could touch.
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);

        LivingEntity best = null;
        // Starting at range means a hit exactly at the far end is not taken; only strictly closer
        // hits replace the current best.
        double bestDistance = range;
        for (LivingEntity candidate : player.level().getEntitiesOfClass(LivingEntity.class, search,
                living -> living != player && living.isAlive())) {
            // clip returns the entry point of the segment into the box, so the distance is to the
            // near face; an eye origin already inside a box gives no hit for it.
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3)
                    .clip(origin, origin.add(look.scale(range)));
            if (hit.isPresent()) {
                double distance = origin.distanceTo(hit.get());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = candidate;
                }
            }
        }
        return best;
    }

    static void damage(ServerLevel level, ServerPlayer player, LivingEntity target, double amount) {
        // The damage source is a player attack, so the hit counts as coming from this player for
        // kill credit and retaliation.
        target.hurtServer(level, level.damageSources().playerAttack(player), (float) amount);
    }

    static void applyEffect(LivingEntity target, String effectName, int amplifier, int durationTicks) {
        Holder<MobEffect> effect = EFFECTS_BY_NAME.get(effectName);
        if (effect != null) {
            target.addEffect(new MobEffectInstance(effect, durationTicks, amplifier));
        }
    }

    /**
     * Reapplies a 20-second ambient instance so the passive keeps itself alive. Particles are hidden
     * while the status icon stays visible.
     */
    static void refreshPassiveEffect(LivingEntity target, Holder<MobEffect> effect, int amplifier) {
        // Twenty seconds gives a wide margin over the refresh rate, so the effect should not lapse
        // between refreshes; the flags are ambient, no particles, icon shown.
        target.addEffect(new MobEffectInstance(effect,
                20 * TICKS_PER_SECOND, amplifier, true, false, true));
    }

    static void launch(ServerPlayer player, Vec3 velocity) {
        player.setDeltaMovement(velocity);
        // Setting hurtMarked makes the server send the new velocity to the client; otherwise a
        // player's own client keeps predicting its old motion.
        player.hurtMarked = true;
    }

    /** Tags a spawned entity with its owner's UUID. */
    static void markOwned(Entity spawned, ServerPlayer owner) {
        spawned.addTag(OWNER_TAG_PREFIX + owner.getStringUUID());
    }

    /** Draws a rotating particle ring around the center, redrawn every four ticks for the given duration. */
    static void boundary(ServerLevel level, Vec3 center, double radius, ParticleOptions particle, int durationTicks) {
        // Runs every four ticks, so the run count is the duration divided by four, with at least
        // one run; for example, 100 ticks gives 25 redraws.
        EffectScheduler.repeat(0, 4, Math.max(1, durationTicks / 4), step -> {
            // The point count grows with the circumference, with a floor of 16; a radius of 5
            // gives 30 points.
            int points = (int) Math.max(16, radius * 6);
            // Each redraw turns the ring by 0.06 radians, about 3.4 degrees, which makes it look
            // like it spins.
            double rotation = step * 0.06;
            for (int i = 0; i < points; i++) {
                double angle = rotation + (2 * Math.PI * i / points);
                double x = center.x + Math.cos(angle) * radius;
                double z = center.z + Math.sin(angle) * radius;
                level.sendParticles(particle, x, center.y + 0.15, z, 1, 0.02, 0.02, 0.02, 0.0);
                // Every third point also gets a second, higher particle, about 1.4 blocks up,
                // which traces the top of the wall.
                if (i % 3 == 0) {
                    level.sendParticles(particle, x, center.y + 1.4, z, 1, 0.02, 0.05, 0.02, 0.0);
                }
            }
        });
    }

    static void knockback(LivingEntity target, Vec3 from, double strength, double lift) {
        // If the target stands exactly at from, normalize gives a zero vector, so only the lift is
        // added.
        Vec3 direction = target.position().subtract(from).normalize();
        // The push is added to the current motion rather than replacing it, and lift is applied as
        // given, without scaling by strength.
        target.setDeltaMovement(target.getDeltaMovement().add(direction.x * strength, lift, direction.z * strength));
        target.hurtMarked = true;
    }
}
