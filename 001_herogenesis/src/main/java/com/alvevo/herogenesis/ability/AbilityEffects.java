/*
 * Maps ability ids to effect handlers and defines the built-in handlers for movement, attack,
 * support and passive abilities. A static initializer fills one shared map through register, in
 * the order mobility, offense, support, passives and then SpectacleEffects. Callers look a handler
 * up with get, then call activate for triggered abilities, which report success as a boolean, or
 * tick for passives, which throttle themselves by the player's tick count. Each handler reads
 * tunable numbers through the context's param lookup with a default and multiplies them by the
 * context's scale factors. Handlers finish with particles and sound drawn by the private rendering
 * helpers at the bottom.
 */
package com.alvevo.herogenesis.ability;

import com.alvevo.herogenesis.rank.RankMath;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Registry of ability mechanics. Each entry pairs an ability id with
 * an {@link AbilityEffect}.
 */
public final class AbilityEffects {

    /**
     * Filled during class initialization by the static block below. Because register uses put, a
     * second call for the same id replaces the first handler without any warning.
     */
    private static final Map<String, AbilityEffect> REGISTRY = new HashMap<>();

    /**
     * Resolve an ability id to its effect. Unknown ids get a no-op instead of
     * null so callers never need a guard; {@link #exists} tells the two apart.
     */
    public static AbilityEffect get(String id) {
        // A fresh anonymous instance is built on every miss, so an unknown id gets only the
        // default behaviour of AbilityEffect's own methods.
        return REGISTRY.getOrDefault(id, new AbilityEffect() {});
    }

    /** Whether a real handler is registered for this ability id. */
    public static boolean exists(String id) {
        return REGISTRY.containsKey(id);
    }

    private static void register(String id, AbilityEffect effect) {
        REGISTRY.put(id, effect);
    }

    private AbilityEffects() {
    }

    static {
        // Runs when the class is first initialized, so every built-in handler is in the map before
        // get or exists can be reached from outside.
        registerMobility();
        registerOffense();
        registerSupport();
        registerPassives();
        // Runs last, so any id it registers that matches one registered above replaces the handler
        // defined here.
        SpectacleEffects.registerAll(AbilityEffects::register);
    }

    // -------------------------------------------------------------------
    // Mobility
    // -------------------------------------------------------------------

