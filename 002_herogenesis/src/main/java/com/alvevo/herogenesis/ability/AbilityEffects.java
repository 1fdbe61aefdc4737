/*
 * Maps string ids to ability behaviours and holds the shared helpers those behaviours use. The
 * static initializer fills one map: mobility, offense, support and passive groups first, then
 * SpectacleEffects, whose entries replace any earlier entry with the same id. Active abilities
 * override activate, read tuning values through ctx.param with per-id defaults, and multiply them
 * by the context's scale factors. They return false when there is nothing to act on, such as no
 * target in sight, no free spot or full health. Passives override tick and are expected to run
 * every tick, so most of them gate on tickCount or on the player's movement. Private helpers
 * handle teleporting, lightning strikes and particle shapes.
 */
package com.alvevo.herogenesis.ability;

import com.alvevo.herogenesis.powerfx.HeroField;
import com.alvevo.herogenesis.powerfx.HeroIceShard;
import com.alvevo.herogenesis.powerfx.HeroKineticPunch;
import com.alvevo.herogenesis.powerfx.HeroRift;
import com.alvevo.herogenesis.powerfx.HeroShockwave;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Registry of ability effects by id. An activation that returns {@code false}
 * reports that the ability could not be used.
 */
public final class AbilityEffects {

    /**
     * Filled only by the static initializer below; this field is declared above that block, so the
     * map exists before the first register call. A plain HashMap, so the shared instance has no
     * guard against concurrent writes.
     */
    private static final Map<String, AbilityEffect> REGISTRY = new HashMap<>();

    private AbilityEffects() {}

    /**
     * An unknown id does not return null: it gets a new anonymous AbilityEffect whose methods are
     * the interface defaults, so callers can invoke it without a null check. Use exists to tell a
     * real entry from this fallback.
     */
    public static AbilityEffect get(String id) {
        return REGISTRY.getOrDefault(id, new AbilityEffect() {});
    }

    /**
     * True for ids registered with empty bodies, such as static_skin and rewind, not only for ids
     * that do something here.
     */
    public static boolean exists(String id) {
        return REGISTRY.containsKey(id);
    }

    /**
     * A later put with the same id replaces the earlier effect, so the order of the group calls
     * decides which registration wins.
     */
    private static void register(String id, AbilityEffect effect) {
        REGISTRY.put(id, effect);
    }

    // ---- Mobility ----------------------------------------------------------

    static {
        // The SpectacleEffects call comes last, so any id it registers replaces one from the four
        // groups above.
        registerMobility();
        registerOffense();
        registerSupport();
        registerPassives();
        SpectacleEffects.registerAll(AbilityEffects::register);
    }

    private static void registerMobility() {
        register("launch_glide", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                // Both components use the same scales. Example: up 1.2, forward 0.8, mobilityScale
                // 1.0 and levelScale 1.0 give 1.2 upward and 0.8 horizontal.
                double punch = ctx.param("up", 1.2) * ctx.mobilityScale() * ctx.levelScale(0.5);
                double thrust = ctx.param("forward", 0.8) * ctx.mobilityScale() * ctx.levelScale(0.5);
                // Only the x and z parts of the look vector are used, so looking up or down
                // changes only the horizontal spread, not the lift.
                var look = player.getLookAngle();
                EffectHelpers.launch(player, new Vec3(
                    look.x * thrust, punch, look.z * thrust));
                // Gliding starts right after the launch impulse, and fall protection covers the
                // landing that follows.
                player.startFallFlying();
                AbilityExecutor.grantFallProtection(player, 600);
                player.playSound(SoundEvents.ENDER_DRAGON_FLAP, 1.5f, 1.2f);
                sendRing(ctx.level(), player.position(), 1.5, ParticleTypes.CLOUD);
                ctx.level().sendParticles(ParticleTypes.GUST,
                    player.getX(), player.getY(), player.getZ(), 2, 0.2, 0.1, 0.2, 0.0);
                return true;
            }
        });

        register("dash", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                // Horizontal strength is scaled by mobility and level, but rise below is the raw
                // parameter with no scaling.
                double strength = ctx.param("speed", 1.8) * ctx.mobilityScale() * ctx.levelScale(0.4);
                double rise = ctx.param("vertical", 0.2);
                var look = player.getLookAngle();
                EffectHelpers.launch(player, new Vec3(
                    look.x * strength, rise, look.z * strength));
                AbilityExecutor.grantFallProtection(player, 200);
                sendBurst(ctx.level(), player.position(), ParticleTypes.CLOUD, 20);
                ctx.level().sendParticles(ParticleTypes.SONIC_BOOM,
                    player.getX(), player.getY() + 1.0, player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
                emitTrailedParticles(ctx, player);
                // The default damage is 0, so the contact strike within 2 blocks runs only when
                // the ability defines a positive damage parameter.
                double strikeDamage = ctx.param("damage", 0.0) * ctx.powerScale();
                if (strikeDamage > 0) {
                    for (LivingEntity nearby : EffectHelpers.livingAround(player, 2.0)) {
                        EffectHelpers.damage(ctx.level(), player, nearby, strikeDamage);
                    }
                }
                return true;
            }
        });

        register("blink", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                // Passing false makes teleportAlongLook stop at the first solid block in the line
                // of sight, unlike void_step.
                return teleportAlongLook(ctx, ctx.param("range", 8.0) * ctx.mobilityScale(), false);
            }
        });
        register("void_step", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                // Ignores walls.
                return teleportAlongLook(ctx, ctx.param("range", 24.0) * ctx.mobilityScale(), true);
            }
        });

        register("blink_up", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                // The rounded value is inclusive. Example: max_up 16 at mobilityScale 1.0 tests
                // offsets 2 through 16, 15 positions. A range below 2 skips the loop and the
                // ability fails.
                int range = (int) Math.round(ctx.param("max_up", 16.0) * ctx.mobilityScale());
                var level = ctx.level();
                var target = player.blockPosition().mutable();
                // Start two blocks up, above the space the player already occupies.
                for (int y = 2; y <= range; y++) {
                    // Each offset is measured from the player's current block, and the first
                    // position with two free blocks is taken, even if it has nothing underfoot.
                    target.setY(player.blockPosition().getY() + y);
                    if (isRoomToStand(level, target)) {
                        Vec3 destination = Vec3.atBottomCenterOf(target);
                        teleportWithPortalEffect(ctx, destination);
                        return true;
                    }
                }
                return false; // no free spot found
            }
        });

        register("swap", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var target = EffectHelpers.raycastLiving(ctx.player(),
                    ctx.param("range", 16.0) * ctx.mobilityScale());
                // With no living target in range, nothing moves and the activation fails.
                if (target == null) return false;
                // Both positions are copied before either entity moves, so the second teleport
                // still uses the target's original spot.
                Vec3 playersSpot = ctx.player().position();
                Vec3 targetsSpot = target.position();
                // The target is moved first. The player then goes through
                // teleportWithPortalEffect, which adds the rifts and particles and resets the
                // player's fall distance.
                target.teleportTo(playersSpot.x, playersSpot.y, playersSpot.z);
                teleportWithPortalEffect(ctx, targetsSpot);
                return true;
            }
        });
    }

    /**
     * Aims from the eyes along the look vector, optionally stops at the first collidable block,
     * then climbs until there is room to stand. Returns false without moving the player when no
     * free spot is found.
     */
    private static boolean teleportAlongLook(EffectContext ctx, double range, boolean ignoreWalls) {
        var player = ctx.player();
        var level = ctx.level();
        Vec3 from = player.getEyePosition();
        // The range is applied to the unit look vector, so a range of 8 puts the end point 8
        // blocks from the eyes.
        Vec3 beyond = from.add(player.getLookAngle().scale(range));
        Vec3 to = beyond;
        if (!ignoreWalls) {
            // COLLIDER clips against collision shapes and fluids are ignored, so the player can
            // blink through water but not through solid blocks.
            BlockHitResult wall = level.clip(new ClipContext(from, beyond,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (wall.getType() != HitResult.Type.MISS) {
                to = wall.getLocation().subtract(player.getLookAngle().scale(0.5)); // not inside it
            }
        }
        // The loop tests offsets 0 to 7, moving up after each miss. The check after the loop
        // covers the final position, 8 blocks above the start.
        var feet = BlockPos.containing(to).mutable();
        // At most 8 steps up; if none of them has room, the player is not moved and the method
        // returns false.
        for (int step = 0; step < 8; step++) {
            if (isRoomToStand(level, feet)) break;
            feet.move(0, 1, 0); // landing on top of the block beats landing in it
        }
        // Needed because the loop can end through its step limit without finding room. Only this
        // check decides whether the teleport happens.
        if (!isRoomToStand(level, feet)) {
            return false;
        }
        teleportWithPortalEffect(ctx, Vec3.atBottomCenterOf(feet));
        return true;
    }

    /** Room for a player to fit in: feet and head blocks are passable. Not a
        guarantee of land underfoot. */
    private static boolean isRoomToStand(ServerLevel level, BlockPos feet) {
        // Two blocks must have empty collision shapes: the block at the feet and the block above
        // it, which holds the head.
        return level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
            && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty();
    }

    /**
     * Teleports the player, opening a rift at both the start and the destination.
     */
    private static void teleportWithPortalEffect(EffectContext ctx, Vec3 destination) {
        var player = ctx.player();
        // The first rift is placed at the old position before the move, one block up at roughly
        // body height, so it marks where the player left.
        HeroRift.spawn(ctx.level(), player.position().add(0, 1, 0));
        player.teleportTo(destination.x, destination.y, destination.z);
        HeroRift.spawn(ctx.level(), destination.add(0, 1, 0));
        sendBurst(ctx.level(), destination, ParticleTypes.REVERSE_PORTAL, 40);
        player.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.2f, 1.0f);
        // Clearing fallDistance after the move keeps a fall already under way from counting
        // against the new position.
        player.fallDistance = 0.0;
    }

    // ---- Offense -----------------------------------------------------------

    private static void registerOffense() {
        register("projectile_fire", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                // The cast truncates, so a count of 2.7 fires two shots. A count below 1 fires
                // nothing, but the sound still plays and the activation succeeds.
                int volley = (int) ctx.param("count", 1.0);
                double scatter = ctx.param("spread", 0.12);
                for (int i = 0; i < volley; i++) {
                    Vec3 line = player.getLookAngle();
                    // The first shot follows the exact look direction. Each later one gets a
                    // random offset of up to half of spread on each axis, for example at most
                    // ±0.06 with the default 0.12.
                    if (i > 0) {
                        line = line.add(
                            (player.getRandom().nextDouble() - 0.5) * scatter,
                            (player.getRandom().nextDouble() - 0.5) * scatter,
                            (player.getRandom().nextDouble() - 0.5) * scatter);
                    }
                    var shot = new SmallFireball(ctx.level(), player, line.normalize());
                    // The spawn point uses the offset direction before normalizing, placing the
                    // projectile about 0.8 blocks in front of the eyes so it does not start inside
                    // the player.
                    shot.setPos(player.getEyePosition().add(line.scale(0.8)));
                    EffectHelpers.markOwned(shot, player);
                    ctx.level().addFreshEntity(shot);
                }
                player.playSound(SoundEvents.FIRECHARGE_USE, 1.0f, 1.0f);
                return true;
            }
        });

        register("projectile_ice", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                double harm = ctx.param("damage", 6.0) * ctx.powerScale() * ctx.levelScale(1.0);
                // The duration is truncated after scaling. Example: 4.0 seconds at levelScale 1.2
                // gives 4.8, which becomes 4.
                int slowSeconds = (int) (ctx.param("slow_seconds", 4.0) * ctx.levelScale(0.8));
                int slowStrength = (int) ctx.param("slow_amplifier", 2.0);
                Vec3 line = player.getLookAngle();
                var shard = new HeroIceShard(ctx.level(), player, line, harm, slowSeconds, slowStrength);
                shard.setPos(player.getEyePosition().add(line.scale(0.8)));
                EffectHelpers.markOwned(shard, player);
                ctx.level().addFreshEntity(shard);
                player.playSound(SoundEvents.FIRECHARGE_USE, 0.8f, 1.5f);
                return true;
            }
        });

        register("bolt", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                // Unlike blink and swap, the reach of the bolt grows with level rather than with
                // mobility.
                LivingEntity target = EffectHelpers.raycastLiving(player,
                    ctx.param("range", 16.0) * ctx.levelScale(0.5));
                if (target == null) return false; // nothing in sight
                double harm = ctx.param("damage", 4.0) * ctx.powerScale() * ctx.levelScale(1.0);
                EffectHelpers.damage(ctx.level(), player, target, harm);
                applyBoltRiders(ctx, target);
                Vec3 from = player.getEyePosition().add(player.getLookAngle().scale(0.62))
                    .add(0, -0.24, 0); // from the hand, not the eye
                Vec3 to = target.position().add(0, target.getBbHeight() * 0.55, 0);
                // The particle colour follows the first positive rider in the order slow, fire,
                // knockback, with CRIT as the fallback.
                SimpleParticleType color = ctx.param("slow_seconds", 0.0) > 0 ? ParticleTypes.SNOWFLAKE
                    : ctx.param("fire_seconds", 0.0) > 0 ? ParticleTypes.FLAME
                    : ctx.param("knockback", 0.0) > 0 ? ParticleTypes.CLOUD : ParticleTypes.CRIT;
                // With knockback the beam is replaced by the kinetic punch visual, so the colour
                // chosen above is then used only for beams.
                if (ctx.param("knockback", 0.0) > 0) {
                    HeroKineticPunch.spawn(ctx.level(), from, to);
                } else {
                    sendBeam(ctx.level(), from, to, color);
                }
                sendBurst(ctx.level(), to, ParticleTypes.CRIT, 10);
                player.playSound(SoundEvents.FIRECHARGE_USE, 0.8f, 1.6f);
                return true;
            }
        });

        register("lightning_target", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                var level = ctx.level();
                Vec3 from = player.getEyePosition();
                // This range is not scaled by any context factor.
                Vec3 beyond = from.add(player.getLookAngle().scale(ctx.param("range", 32.0)));
                // OUTLINE clips against the blocks' outline shapes, which can include blocks the
                // player could walk through.
                BlockHitResult where = level.clip(new ClipContext(from, beyond,
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                // On a miss the strike lands at the far end of the ray, which can be in the air.
                Vec3 strikeAt = where.getType() == HitResult.Type.MISS ? beyond : where.getLocation();
                // The lightning damage is fixed at 5 times powerScale. No param scales it and
                // level does not affect it.
                return strikeLightning(level, strikeAt, player, (float) (5.0 * ctx.powerScale()));
            }
        });

        register("lightning_ring", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                // Truncated to an int. A count of 0 or less means no strikes, yet the ability
                // still returns true.
                int strikes = (int) ctx.param("count", 6.0);
                double around = ctx.param("radius", 6.0) * ctx.radiusScale();
                Vec3 center = ctx.player().position();
                for (int i = 0; i < strikes; i++) {
                    // Strikes are evenly spaced around a circle at the player's height. Example: 6
                    // strikes at radius 6 are 60 degrees apart, each 6 blocks out.
                    double angle = 2 * Math.PI * i / strikes;
                    Vec3 spot = center.add(Math.cos(angle) * around, 0, Math.sin(angle) * around);
                    strikeLightning(ctx.level(), spot, ctx.player(), (float) (5.0 * ctx.powerScale()));
                }
                return true;
            }
        });

        register("aoe", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                // Radius, damage and slow duration each use their own levelScale argument, so they
                // grow at different rates with level.
                double reach = ctx.param("radius", 5.0) * ctx.radiusScale()
                    * ctx.levelScale(0.6);
                double harm = ctx.param("damage", 0.0) * ctx.powerScale() * ctx.levelScale(1.0);
                // Unlike the slow duration below, the burn time is not scaled by level. Fire ticks
                // are seconds times 20, so 3 seconds gives 60 ticks.
                int burnSeconds = (int) ctx.param("fire_seconds", 0.0);
                int slowSeconds = (int) (ctx.param("slow_seconds", 0.0) * ctx.levelScale(0.8));
                int slowStrength = (int) ctx.param("slow_amplifier", 1.0);
                double throwAway = ctx.param("lift", 0.0);
                for (LivingEntity nearby : EffectHelpers.livingAround(player, reach)) {
                    if (harm > 0) EffectHelpers.damage(ctx.level(), player, nearby, harm);
                    if (burnSeconds > 0) nearby.setRemainingFireTicks(burnSeconds * 20);
                    if (slowSeconds > 0) EffectHelpers.applyEffect(nearby, "slowness", slowStrength, slowSeconds * 20);
                    if (throwAway > 0) EffectHelpers.knockback(nearby, player.position(), 0.4, throwAway);
                }
                if (ctx.param("fire_terrain", 0.0) > 0) TerrainEffects.scorch(ctx.level(), player.position(), reach);
                if (ctx.param("ice_terrain", 0.0) > 0) TerrainEffects.freeze(ctx.level(), player.position(), reach);
                // The shockwave element is 1 when burning, else 2 when slowing, else 3. Fire wins
                // when both are set.
                int element = burnSeconds > 0 ? 1 : slowSeconds > 0 ? 2 : 3;
                HeroShockwave.spawn(ctx.level(), player.position(), element, (float) reach);
                // The extra explosion particles appear only for large blasts. Example: radius 5
                // needs a combined scale of at least 1.8 to reach 9.
                if (reach >= 9) {
                    ctx.level().sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                        player.getX(), player.getY() + 0.5, player.getZ(), 2, 1.0, 0.5, 1.0, 0.0);
                }
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.5f, 1.0f);
                return true;
            }
        });

        register("push", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                double reach = ctx.param("radius", 6.0) * ctx.radiusScale() * ctx.levelScale(0.5);
                double force = ctx.param("strength", 1.5) * ctx.powerScale() * ctx.levelScale(0.5);
                double harm = ctx.param("damage", 0.0) * ctx.powerScale() * ctx.levelScale(1.0);
                // With the "blastwave" hybrid, everyone caught by the wave is set on fire.
                boolean wildBlast = RankMath.hasHybrid(ctx.powers(), "blastwave");
                for (LivingEntity nearby : EffectHelpers.livingAround(player, reach)) {
                    EffectHelpers.knockback(nearby, player.position(), force,
                        ctx.param("lift", 0.4));
                    if (harm > 0) EffectHelpers.damage(ctx.level(), player, nearby, harm);
                    // 60 ticks of fire, three seconds, replaces whatever fire time the target had.
                    if (wildBlast) nearby.setRemainingFireTicks(60);
                }
                HeroShockwave.spawn(ctx.level(), player.position(), 0, (float) reach);
                ctx.level().sendParticles(ParticleTypes.GUST,
                    player.getX(), player.getY() + 0.5, player.getZ(), 3, 0.3, 0.2, 0.3, 0.0);
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.2f, 1.3f);
                return true;
            }
        });

        register("pull", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                double reach = ctx.param("radius", 8.0) * ctx.radiusScale();
                double force = ctx.param("strength", 0.8) * ctx.powerScale();
                for (LivingEntity nearby : EffectHelpers.livingAround(player, reach)) {
                    // The vector from the target to the player, normalized, so the horizontal pull
                    // equals strength whatever the distance. A fixed 0.2 upward hop is added.
                    Vec3 inward = player.position().subtract(nearby.position()).normalize();
                    nearby.setDeltaMovement(nearby.getDeltaMovement().add(
                        inward.x * force, 0.2, inward.z * force));
                    // Flags the velocity change so the server sends it to clients. Without this
                    // the pull may not show for the moved entity.
                    nearby.hurtMarked = true;
                }
                // The ring is drawn at half the pull radius, so it marks the area without tracing
                // its edge.
                sendRing(ctx.level(), player.position(), reach / 2, ParticleTypes.PORTAL);
                return true;
            }
        });

        register("time_dilation", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                double reach = ctx.param("radius", 8.0) * ctx.radiusScale() * ctx.levelScale(0.6);
                // One truncated value in seconds drives the slowness and weakness on others, the
                // self buffs and the field's lifetime. Each is converted to ticks by multiplying
                // by 20.
                int seconds = (int) (ctx.param("seconds", 5.0) * ctx.levelScale(0.6));
                int slow = (int) ctx.param("amplifier", 2.0);
                for (LivingEntity nearby : EffectHelpers.livingAround(player, reach)) {
                    EffectHelpers.applyEffect(nearby, "slowness", slow, seconds * 20);
                    EffectHelpers.applyEffect(nearby, "weakness", 1, seconds * 20);
                }
                // The default of 1.0 leaves the self buffs on. Only a param of 0 or less disables
                // them.
                if (ctx.param("self_haste", 1.0) > 0) {
                    EffectHelpers.applyEffect(player, "speed", 1, seconds * 20);
                    EffectHelpers.applyEffect(player, "haste", 1, seconds * 20);
                }
                // The field lasts the same number of ticks as the debuffs, so the visual ends when
                // the slow ends.
                HeroField.spawn(ctx.level(), player.position(), 0, (float) reach, seconds * 20);
                player.playSound(SoundEvents.BEACON_ACTIVATE, 1.0f, 1.6f);
                return true;
            }
        });
    }

    /** Applies the bolt's optional fire, slowness and knockback riders to the target. */
    private static void applyBoltRiders(EffectContext ctx, LivingEntity target) {
        // Unlike projectile_ice and aoe, these durations are not scaled by level.
        int burnSeconds = (int) ctx.param("fire_seconds", 0.0);
        if (burnSeconds > 0) target.setRemainingFireTicks(burnSeconds * 20);

        int slowSeconds = (int) ctx.param("slow_seconds", 0.0);
        if (slowSeconds > 0) {
            EffectHelpers.applyEffect(target, "slowness", (int) ctx.param("slow_amplifier", 1.0), slowSeconds * 20);
        }

        double punched = ctx.param("knockback", 0.0);
        // Knockback pushes away from the player's position with a fixed 0.3 vertical component.
        if (punched > 0) EffectHelpers.knockback(target, ctx.player().position(), punched, 0.3);
    }

    private static boolean strikeLightning(ServerLevel level, Vec3 at, ServerPlayer owner, float damage) {
        var bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        // If the entity cannot be created, the strike fails. lightning_target passes that false
        // on, and lightning_ring ignores it.
        if (bolt == null) return false;
        // The bolt is positioned, given its cause and damage, and marked as owned before
        // addFreshEntity, so it enters the world already set up.
        bolt.snapTo(at.x, at.y, at.z);
        bolt.setCause(owner);
        bolt.setDamage(damage);
        EffectHelpers.markOwned(bolt, owner);
        level.addFreshEntity(bolt);
        return true;
    }

    // ---- Support -----------------------------------------------------------

    private static void registerSupport() {
        register("heal", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                var player = ctx.player();
                // Healing at full health fails instead of spending the activation to no effect.
                if (player.getHealth() >= player.getMaxHealth()) return false; // already at full health
                player.heal((float) (ctx.param("amount", 4.0) * ctx.powerScale() * ctx.healingScale()
                    * ctx.levelScale(1.0)));
                sendBurst(ctx.level(), player.position().add(0, 1, 0), ParticleTypes.HEART, 10);
                sendRing(ctx.level(), player.position(), 1.5, ParticleTypes.HAPPY_VILLAGER);
                player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, 0.7f);
                return true;
            }
        });

        register("self_effect", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                // The duration is given in seconds and turned into ticks. The default of 10
                // seconds gives 200 ticks.
                int duration = (int) (ctx.param("duration", 10.0) * 20);
                boolean granted = false;
                for (Map.Entry<String, Double> param : ctx.ability().params().entrySet()) {
                    // Only param keys that name a known effect are applied. Other keys, such as
                    // duration, are skipped unless they happen to match an effect name.
                    if (!EffectHelpers.EFFECTS_BY_NAME.containsKey(param.getKey())) continue;
                    // Param values are 1-based levels and the effect amplifier is 0-based.
                    // Example: speed 2.0 gives amplifier 1, and 2.7 truncates to amplifier 1 as
                    // well.
                    EffectHelpers.applyEffect(ctx.player(), param.getKey(),
                        (int) (param.getValue() - 1), duration);
                    granted = true;
                }
                // Fails when no param names an effect, so an ability with only a duration does
                // nothing and reports false.
                return granted;
            }
        });
    }

    // ---- Passives ----------------------------------------------------------

    private static void registerPassives() {
        register("passive_effects", new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                // Refresh once a second.
                if (ctx.player().tickCount % 20 != 0) return;
                // Uses the same 1-based level convention as self_effect. Keys with no matching
                // effect are ignored.
                for (Map.Entry<String, Double> param : ctx.ability().params().entrySet()) {
                    var effect = EffectHelpers.EFFECTS_BY_NAME.get(param.getKey());
                    if (effect == null) continue;
                    EffectHelpers.refreshPassiveEffect(ctx.player(), effect, (int) (param.getValue() - 1));
                }
            }
        });

        register("creative_flight", new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                // Runs every tick and passes the scaled speed each time. Example: the default 0.05
                // at mobilityScale 2.0 requests 0.1.
                float buoyancy = (float) (ctx.param("speed", 0.05) * ctx.mobilityScale());
                var player = ctx.player();
                // The request is repeated every tick, so flight stays available only while this
                // passive keeps ticking.
                AbilityExecutor.requestFlight(player, buoyancy);
                // A light cloud trail while flying.
                if (player.getAbilities().flying && player.tickCount % 3 == 0) {
                    ctx.level().sendParticles(ParticleTypes.CLOUD,
                        player.getX(), player.getY() - 0.2, player.getZ(), 2, 0.15, 0.05, 0.15, 0.01);
                }
            }
        });

        register("descent_control", new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                var player = ctx.player();
                // Slow falling is refreshed only while falling faster than 0.6 blocks per tick and
                // not gliding, so normal jumps and glides are unaffected.
                if (!player.isFallFlying() && player.getDeltaMovement().y < -0.6) {
                    EffectHelpers.refreshPassiveEffect(player, MobEffects.SLOW_FALLING, 0);
                }
            }
        });

        register("aerial_ram", new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                var player = ctx.player();
                // The ram is active only while gliding at or above min_speed, the total velocity
                // measured in blocks per tick.
                if (!player.isFallFlying()) return;
                if (player.getDeltaMovement().length() < ctx.param("min_speed", 0.8)) return;
                double harm = ctx.param("damage", 6.0) * ctx.powerScale();
                // Nothing limits repeat hits here, so an entity that stays within 1.5 blocks can
                // be damaged on successive ticks. The explosion sound plays once per entity hit.
                for (LivingEntity nearby : EffectHelpers.livingAround(player, 1.5)) {
                    EffectHelpers.damage(ctx.level(), player, nearby, harm);
                    EffectHelpers.knockback(nearby, player.position(), 0.8, 0.4);
                    sendBurst(ctx.level(), nearby.position().add(0, nearby.getBbHeight() / 2, 0),
                        ParticleTypes.CRIT, 15);
                    player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.0f, 1.5f);
                }
            }
        });

        register("freeze_aura", new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                var player = ctx.player();
                if (player.tickCount % 40 != 0) return; // one pulse every two seconds
                double reach = ctx.param("radius", 4.0) * ctx.radiusScale();
                // With pulses every 40 ticks and 60 ticks of slowness, each pulse overlaps the
                // last by 20 ticks, so a target that stays inside is never released.
                for (LivingEntity nearby : EffectHelpers.livingAround(player, reach)) {
                    EffectHelpers.applyEffect(nearby, "slowness",
                        (int) ctx.param("slow_amplifier", 1.0), 60); // 3 s, renewed while inside
                }
                HeroShockwave.spawn(ctx.level(), player.position(), 2, (float) reach);
            }
        });

        // Registered without any effect of their own here.
        register("static_skin", new AbilityEffect() {});
        // Like static_skin, this entry makes exists return true while activate and tick keep the
        // interface defaults.
        register("rewind", new AbilityEffect() {});
    }

    // ---- particle vocabulary -----------------------------------------------

    // Cloud trail behind the player for the first ticks of the dash.
    private static void emitTrailedParticles(EffectContext ctx, ServerPlayer player) {
        // The lambda reads the player's position each time it runs, so the clouds follow the
        // player during the dash instead of staying at the start point.
        EffectScheduler.repeat(0, 1, 8,
            tick -> ctx.level().sendParticles(ParticleTypes.CLOUD,
                player.getX(), player.getY() + 0.6, player.getZ(), 4, 0.2, 0.2, 0.2, 0.02));
    }

    private static void sendBurst(ServerLevel level, Vec3 at, ParticleOptions particle, int count) {
        // The particles are raised half a block and spread 0.4 on each axis around the given
        // point.
        level.sendParticles(particle, at.x, at.y + 0.5, at.z, count, 0.4, 0.4, 0.4, 0.05);
    }

    private static void sendBeam(ServerLevel level, Vec3 from, Vec3 to, ParticleOptions particle) {
        Vec3 direction = to.subtract(from);
        // About three particles per block, with at least 6 segments. Example: a 4-block beam gives
        // 12 segments and 13 points, since both ends are drawn.
        int parts = (int) Math.max(6, direction.length() * 3);
        for (int i = 0; i <= parts; i++) {
            Vec3 point = from.add(direction.scale((double) i / parts));
            level.sendParticles(particle, point.x, point.y, point.z, 1, 0.03, 0.03, 0.03, 0.0);
        }
    }

    private static void sendRing(ServerLevel level, Vec3 center, double radius, ParticleOptions particle) {
        // About eight points per block of radius, with at least 12. Example: radius 1.5 gives 12
        // points and radius 4 gives 32.
        int points = (int) Math.max(12, radius * 8);
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            level.sendParticles(particle,
                center.x + Math.cos(angle) * radius, center.y + 0.3,
                center.z + Math.sin(angle) * radius, 1, 0.0, 0.1, 0.0, 0.01);
        }
    }
}