    private static void registerMobility() {
        // Launch upward into a protected glide.
        register("launch_glide", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // Both components are multiplied by mobilityScale and by levelScale(0.5). With the
                // param defaults and every multiplier at 1, the launch is 1.2 up and 0.8 along the
                // look.
                double up = ctx.param("up", 1.2) * ctx.mobilityScale() * ctx.levelScale(0.5);
                double forward = ctx.param("forward", 0.8) * ctx.mobilityScale() * ctx.levelScale(0.5);
                Vec3 look = player.getLookAngle();
                // Only the x and z look components are used, so looking straight down still gives
                // the full upward push but almost no forward push.
                EffectHelpers.launch(player, new Vec3(look.x * forward, up, look.z * forward));
                // Gliding starts straight after the velocity is set, so the upward launch carries
                // into the glide.
                player.startFallFlying();
                AbilityExecutor.grantFallProtection(player, 600);
                player.playSound(SoundEvents.ENDER_DRAGON_FLAP, 1.5F, 1.2F);
                sendRing(ctx.level(), player.position(), 1.5, ParticleTypes.CLOUD);
                ctx.level().sendParticles(ParticleTypes.GUST, player.getX(), player.getY(),
                        player.getZ(), 2, 0.2, 0.1, 0.2, 0.0);
                return true;
            }
        });

        // Horizontal burst in look direction with fall protection. Doubles as a
        // melee hit when a damage param is set.
        register("dash", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // Speed scales with mobility and levelScale(0.4) but vertical does not, so a
                // stronger dash goes farther without rising higher. The defaults give 1.8
                // horizontal and 0.2 up.
                double speed = ctx.param("speed", 1.8) * ctx.mobilityScale() * ctx.levelScale(0.4);
                double vertical = ctx.param("vertical", 0.2);
                Vec3 look = player.getLookAngle();
                EffectHelpers.launch(player, new Vec3(look.x * speed, vertical, look.z * speed));
                AbilityExecutor.grantFallProtection(player, 200);
                sendBurst(ctx.level(), player.position(), ParticleTypes.CLOUD, 20);
                ctx.level().sendParticles(ParticleTypes.SONIC_BOOM, player.getX(),
                        player.getY() + 1.0, player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
                // The lambda reads the player's position each time it runs, so the cloud trail
                // follows the player through the dash instead of staying at the start point.
                EffectScheduler.repeat(0, 1, 8, tick ->
                        ctx.level().sendParticles(ParticleTypes.CLOUD, player.getX(),
                                player.getY() + 0.6, player.getZ(), 4, 0.2, 0.2, 0.2, 0.02));
                // Optional melee sweep around the player.
                double damage = ctx.param("damage", 0.0) * ctx.powerScale();
                // Damage defaults to 0, so without a damage param no entities are searched.
                // Otherwise each entity returned by livingAround within 2.0 is damaged once per
                // dash.
                if (damage > 0) {
                    for (LivingEntity target : EffectHelpers.livingAround(player, 2.0)) {
                        EffectHelpers.damage(ctx.level(), player, target, damage);
                    }
                }
                return true;
            }
        });

        register("blink", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                // Range scales with mobility only, and walls stop the blink because throughWalls
                // is false.
                return teleportAlongLook(ctx, ctx.param("range", 8.0) * ctx.mobilityScale(), false);
            }
        });

        // Void Step: long blink that phases through terrain.
        register("void_step", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                // Same path as blink, with a longer default range and the wall clip skipped, so
                // the destination starts at the raw look point.
                return teleportAlongLook(ctx, ctx.param("range", 24.0) * ctx.mobilityScale(), true);
            }
        });

        // Up Blink: teleports straight up to the first clear headroom,
        // capped by max_up.
        register("blink_up", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // Rounded rather than truncated: a scaled value of 15.6 becomes 16. Any result
                // below 2 leaves the loop empty, and the ability then fails.
                int maxUp = (int) Math.round(ctx.param("max_up", 16) * ctx.mobilityScale());
                ServerLevel level = ctx.level();
                BlockPos.MutableBlockPos pos = player.blockPosition().mutable();
                // Starts at rise 2, the block just above the player's head, because rises 0 and 1
                // are the blocks the player already fills. With max_up 16 and scale 1, rises 2
                // through 16 are tried from low to high, and the first standable one wins.
                for (int rise = 2; rise <= maxUp; rise++) {
                    pos.setY(player.blockPosition().getY() + rise);
                    if (isRoomToStand(level, pos)) {
                        teleportWithPortalEffect(ctx, Vec3.atBottomCenterOf(pos));
                        return true;
                    }
                }
                return false; // no headroom within range
            }
        });

        // Phase Swap: trade places with the living thing you're looking at.
        register("swap", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                // Range scales with mobility. A null result means nothing living is in sight
                // within range, and the swap fails without moving anyone.
                LivingEntity target = EffectHelpers.raycastLiving(ctx.player(),
                        ctx.param("range", 16.0) * ctx.mobilityScale());
                if (target == null) return false;
                // Both positions are captured before either entity moves. Once the target is
                // teleported, its position() equals the player's old spot.
                Vec3 playerPos = ctx.player().position();
                Vec3 targetPos = target.position();
                target.teleportTo(playerPos.x, playerPos.y, playerPos.z);
                // The player moves through the portal-effect helper, which also resets fall
                // distance. The target is moved plainly, with no particles.
                teleportWithPortalEffect(ctx, targetPos);
                return true;
            }
        });
    }

    /**
     * Teleport along the player's look direction, stopping short of the first
     * solid block (blinks) or through everything (void step), then stepping up
     * to the first two-block column with headroom.
     */
    private static boolean teleportAlongLook(EffectContext ctx, double range, boolean throughWalls) {
        ServerPlayer player = ctx.player();
        ServerLevel level = ctx.level();
        // Measured from the eyes, so range counts from head height and the ray follows the exact
        // aim line.
        Vec3 origin = player.getEyePosition();
        Vec3 wanted = origin.add(player.getLookAngle().scale(range));
        Vec3 destination = wanted;
        if (!throughWalls) {
            BlockHitResult hit = level.clip(new ClipContext(origin, wanted,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.getType() != HitResult.Type.MISS) {
                // Backs off half a block along the look so the destination lands in the open space
                // in front of the wall rather than inside it. Hitting a face 5 blocks ahead puts
                // the destination 4.5 blocks out.
                destination = hit.getLocation().subtract(player.getLookAngle().scale(0.5));
            }
        }
        // The chosen point is floored to a block position, which is then treated as the feet block
        // of the player.
        BlockPos.MutableBlockPos pos = BlockPos.containing(destination).mutable();
        // This takes at most 8 upward steps. If none of them has room to stand, the player is
        // not moved and the call returns false.
        for (int i = 0; i < 8 && !isRoomToStand(level, pos); i++) {
            pos.move(0, 1, 0);
        }
        // The loop can stop by running out of steps, so this final test covers the eighth raised
        // position. Nine positions are tried in all, from the start up to eight blocks higher.
        if (!isRoomToStand(level, pos)) {
            return false;
        }
        teleportWithPortalEffect(ctx, Vec3.atBottomCenterOf(pos));
        return true;
    }

    private static boolean isRoomToStand(ServerLevel level, BlockPos feet) {
        // Both the feet block and the block above must have empty collision shapes, matching a
        // two-block-tall player. Blocks with no collision shape count as room.
        return level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty();
    }

    /**
     * Teleport the player, drawing a spiral of particles at the departure
     * point and another around the arrival point.
     */
    private static void teleportWithPortalEffect(EffectContext ctx, Vec3 destination) {
        ServerPlayer player = ctx.player();
        // Drawn before the teleport, while position() still holds the departure point.
        sendSpiral(ctx.level(), player.position(), ParticleTypes.PORTAL);
        player.teleportTo(destination.x, destination.y, destination.z);
        sendSpiral(ctx.level(), destination, ParticleTypes.PORTAL);
        // The arrival gets a spiral plus a 40-particle burst, so it looks denser than the
        // departure.
        sendBurst(ctx.level(), destination, ParticleTypes.REVERSE_PORTAL, 40);
        player.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.2F, 1.0F);
        // Reset after moving, so any fall distance built up before the teleport is not applied on
        // the next landing.
        player.fallDistance = 0.0;
    }

    private static void sendSpiral(ServerLevel level, Vec3 base, ParticleOptions particle) {
        // Forty particles climb toward 2.5 blocks. At i=39 the height is 2.4375 and the radius is
        // about 0.20, down from 0.9 at the base. The 0.55-radian step covers 21.45 radians, about
        // 3.4 turns, giving a narrowing helix.
        for (int i = 0; i < 40; i++) {
            double height = (i / 40.0) * 2.5;
            double radius = 0.9 - height / 3.5;
            double angle = i * 0.55;
            level.sendParticles(particle,
                    base.x + Math.cos(angle) * radius,
                    base.y + height,
                    base.z + Math.sin(angle) * radius,
                    1, 0.0, 0.0, 0.0, 0.01);
        }
    }

    // -------------------------------------------------------------------
    // Offense
    // -------------------------------------------------------------------

    private static void registerOffense() {
        // Small fireballs along the look direction; extra shots get random spread.
        register("projectile_fire", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // The cast truncates, so 2.9 fires 2 shots. A count of 0 or less fires nothing but
                // still plays the sound and returns true.
                int count = (int) ctx.param("count", 1);
                double spread = ctx.param("spread", 0.12);
                for (int i = 0; i < count; i++) {
                    Vec3 direction = player.getLookAngle();
                    // The first shot follows the exact aim. Each later shot adds an independent
                    // random offset per axis within plus or minus half the spread, which is ±0.06
                    // with the default 0.12.
                    if (i > 0) {
                        direction = direction.add(
                                (player.getRandom().nextDouble() - 0.5) * spread,
                                (player.getRandom().nextDouble() - 0.5) * spread,
                                (player.getRandom().nextDouble() - 0.5) * spread);
                    }
                    // The heading is normalized, but the spawn offset below uses the unnormalized
                    // vector. A spread shot therefore starts at a distance from the eyes that can
                    // differ slightly from 0.8.
                    SmallFireball fireball = new SmallFireball(ctx.level(), player, direction.normalize());
                    fireball.setPos(player.getEyePosition().add(direction.scale(0.8)));
                    // Tagged with the player as owner through EffectHelpers before it enters the
                    // world.
                    EffectHelpers.markOwned(fireball, player);
                    ctx.level().addFreshEntity(fireball);
                }
                player.playSound(SoundEvents.FIRECHARGE_USE, 1.0F, 1.0F);
                return true;
            }
        });

        // Single-target blast at the living thing in sight.
        register("bolt", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                LivingEntity target = EffectHelpers.raycastLiving(player,
                        ctx.param("range", 16.0) * ctx.levelScale(0.5));
                if (target == null) {
                    return false;
                }
                // Damage is param × power × levelScale(1.0). It is applied before the riders, so
                // any knockback moves the target after the hit.
                double damage = ctx.param("damage", 4.0) * ctx.powerScale() * ctx.levelScale(1.0);
                EffectHelpers.damage(ctx.level(), player, target, damage);
                applyBoltRiders(ctx, target);
                // The beam shows the bolt used — particle flavor by rider.
                SimpleParticleType beamParticle =
                        ctx.param("slow_seconds", 0) > 0 ? ParticleTypes.SNOWFLAKE
                        : ctx.param("fire_seconds", 0) > 0 ? ParticleTypes.FLAME
                        : ctx.param("knockback", 0) > 0 ? ParticleTypes.CLOUD
                        : ParticleTypes.CRIT;
                // The beam runs from 0.8 blocks in front of the eyes to the target's mid-height.
                // The particle choice checks slow first, then fire, then knockback, so a bolt with
                // both slow_seconds and fire_seconds draws snowflakes.
                sendBeam(ctx.level(), player.getEyePosition().add(player.getLookAngle().scale(0.8)),
                        target.position().add(0, target.getBbHeight() / 2.0F, 0), beamParticle);
                sendBurst(ctx.level(), target.position().add(0, target.getBbHeight() / 2.0F, 0),
                        ParticleTypes.CRIT, 20);
                player.playSound(SoundEvents.FIRECHARGE_USE, 0.8F, 1.6F);
                return true;
            }
        });

        // Real lightning at the block you're aiming at.
        register("lightning_target", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                Vec3 origin = player.getEyePosition();
                // The range param is used unscaled here, unlike bolt and the blinks.
                Vec3 wanted = origin.add(player.getLookAngle().scale(ctx.param("range", 32.0)));
                BlockHitResult hit = level.clip(new ClipContext(origin, wanted,
                        ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                // On a miss, the bolt strikes at the far end of the ray, which can be in mid-air.
                Vec3 strikePos = hit.getType() == HitResult.Type.MISS ? wanted : hit.getLocation();
                // Bolt damage is 5.0 times the power scale, cast to float. The return value
                // reports whether the bolt entity could be created.
                return strikeLightning(level, strikePos, player, (float) (5.0 * ctx.powerScale()));
            }
        });

        // A bolt on each point of a ring around the player.
        register("lightning_ring", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                // The count is truncated to an int. Zero or less strikes nothing.
                int count = (int) ctx.param("count", 6);
                double radius = ctx.param("radius", 6.0) * ctx.radiusScale();
                Vec3 center = ctx.player().position();
                for (int i = 0; i < count; i++) {
                    // Spaces the bolts evenly around the circle: six bolts sit 60 degrees apart,
                    // at the player's feet height and radius blocks out (6 by default, before
                    // radiusScale).
                    double angle = 2 * Math.PI * i / count;
                    strikeLightning(ctx.level(),
                            center.add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius),
                            ctx.player(), (float) (5.0 * ctx.powerScale()));
                }
                // Returns true even if some or all strikes failed, because strikeLightning's
                // results are ignored here.
                return true;
            }
        });

        // Area blast around the player: damage, fire, slowness and lift, each
        // when its param is set, with optional terrain scorching or freezing.
        register("aoe", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // Radius uses levelScale(0.6) and damage levelScale(1.0). fire_seconds and
                // slow_amplifier are not level-scaled. slow_seconds is scaled before truncation,
                // so a scaled 4.5 seconds becomes 4.
                double radius = ctx.param("radius", 5.0) * ctx.radiusScale() * ctx.levelScale(0.6);
                double damage = ctx.param("damage", 0.0) * ctx.powerScale() * ctx.levelScale(1.0);
                int fireSeconds = (int) ctx.param("fire_seconds", 0.0);
                int slowSeconds = (int) (ctx.param("slow_seconds", 0.0) * ctx.levelScale(0.8));
                int slowAmplifier = (int) ctx.param("slow_amplifier", 1.0);
                double lift = ctx.param("lift", 0.0);

                // Each effect is gated on its own value, so one pass can damage, ignite, slow and
                // lift a target. With every param at its default, only the particles and sound
                // happen.
                for (LivingEntity target : EffectHelpers.livingAround(player, radius)) {
                    if (damage > 0) {
                        EffectHelpers.damage(ctx.level(), player, target, damage);
                    }
                    if (fireSeconds > 0) {
                        // Converts seconds to ticks at 20 per second. The call sets the value
                        // rather than adding to it, so a target already burning longer is set down
                        // to this value.
                        target.setRemainingFireTicks(fireSeconds * 20);
                    }
                    if (slowSeconds > 0) {
                        EffectHelpers.applyEffect(target, "slowness", slowAmplifier, slowSeconds * 20);
                    }
                    if (lift > 0) {
                        // Horizontal strength is fixed at 0.4, and only the vertical lift comes
                        // from the param.
                        EffectHelpers.knockback(target, player.position(), 0.4, lift);
                    }
                }
                // Terrain scorching and freezing use the same scaled radius as the entity search.
                if (ctx.param("fire_terrain", 0.0) > 0) {
                    TerrainEffects.scorch(ctx.level(), player.position(), radius);
                }
                if (ctx.param("ice_terrain", 0.0) > 0) {
                    TerrainEffects.freeze(ctx.level(), player.position(), radius);
                }
                // Fire takes priority over slowness, which takes priority over the plain explosion
                // particle.
                SimpleParticleType particle = fireSeconds > 0 ? ParticleTypes.FLAME
                         : slowSeconds > 0 ? ParticleTypes.SNOWFLAKE : ParticleTypes.EXPLOSION;
                for (int wave = 0; wave < 3; wave++) {
                    // Three rings expand outward, scheduled with delays of 0, 3 and 6. Their radii
                    // are one, two and three thirds of the blast, so a radius of 6 draws rings of
                    // 2, 4 and 6. waveRadius is a new local on each pass, so each lambda keeps its
                    // own value.
                    double waveRadius = radius * (wave + 1) / 3.0;
                    EffectScheduler.schedule(wave * 3, () ->
                            sendRing(ctx.level(), player.position(), waveRadius, particle));
                }
                EffectHelpers.boundary(ctx.level(), player.position(), radius, particle, 40);
                // Big blasts earn the real explosion-particle eruption too.
                if (radius >= 9.0) {
                    ctx.level().sendParticles(ParticleTypes.EXPLOSION_EMITTER, player.getX(),
                            player.getY() + 0.5, player.getZ(), 2, 1.0, 0.5, 1.0, 0.0);
                }
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.5F, 1.0F);
                return true;
            }
        });

        // Knockback burst outward from the player.
        register("push", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                double radius = ctx.param("radius", 6.0) * ctx.radiusScale() * ctx.levelScale(0.5);
                // Strength and damage both use power and levelScale(0.5)/(1.0). Lift is read
                // inside the loop, unscaled, with a default of 0.4.
                double strength = ctx.param("strength", 1.5) * ctx.powerScale() * ctx.levelScale(0.5);
                double damage = ctx.param("damage", 0.0) * ctx.powerScale() * ctx.levelScale(1.0);
                // Checked once before the loop rather than once per target.
                boolean ignite = RankMath.hasHybrid(ctx.powers(), "blastwave");
                for (LivingEntity target : EffectHelpers.livingAround(player, radius)) {
                    // Every entity in range is knocked back, even when damage is 0.
                    EffectHelpers.knockback(target, player.position(), strength, ctx.param("lift", 0.4));
                    if (damage > 0) {
                        EffectHelpers.damage(ctx.level(), player, target, damage);
                    }
                    // Blastwave hybrid: everyone it moves is set alight.
                    if (ignite) {
                        // 60 ticks is three seconds. It is applied whether or not damage is set.
                        target.setRemainingFireTicks(60);
                    }
                }
                // The outward wave itself, rendered as a ripple of rings.
                for (int wave = 0; wave < 3; wave++) {
                    double waveRadius = radius * (wave + 1) / 3.0;
                    // Delays of 0, 2 and 4 make this ripple faster than the aoe rings, which use
                    // 0, 3 and 6.
                    EffectScheduler.schedule(wave * 2, () ->
                            sendRing(ctx.level(), player.position(), waveRadius, ParticleTypes.CLOUD));
                }
                ctx.level().sendParticles(ParticleTypes.GUST, player.getX(),
                        player.getY() + 0.5, player.getZ(), 3, 0.3, 0.2, 0.3, 0.0);
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.2F, 1.3F);
                return true;
            }
        });

        // The inverse of push: drag everything nearby toward you.
        register("pull", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                double radius = ctx.param("radius", 8.0) * ctx.radiusScale();
                double strength = ctx.param("strength", 0.8) * ctx.powerScale();
                for (LivingEntity target : EffectHelpers.livingAround(player, radius)) {
                    // The vector from target to player is normalized, so pull strength does not
                    // grow with distance. Only its x and z are used; the upward part is a fixed
                    // 0.2.
                    Vec3 toPlayer = player.position().subtract(target.position()).normalize();
                    // Added to the target's existing velocity rather than replacing it.
                    target.setDeltaMovement(target.getDeltaMovement()
                            .add(toPlayer.x * strength, 0.2, toPlayer.z * strength));
                    // Flags the velocity change so it is sent to clients, which player targets
                    // need in order to actually move.
                    target.hurtMarked = true;
                }
                // The ring is drawn at half the pull radius, not at its edge.
                sendRing(ctx.level(), player.position(), radius / 2.0, ParticleTypes.PORTAL);
                return true;
            }
        });

        // Clock field: everything in the field is slowed and weakened, while
        // the caster gets speed and haste.
        register("time_dilation", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                double radius = ctx.param("radius", 8.0) * ctx.radiusScale() * ctx.levelScale(0.6);
                // Seconds are scaled, then truncated, and shared by the debuffs, the self buffs
                // and the boundary. The default 5 seconds is 100 ticks before levelScale.
                int seconds = (int) (ctx.param("seconds", 5.0) * ctx.levelScale(0.6));
                int amplifier = (int) ctx.param("amplifier", 2);
                for (LivingEntity target : EffectHelpers.livingAround(player, radius)) {
                    EffectHelpers.applyEffect(target, "slowness", amplifier, seconds * 20);
                    // Weakness uses a fixed amplifier of 1, not the amplifier param.
                    EffectHelpers.applyEffect(target, "weakness", 1, seconds * 20);
                }
                // self_haste defaults to 1, so the caster's buffs apply unless the param is set to
                // 0 or below.
                if (ctx.param("self_haste", 1.0) > 0) {
                    EffectHelpers.applyEffect(player, "speed", 1, seconds * 20);
                    EffectHelpers.applyEffect(player, "haste", 1, seconds * 20);
                }
                sendRing(ctx.level(), player.position(), radius, ParticleTypes.PORTAL);
                EffectHelpers.boundary(ctx.level(), player.position(), radius,
                        ParticleTypes.END_ROD, seconds * 20);
                player.playSound(SoundEvents.BEACON_ACTIVATE, 1.0F, 1.6F);
                return true;
            }
        });
    }

    /**
     * Extra bolt effects: burning, slowness and knockback, each applied when
     * its param is set.
     */
    private static void applyBoltRiders(EffectContext ctx, LivingEntity target) {
        // The cast truncates, so 1.5 fire seconds becomes 1 second, or 20 ticks. None of the rider
        // values here are scaled by power or level.
        int fireSeconds = (int) ctx.param("fire_seconds", 0.0);
        if (fireSeconds > 0) {
            target.setRemainingFireTicks(fireSeconds * 20);
        }
        int slowSeconds = (int) ctx.param("slow_seconds", 0.0);
        if (slowSeconds > 0) {
            // The amplifier defaults to 1 when slow_seconds is set without slow_amplifier.
            EffectHelpers.applyEffect(target, "slowness",
                    (int) ctx.param("slow_amplifier", 1), slowSeconds * 20);
        }
        double knockback = ctx.param("knockback", 0.0);
        if (knockback > 0) {
            // Knockback pushes away from the caster's feet position, with a fixed 0.3 lift.
            EffectHelpers.knockback(target, ctx.player().position(), knockback, 0.3);
        }
    }

    /**
     * Strike one bolt at {@code pos}, attributed to {@code owner}.
     */
    private static boolean strikeLightning(ServerLevel level, Vec3 pos, ServerPlayer owner, float damage) {
        // Created through the entity type with EVENT as the spawn reason. If creation yields null,
        // nothing is spawned and false is returned.
        LightningBolt bolt =
                EntityTypes.LIGHTNING_BOLT.create(
                        level, EntitySpawnReason.EVENT);
        if (bolt == null) {
            return false;
        }
        // Position, cause and damage are all set before addFreshEntity, so the bolt enters the
        // world already placed and attributed to the player.
        bolt.snapTo(pos.x, pos.y, pos.z);
        bolt.setCause(owner);
        bolt.setDamage(damage);
        EffectHelpers.markOwned(bolt, owner);
        level.addFreshEntity(bolt);
        return true;
    }

    // -------------------------------------------------------------------
    // Support
    // -------------------------------------------------------------------

    private static void registerSupport() {
        // Heal scales with power, healing and level.
        register("heal", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // At full health nothing is healed, and false is returned before any particles or
                // sound.
                if (player.getHealth() >= player.getMaxHealth()) {
                    return false;
                }
                // The amount is multiplied by power, healing and levelScale(1.0). With every
                // multiplier at 1, the default heals 4 health.
                player.heal((float) (ctx.param("amount", 4.0)
                        * ctx.powerScale() * ctx.healingScale() * ctx.levelScale(1.0)));
                sendBurst(ctx.level(), player.position().add(0.0, 1.0, 0.0), ParticleTypes.HEART, 10);
                sendRing(ctx.level(), player.position(), 1.5, ParticleTypes.HAPPY_VILLAGER);
                player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0F, 0.7F);
                return true;
            }
        });

        // The status-effect aspects of a power, granted or refreshed on demand.
        register("self_effect", new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                // Duration is given in seconds and converted at 20 ticks each, so the default 10
                // gives 200 ticks.
                int durationTicks = (int) (ctx.param("duration", 10.0) * 20);
                boolean applied = false;
                // Every param whose key is a known effect name is applied, and its value is read
                // as a 1-based level: "speed": 2.0 gives amplifier 1. Other keys, such as
                // duration, are skipped unless they match an effect name.
                for (Map.Entry<String, Double> entry : ctx.ability().params().entrySet()) {
                    if (EffectHelpers.EFFECTS_BY_NAME.containsKey(entry.getKey())) {
                        EffectHelpers.applyEffect(ctx.player(), entry.getKey(),
                                (int) (entry.getValue() - 1), durationTicks);
                        applied = true;
                    }
                }
                // False when no param named an effect, so a power with no effect params fails to
                // activate.
                return applied;
            }
        });
    }

    // -------------------------------------------------------------------
    // Passives
    // -------------------------------------------------------------------

    private static void registerPassives() {
        // Generic passive: keep the listed status effects topped up.
        register("passive_effects", new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                // Refresh once a second.
                if (ctx.player().tickCount % 20 != 0) {
                    return;
                }
                // Uses the same 1-based level reading as self_effect: a value of 1 gives amplifier
                // 0. Keys that are not effect names are ignored.
                for (Map.Entry<String, Double> entry : ctx.ability().params().entrySet()) {
                    Holder<MobEffect> effect = EffectHelpers.EFFECTS_BY_NAME.get(entry.getKey());
                    if (effect != null) {
                        EffectHelpers.refreshPassiveEffect(ctx.player(), effect,
                                (int) (entry.getValue() - 1));
                    }
                }
            }
        });

        // Creative-style flight while the power is held, with a cloud trail
        // while flying.
        register("creative_flight", new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                // Speed is recomputed and requested again on every tick, so a change in mobility
                // scale takes effect on the next tick.
                float speed = (float) (ctx.param("speed", 0.05) * ctx.mobilityScale());
                ServerPlayer player = ctx.player();
                AbilityExecutor.requestFlight(player, speed);
                // The trail appears every third tick, and only while the player is actually
                // flying.
                if (player.getAbilities().flying && player.tickCount % 3 == 0) {
                    ctx.level().sendParticles(ParticleTypes.CLOUD, player.getX(),
                            player.getY() - 0.2, player.getZ(), 2, 0.15, 0.05, 0.15, 0.01);
                }
            }
        });

        register("descent_control", new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // Triggers when the player falls faster than 0.6 blocks per tick and is not
                // gliding. It then refreshes slow falling at amplifier 0.
                if (!player.isFallFlying() && player.getDeltaMovement().y < -0.6) {
                    EffectHelpers.refreshPassiveEffect(player, MobEffects.SLOW_FALLING, 0);
                }
            }
        });

        // Aerial Ram: while gliding at speed, anything close by takes the hit.
        register("aerial_ram", new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // The full velocity length, including the vertical part, is compared against
                // min_speed, which defaults to 0.8.
                if (!player.isFallFlying()
                        || player.getDeltaMovement().length() < ctx.param("min_speed", 0.8)) {
                    return;
                }
                double damage = ctx.param("damage", 6.0) * ctx.powerScale();
                // Runs on every tick the conditions hold, so damage and knockback are applied
                // again each tick to entities within 1.5. The sound plays once per target hit.
                for (LivingEntity target : EffectHelpers.livingAround(player, 1.5)) {
                    EffectHelpers.damage(ctx.level(), player, target, damage);
                    EffectHelpers.knockback(target, player.position(), 0.8, 0.4);
                    sendBurst(ctx.level(), target.position().add(0, target.getBbHeight() / 2.0F, 0),
                            ParticleTypes.CRIT, 15);
                    player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.0F, 1.5F);
                }
            }
        });

        register("freeze_aura", new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // Fires every 40 ticks, while the slowness it applies lasts 60 ticks, so targets
                // that stay in range remain slowed with no gap.
                if (player.tickCount % 40 != 0) {
                    return;
                }
                double radius = ctx.param("radius", 4.0) * ctx.radiusScale();
                for (LivingEntity target : EffectHelpers.livingAround(player, radius)) {
                    EffectHelpers.applyEffect(target, "slowness",
                            (int) ctx.param("slow_amplifier", 1), 60);
                }
                sendRing(ctx.level(), player.position(), radius, ParticleTypes.SNOWFLAKE);
            }
        });

        // ---- Registered without a handler of their own. ----
        register("static_skin", new AbilityEffect() {});
        // Both entries make exists return true, while their handlers keep only AbilityEffect's
        // default behaviour.
        register("rewind", new AbilityEffect() {});
    }

    // -------------------------------------------------------------------
    // Effect rendering helpers
    // -------------------------------------------------------------------

    private static void sendBurst(ServerLevel level, Vec3 pos, ParticleOptions particle, int count) {
        // Raises the burst half a block above the given point and spreads it 0.4 on each axis.
        level.sendParticles(particle, pos.x, pos.y + 0.5, pos.z, count, 0.4, 0.4, 0.4, 0.05);
    }

    private static void sendBeam(ServerLevel level, Vec3 from, Vec3 to, ParticleOptions particle) {
        Vec3 delta = to.subtract(from);
        // Three steps per block, with a floor of 6. The loop includes both ends, so a 10-block
        // beam uses 30 steps and 31 particles, and a 1-block beam still uses 6 steps and 7
        // particles.
        int steps = (int) Math.max(6, delta.length() * 3);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale(i / (double) steps));
            level.sendParticles(particle, point.x, point.y, point.z, 1, 0.03, 0.03, 0.03, 0.0);
        }
    }

    private static void sendRing(ServerLevel level, Vec3 center, double radius, ParticleOptions particle) {
        // Eight points per block of radius, with at least 12: radius 1.5 gives 12 points and
        // radius 6 gives 48. The points sit 0.3 above the centre's y.
        int points = (int) Math.max(12, radius * 8);
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            level.sendParticles(particle,
                    center.x + Math.cos(angle) * radius, center.y + 0.3,
                    center.z + Math.sin(angle) * radius, 1, 0.0, 0.1, 0.0, 0.01);
        }
    }
}
