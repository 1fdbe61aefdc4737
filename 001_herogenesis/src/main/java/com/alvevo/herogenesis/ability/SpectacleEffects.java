/*
 * Builds fourteen area and spectacle ability effects and hands each to registerAll's registrar
 * under a string key. Each effect reads tunable values from its EffectContext, multiplies them by
 * the context's power, radius, mobility or level scales, and acts at once through direct damage,
 * launches or terrain changes. Timed visuals and repeated hits go to EffectScheduler closures,
 * which capture the cast-time centre and computed values. Reveal aura runs from tick instead of
 * activate, and it shares a scoreboard team and the RED_TINT_STAMPS map with its scheduled
 * cleanups. The helpers ring, aimedGround, strikeLightningAt and slam are shared by several
 * effects.
 */
package com.alvevo.herogenesis.ability;

import com.alvevo.herogenesis.player.PlayerPowersEvents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.IntConsumer;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;

/**
 * Flashy / area abilities: dramatic multi-beat effects built from scheduled
 * waves, rings and particles.
 *
 * <p>Implemented: explosive_projectile, lightning_smite, storm, chrono_freeze, gravity_lock,
 * gravity_vortex, maelstrom, water_dash, leap_slam, excavate, reveal_aura,
 * frost_domain, water_beam, solar_core_orb.
 */
final class SpectacleEffects {

    /**
     * Holds only static members, so it is never instantiated; effects are reached through
     * registerAll.
     */
    private SpectacleEffects() {
    }

    /**
     * Each call builds a fresh anonymous AbilityEffect, so the registrar gets a distinct instance
     * per key; the string keys are what the registrar stores them under.
     */
    static void registerAll(BiConsumer<String, AbilityEffect> registrar) {
        registrar.accept("explosive_projectile", explosiveProjectile());
        registrar.accept("lightning_smite", lightningSmite());
        registrar.accept("storm", storm());
        registrar.accept("chrono_freeze", chronoFreeze());
        registrar.accept("gravity_lock", gravityLock());
        registrar.accept("gravity_vortex", gravityVortex());
        registrar.accept("maelstrom", maelstrom());
        registrar.accept("water_dash", waterDash());
        registrar.accept("leap_slam", leapSlam());
        registrar.accept("excavate", excavate());
        registrar.accept("reveal_aura", revealAura());
        registrar.accept("frost_domain", frostDomain());
        registrar.accept("water_beam", waterBeam());
        registrar.accept("solar_core_orb", solarCoreOrb());
    }

    /** Pyro mortar — a staggered volley of explosive fireballs. */
    private static AbilityEffect explosiveProjectile() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // The count is truncated to an int, so a count of 0 or less fires nothing but
                // still reports success.
                int count = (int) ctx.param("count", 1);
                double spread = ctx.param("spread", 0.15);
                // Example: explosion_power 1, powerScale 2 and levelScale(1.0) returning 1.5 give
                // round(3.0) = 3, which is passed to every fireball in the volley.
                int power = (int) Math.round(ctx.param("explosion_power", 1) * ctx.powerScale() * ctx.levelScale(1.0));
                for (int i = 0; i < count; i++) {
                    Vec3 direction = player.getLookAngle();
                    // The first fireball flies exactly along the look vector; later ones are
                    // jittered by up to ±spread/2 sideways and half that vertically, then
                    // renormalised so the spread only changes direction and not speed.
                    if (i > 0) {
                        direction = direction.add(
                                (player.getRandom().nextDouble() - 0.5) * spread,
                                (player.getRandom().nextDouble() - 0.5) * spread * 0.5,
                                (player.getRandom().nextDouble() - 0.5) * spread
                        ).normalize();
                    }
                    // Fireball i waits i times volley_interval, so with the default 3 the shots
                    // leave at 0, 3, 6 and so on.
                    int delay = i * (int) ctx.param("volley_interval", 3);
                    // The loop variable is reassigned, so it is copied into an effectively final
                    // local that the scheduled lambda can capture.
                    final Vec3 finalDirection = direction;
                    EffectScheduler.schedule(delay, () -> {
                        LargeFireball fireball = new LargeFireball(ctx.level(), player, finalDirection, power);
                        // The look angle is captured at cast time, but the spawn position uses the
                        // eye position when the shot fires, 2.5 blocks ahead so the fireball
                        // starts clear of the caster.
                        fireball.setPos(player.getEyePosition().add(finalDirection.scale(2.5)));
                        EffectHelpers.markOwned(fireball, player);
                        ctx.level().addFreshEntity(fireball);
                        player.playSound(SoundEvents.FIRECHARGE_USE, 1.0F, 0.8F);
                    });
                }
                return true;
            }
        };
    }

    /** Smite the aimed (or else the nearest) living entity with lightning and optional extra damage. */
    private static AbilityEffect lightningSmite() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // Range grows with levelScale(0.8); both the aimed raycast and the fallback search
                // use this same range.
                double range = ctx.param("range", 12) * ctx.levelScale(0.8);
                LivingEntity target = EffectHelpers.raycastLiving(player, range);
                if (target == null) {
                    // When nothing is aimed at, the nearest living entity in range is chosen by
                    // comparing distances to the player.
                    target = EffectHelpers.livingAround(player, range).stream()
                            .min((a, b) -> Double.compare(a.distanceTo(player), b.distanceTo(player)))
                            .orElse(null);
                }
                // With no target at all the ability reports failure and spawns no bolt.
                if (target == null) {
                    return false;
                }
                // The bolt's own damage is 5 times powerScale, so a powerScale of 1.4 gives 7.0;
                // the damage parameter only adds on top of it.
                strikeLightningAt(ctx.level(), target.position(), player, (float) (5 * ctx.powerScale()));
                // The damage parameter defaults to 0, so unless it is configured only the
                // lightning bolt hurts the target.
                double bonusDamage = ctx.param("damage", 0) * ctx.powerScale() * ctx.levelScale(1.0);
                if (bonusDamage > 0) {
                    EffectHelpers.damage(ctx.level(), player, target, bonusDamage);
                }
                return true;
            }
        };
    }

    /** Area storm — a barrage of lightning scattered across the area. */
    private static AbilityEffect storm() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                // Example: 10 strikes with levelScale(1.0) at 1.2 round to 12 bolts, so with
                // interval 4 the barrage spans 48 ticks, which is also how long the boundary is
                // shown.
                int strikes = (int) Math.round(ctx.param("strikes", 10) * ctx.levelScale(1.0));
                double radius = ctx.param("radius", 10) * ctx.radiusScale() * ctx.levelScale(0.6);
                int interval = (int) ctx.param("interval", 4);
                // The centre is fixed at cast time; bolts keep landing around that spot even if
                // the player moves away.
                Vec3 center = player.position();
                player.playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 3.0F, 0.7F);
                EffectHelpers.boundary(level, center, radius,
                        new DustParticleOptions(0xFFF060, 1.3F), strikes * interval);
                EffectScheduler.repeat(0, interval, strikes, tick -> {
                    double angle = level.getRandom().nextDouble() * 2 * Math.PI;
                    // Taking the square root of the uniform random value spreads bolts evenly over
                    // the disc's area instead of bunching them near the centre.
                    double distance = Math.sqrt(level.getRandom().nextDouble()) * radius;
                    strikeLightningAt(level, center.add(
                            Math.cos(angle) * distance, 0, Math.sin(angle) * distance),
                            player, (float) (5 * ctx.powerScale()));
                });
                return true;
            }
        };
    }

    /** Time-freeze area — entities are held in suspended animation. */
    private static AbilityEffect chronoFreeze() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                double radius = ctx.param("radius", 12) * ctx.radiusScale() * ctx.levelScale(0.7);
                // Duration is in ticks: 8 seconds times 20, times levelScale(0.5); a scale of 1.25
                // gives 200 ticks.
                int duration = (int) (ctx.param("seconds", 8) * 20 * ctx.levelScale(0.5));
                List<LivingEntity> targets = EffectHelpers.livingAround(player, radius);
                // Nothing caught in the radius means failure, and no ring, boundary or sound is
                // produced.
                if (targets.isEmpty()) {
                    return false;
                }
                double damage = ctx.param("damage", 0) * ctx.powerScale() * ctx.levelScale(1.0);
                for (LivingEntity target : targets) {
                    ChronoFreezeTracker.freeze(level, target, duration);
                    if (damage > 0) {
                        EffectHelpers.damage(level, player, target, damage);
                    }
                }
                // A ring shrinking in toward the player.
                EffectScheduler.repeat(0, 2, 12, tick -> {
                    // Twelve runs two ticks apart shrink the ring linearly: at tick 0 it has the
                    // full radius, at tick 6 half of it, and ring skips any radius of zero or
                    // less.
                    double ringRadius = radius * (1.0 - tick / 12.0);
                    ring(level, player.position().add(0, 0.2, 0), ringRadius, ParticleTypes.END_ROD, 2);
                });
                // The boundary is drawn around the player's position at cast time and lasts as
                // long as the freeze.
                EffectHelpers.boundary(level, player.position(), radius, ParticleTypes.END_ROD, duration);
                player.playSound(SoundEvents.BEACON_DEACTIVATE, 2.0F, 0.5F);
                return true;
            }
        };
    }

    /** Crush gravity around the caster — nearby enemies hover frozen in magnetic hold. */
    private static AbilityEffect gravityLock() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                double radius = ctx.param("radius", 8) * ctx.radiusScale() * ctx.levelScale(0.7);
                // Example: the default 3 seconds with levelScale(0.5) at 1.0 gives 60 ticks of
                // hold.
                int duration = (int) (ctx.param("seconds", 3) * 20 * ctx.levelScale(0.5));
                double damage = ctx.param("damage", 6) * ctx.powerScale() * ctx.levelScale(1.0);
                List<LivingEntity> targets = EffectHelpers.livingAround(player, radius);
                if (targets.isEmpty()) {
                    return false;
                }
                // Every entity in range is frozen, hit with the scaled damage when it is positive,
                // and given its own particle loop.
                for (LivingEntity target : targets) {
                    ChronoFreezeTracker.freeze(level, target, duration);
                    if (damage > 0) {
                        EffectHelpers.damage(level, player, target, damage);
                    }
                    final Vec3 pos = target.position();
                    // A run every 4 ticks for duration/4 runs covers the hold time; the position
                    // is captured at cast time, but the bounding-box height is read on each run.
                    EffectScheduler.repeat(0, 4, duration / 4, t -> level.sendParticles(
                            ParticleTypes.PORTAL, pos.x, pos.y + target.getBbHeight() / 2.0F, pos.z,
                            8, 0.6, 0.6, 0.6, -0.5));
                }
                EffectHelpers.boundary(level, player.position(), radius,
                        new DustParticleOptions(0xB050C8, 1.3F), duration);
                player.playSound(SoundEvents.BEACON_ACTIVATE, 2.0F, 0.4F);
                return true;
            }
        };
    }

    /** Reveal aura — passive that makes nearby living entities glow through walls. */
    private static AbilityEffect revealAura() {
        return new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                if (player.tickCount % 40 != 0) {
                    return; // refresh the glow roughly every 2 seconds
                }
                ServerLevel level = ctx.level();
                // The radius is recomputed on every refresh, so changes in the scales take effect
                // within one 40-tick cycle.
                double radius = ctx.param("radius", 24) * ctx.radiusScale() * ctx.levelScale(1.0);
                for (LivingEntity target : EffectHelpers.livingAround(player, radius)) {
                    // The 80-tick glow outlasts the 40-tick refresh period, so a target that stays
                    // in range keeps glowing without gaps.
                    EffectHelpers.applyEffect(target, "glowing", 0, 80);
                    if (isDangerous(target)) {
                        // Tint the outline red via a team so hostiles ring red through walls.
                        tintOutlineRed(level, target);
                    }
                }
                // A faint anchor particle at the power-holder.
                level.sendParticles(ParticleTypes.END_ROD,
                        player.getX(), player.getY() + player.getEyeHeight(), player.getZ(),
                        4, 0.4, 0.2, 0.4, 0.02);
            }
        };
    }

    /** Truly dangerous: aggressive mob, or another player with a villain alignment. */
    private static boolean isDangerous(LivingEntity target) {
        // Any entity implementing Enemy counts as dangerous, whatever it is currently doing.
        if (target instanceof Enemy) {
            return true;
        }
        if (target instanceof ServerPlayer p) {
            // A one-element array lets the lambda write a result, since the lambda cannot assign a
            // local directly; the value stays false if the callback never runs.
            boolean[] villain = {false};
            // An alignment strictly below -50 counts as villainous, so exactly -50 does not.
            PlayerPowersEvents.withPowers(p, pp -> villain[0] = pp.alignment() < -50);
            return villain[0];
        }
        return false;
    }

    /** Put the entity on a shared red-team so its glow outline renders red. */
    private static void tintOutlineRed(ServerLevel level, LivingEntity target) {
        // The team is looked up by name on each call and created with the red colour only the
        // first time, so every tinted entity shares one team.
        ServerScoreboard sb = level.getScoreboard();
        PlayerTeam team = sb.getPlayerTeam(HOSTILE_GLOW_TEAM);
        if (team == null) {
            team = sb.addPlayerTeam(HOSTILE_GLOW_TEAM);
            team.setColor(Optional.of(TeamColor.RED));
        }
        PlayerTeam current = target.getTeam();
        // An entity already on any other team is left untouched; it glows in that team's colour
        // and gets no stamp or scheduled removal.
        if (current != null && current != team) {
            return; // don't steal their real team colour
        }
        // Scoreboard membership is keyed by the scoreboard name, so the name is captured now for
        // the delayed removal.
        final String name = target.getScoreboardName();
        final PlayerTeam red = team;
        sb.addPlayerToTeam(name, red);
        final long stamp = level.getGameTime();
        // The stamp is the game time of this tint; a later refresh overwrites it, so only the
        // newest scheduled removal still finds a matching entry.
        RED_TINT_STAMPS.put(name, stamp);
        // The 85-tick removal runs just after the 80-tick glow ends. It removes the entity only if
        // it is still on this team, so a team assigned meanwhile is left alone. Each 40-tick
        // refresh adds the entity again, and only the removal from the latest refresh acts.
        EffectScheduler.schedule(85, () -> {
            // Map.remove with both key and value removes the entry only when the stored stamp
            // equals this call's stamp. A refresh made 40 ticks later has replaced it, so this
            // older removal does nothing.
            if (RED_TINT_STAMPS.remove(name, stamp) && sb.getPlayersTeam(name) == red) {
                sb.removePlayerFromTeam(name, red);
            }
        });
    }

    /**
     * The team name shared by every red-tinted reveal target; tintOutlineRed creates the team with
     * this name if it is missing.
     */
    private static final String HOSTILE_GLOW_TEAM = "hg_reveal_hostile";

    /**
     * Maps a scoreboard name to the game time of its latest red tint; entries are removed by the
     * matching 85-tick task.
     */
    private static final Map<String, Long> RED_TINT_STAMPS = new HashMap<>();

    /** Pull enemies into a gravity vortex, periodically crushing them. */
    private static AbilityEffect gravityVortex() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                double radius = ctx.param("radius", 12) * ctx.radiusScale() * ctx.levelScale(0.7);
                // Pull scales with power but not with level, unlike the radius and crush damage.
                double pull = ctx.param("pull", 0.35) * ctx.powerScale();
                double crushDamage = ctx.param("crush_damage", 4) * ctx.powerScale() * ctx.levelScale(1.0);
                // With the default 5 seconds this is 100 ticks, run as 50 updates two ticks apart.
                int duration = (int) (ctx.param("seconds", 5) * 20);
                // The centre is captured once, so the vortex stays where it was cast.
                final Vec3 center = player.position();
                player.playSound(SoundEvents.BEACON_ACTIVATE, 2.0F, 0.6F);
                EffectHelpers.boundary(level, center, radius,
                        new DustParticleOptions(0xB050C8, 1.3F), duration);
                EffectScheduler.repeat(0, 2, duration / 2, tick -> {
                    for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                            new AABB(center, center).inflate(radius),
                            e -> e != player && e.isAlive())) {
                        // The box search may return entities outside the exact radius, so each
                        // target is checked again against the fixed centre; the centre does not
                        // follow the player after the cast.
                        if (target.position().distanceTo(center) > radius) {
                            continue;
                        }
                        Vec3 toward = center.subtract(target.position());
                        double distance = toward.length();
                        // Closeness runs from 0 at the edge to 1 at the centre, so the added speed
                        // runs from pull times 0.5 up to pull times 1.5; with pull 0.35 that is
                        // 0.175 at the edge.
                        double closeness = 1.0 - distance / radius;
                        // Pull harder the closer the target already is to the centre.
                        target.setDeltaMovement(target.getDeltaMovement()
                                .add(toward.normalize().scale(pull * (0.5 + closeness))));
                        // Setting hurtMarked makes the server send the changed velocity to
                        // clients, so the pull is visible and not just applied server-side.
                        target.hurtMarked = true;
                        // Crush damage lands only on every fifth run, and only for targets within
                        // 3 blocks of the centre; at a two-tick step that is once per 10 ticks.
                        if (tick % 5 == 0 && toward.length() < 3.0) {
                            EffectHelpers.damage(level, player, target, crushDamage);
                        }
                    }
                    // tick % 10 cycles the ring from the full radius down toward the centre while
                    // raising it 0.15 per step, so a spiral of portal particles repeats every ten
                    // runs.
                    double spiralRadius = radius * (1.0 - (tick % 10) / 10.0);
                    ring(level, center.add(0, 0.5 + (tick % 10) * 0.15, 0),
                            spiralRadius, ParticleTypes.PORTAL, 2);
                });
                return true;
            }
        };
    }

    /** Summon a tornado vortex at the aimed ground that sucks in, spins and hurls. */
    private static AbilityEffect maelstrom() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                // The vortex centre is the ground point the player aims at, up to cast_range
                // blocks away, or the end of the ray when nothing is hit.
                Vec3 center = aimedGround(player, ctx.param("cast_range", 20.0));
                // Radius, height and damage are fixed at cast time, so later changes in scale do
                // not affect a running vortex.
                double radius = ctx.param("radius", 12) * ctx.radiusScale() * ctx.levelScale(0.6);
                double height = ctx.param("height", 18) * ctx.levelScale(0.5);
                double damage = ctx.param("damage", 6) * ctx.powerScale() * ctx.levelScale(1.0);
                int duration = (int) (ctx.param("seconds", 8) * 20);
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 2.0F, 0.6F);
                EffectHelpers.boundary(level, center, radius,
                        new DustParticleOptions(WATER_DUST, 1.4F), duration);
                EffectScheduler.repeat(0, 2, duration / 2, tick -> {
                    // The wider search (radius + 8) around the aimed centre still catches entities
                    // lifted above the vortex, because the real test is horizontal distance from
                    // the aimed centre.
                    for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                            new AABB(center, center).inflate(radius + 8), LivingEntity::isAlive)) {
                        Vec3 rel = target.position().subtract(center);
                        Vec3 horiz = new Vec3(rel.x, 0, rel.z);
                        // Only horizontal distance decides membership, so an entity lifted high
                        // above the centre is still held by the vortex.
                        if (horiz.length() > radius || target == player) {
                            continue;
                        }
                        // Inward pull + tangential spin (the vortex) + an updraft that lifts them.
                        Vec3 inward = horiz.normalize().scale(-0.25);
                        // Rotating the horizontal offset by 90 degrees, from (x, z) to (-z, x),
                        // gives a tangent, so every caught entity circles the centre the same way.
                        Vec3 spin = new Vec3(-horiz.z, 0, horiz.x).normalize().scale(0.45);
                        // The updraft stops above 60% of the height, so with height 18 and
                        // levelScale 1 entities rise to about 10.8 blocks above the centre and
                        // then only circle.
                        double lift = rel.y < height * 0.6 ? 0.28 : 0.0;
                        // Scaling the existing velocity by 0.7 first damps momentum each run, so
                        // inward, spin and lift settle into a steady orbit instead of building up
                        // without limit.
                        target.setDeltaMovement(target.getDeltaMovement().scale(0.7)
                                .add(inward.add(spin).add(0, lift, 0)));
                        target.hurtMarked = true;
                        // Damage lands on every tenth run, which at the two-tick step is once per
                        // 20 ticks.
                        if (tick % 10 == 0) {
                            EffectHelpers.damage(level, player, target, damage);
                        }
                    }
                    spawnTornadoParticles(level, center, radius, height, tick);
                });
                return true;
            }
        };
    }

    /** A column of spiralling water/cloud particles rising up the vortex. */
    private static void spawnTornadoParticles(ServerLevel level, Vec3 center, double radius,
                                              double height, int tick) {
        for (int i = 0; i < 14; i++) {
            // One random height fraction per particle sets both its height and how wide its spiral
            // is there.
            double t = level.getRandom().nextDouble(); // 0 bottom .. 1 top
            double y = t * height;
            // Example: with radius 12 a particle at the top (t = 1) orbits at 1 + 7.2 = 8.2
            // blocks, while one at the bottom orbits at 1 block.
            double r = 1.0 + t * radius * 0.6; // widens toward the top
            // The angle advances with tick for rotation, spaces the 14 particles evenly around the
            // circle, and twists with height by t times 6 radians.
            double angle = tick * 0.5 + i * (2 * Math.PI / 14) + t * 6.0;
            level.sendParticles(i % 3 == 0 ? ParticleTypes.SPLASH : ParticleTypes.CLOUD,
                    center.x + Math.cos(angle) * r, center.y + y, center.z + Math.sin(angle) * r,
                    2, 0.1, 0.1, 0.1, 0.02);
        }
        level.sendParticles(ParticleTypes.BUBBLE, center.x, center.y + 0.5, center.z,
                8, radius * 0.3, 0.3, radius * 0.3, 0.1);
    }

    /** Summon-water dash — explodes forward with a burst of water, launching through the air. */
    private static AbilityEffect waterDash() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                // Example: speed 2.2 with mobilityScale 1 and levelScale(0.6) at 1.0 launches the
                // player at 2.2 along the look vector, plus 0.25 upward.
                double strength = ctx.param("speed", 2.2) * ctx.mobilityScale() * ctx.levelScale(0.6);
                double damage = ctx.param("damage", 0) * ctx.powerScale() * ctx.levelScale(0.8);
                Vec3 look = player.getLookAngle();
                EffectHelpers.launch(player, look.scale(strength).add(0, 0.25, 0));
                // Negate the fall damage from the launch.
                AbilityExecutor.grantFallProtection(player, 200);
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.0F, 1.6F);
                player.fallDistance = 0;
                // Twelve runs one tick apart follow the player's live position, so the spray
                // trails the dash.
                EffectScheduler.repeat(0, 1, 12, tick -> {
                    level.sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 0.6, player.getZ(),
                            12, 0.4, 0.4, 0.4, 0.15);
                    level.sendParticles(ParticleTypes.BUBBLE, player.getX(), player.getY() + 0.6, player.getZ(),
                            6, 0.3, 0.3, 0.3, 0.05);
                    if (damage > 0) {
                        // Damage is checked on every one of the 12 runs, so an entity that stays
                        // within 2 blocks of the dashing player can be hit and knocked back
                        // several times.
                        for (LivingEntity target : EffectHelpers.livingAround(player, 2.0)) {
                            EffectHelpers.damage(level, player, target, damage);
                            EffectHelpers.knockback(target, player.position(), 1.2, 0.4);
                        }
                    }
                });
                return true;
            }
        };
    }

    /**
     * RGB colours for DustParticleOptions, used by the frost, water and solar effects in this
     * file.
     */
    private static final int FROST_DUST = 0x9FDDFF;
    private static final int WATER_DUST = 0x3C78FF;
    private static final int SOLAR_DUST = 0xFFC83C;

    /**
     * Frost domain — ice dome. The ground inside is frozen, rings of frost shards
     * rise off the ground into a dome, and anything caught inside is slowed
     * and chipped.
     */
    private static AbilityEffect frostDomain() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                double radius = ctx.param("radius", 10) * ctx.radiusScale() * ctx.levelScale(0.6);
                // Example: 8 seconds times 20 with levelScale(0.4) at 1.0 is 160 ticks, run as 80
                // updates.
                int duration = (int) (ctx.param("seconds", 8) * 20 * ctx.levelScale(0.4));
                double damagePerSecond = ctx.param("damage", 4) * ctx.powerScale() * ctx.levelScale(1.0);
                final Vec3 center = player.position();
                DustParticleOptions dust = new DustParticleOptions(FROST_DUST, 1.4F);

                // Freeze the actual terrain and its blocks.
                TerrainEffects.freeze(level, center, radius);
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.5F, 1.8F);
                EffectHelpers.boundary(level, center, radius, dust, duration);

                EffectScheduler.repeat(0, 2, duration / 2, tick -> {
                    // A dome of frost: several latitude rings of shards
                    // rising off the ground.
                    for (int band = 0; band < 3; band++) {
                        double y = 0.4 + band * 1.6;
                        // The bands sit at heights 0.4, 2.0 and 3.6. With radius 10 the divisor is
                        // 4.5, giving band radii of about 9.96, 9.03 and 6.97, which narrow into a
                        // dome.
                        double bandRadius = radius * Math.cos(y / (radius * 0.45));
                        // For small domes the cosine goes negative and the band is skipped; with
                        // radius 2 the divisor is 0.9, so only the lowest band (cos 0.44, about
                        // 1.8 blocks) is drawn.
                        if (bandRadius <= 0) {
                            continue;
                        }
                        // Each band turns 0.12 radians per run and starts 2.1 radians from the
                        // previous band, so the shards of different bands do not line up.
                        double spin = tick * 0.12 + band * 2.1;
                        for (int i = 0; i < 6; i++) {
                            double angle = spin + i * (Math.PI * 2 / 6);
                            level.sendParticles(dust,
                                    center.x + Math.cos(angle) * bandRadius,
                                    center.y + y,
                                    center.z + Math.sin(angle) * bandRadius,
                                    1, 0.05, 0.05, 0.05, 0.0);
                        }
                    }
                    // A cold fog inside the dome.
                    for (int i = 0; i < 8; i++) {
                        double angle = level.getRandom().nextDouble() * 2 * Math.PI;
                        double distance = level.getRandom().nextDouble() * radius;
                        level.sendParticles(ParticleTypes.SNOWFLAKE,
                                center.x + Math.cos(angle) * distance,
                                center.y + level.getRandom().nextDouble() * 3.5,
                                center.z + Math.sin(angle) * distance,
                                1, 0.1, 0.1, 0.1, 0.02);
                    }

                    // Every fifth run, ten ticks apart at the two-tick step, applies half the
                    // per-second damage, giving the configured damage per 20 ticks.
                    if (tick % 5 == 0) {
                        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                                new AABB(center, center).inflate(radius),
                                e -> e != player && e.isAlive() && e.position().distanceTo(center) <= radius)) {
                            // Frozen ticks are raised to at least 60 past the freeze threshold but
                            // never lowered, so an entity already frozen longer keeps its value.
                            target.setTicksFrozen(Math.max(target.getTicksFrozen(),
                                    target.getTicksRequiredToFreeze() + 60));
                            EffectHelpers.applyEffect(target, "slowness", 3, 40);
                            EffectHelpers.damage(level, player, target, damagePerSecond / 2.0);
                        }
                    }
                });
                return true;
            }
        };
    }

    /** Water beam — a jet of water blasting forward, hitting everything along the line. */
    private static AbilityEffect waterBeam() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                double range = ctx.param("range", 14) * ctx.levelScale(0.5);
                double damage = ctx.param("damage", 6) * ctx.powerScale() * ctx.levelScale(1.0);
                double knockback = ctx.param("knockback", 2) * ctx.powerScale();
                DustParticleOptions dust = new DustParticleOptions(WATER_DUST, 1.6F);

                // The beam starts 0.6 blocks ahead of the eyes; both the particles and the hit
                // test are measured from this point and the fixed look vector.
                Vec3 eye = player.getEyePosition().add(player.getLookAngle().scale(0.6));
                Vec3 look = player.getLookAngle();
                Vec3 end = eye.add(look.scale(range));

                EffectScheduler.repeat(0, 2, 3, tick -> {
                    // Three particle points per block: range 14 gives 42 steps and 43 points,
                    // about a third of a block apart.
                    int steps = (int) (range * 3);
                    for (int i = 0; i <= steps; i++) {
                        Vec3 point = eye.add(look.scale(range * i / steps));
                        level.sendParticles(ParticleTypes.SPLASH, point.x, point.y, point.z,
                                3, 0.12, 0.12, 0.12, 0.05);
                        if (i % 2 == 0) {
                            level.sendParticles(dust, point.x, point.y, point.z, 1,
                                    0.08, 0.08, 0.08, 0.0);
                        }
                        // The three runs take turns with tick 0, 1 and 2, so each run puts bubbles
                        // on a different third of the points.
                        if (i % 3 == tick) {
                            level.sendParticles(ParticleTypes.BUBBLE, point.x, point.y, point.z,
                                    1, 0.05, 0.05, 0.05, 0.02);
                        }
                    }
                });

                // The hits are decided once at cast time and do not wait for the particle runs;
                // the search radius of range + 2 only gathers candidates.
                for (LivingEntity target : EffectHelpers.livingAround(player, range + 2.0)) {
                    Vec3 rel = target.position().add(0, target.getBbHeight() / 2.0F, 0).subtract(eye);
                    // Projecting the offset to the target's mid-height onto the unit look vector
                    // gives how far along the beam it sits; the rejection gives its distance from
                    // the beam line.
                    double along = rel.dot(look);
                    // Example: a target 10 blocks along and 1 block off the line is hit with range
                    // 14, while one 1.5 blocks off, or behind the start point, is skipped.
                    if (along < 0 || along > range || rel.subtract(look.scale(along)).length() > 1.4) {
                        continue;
                    }
                    EffectHelpers.damage(level, player, target, damage);
                    target.setDeltaMovement(target.getDeltaMovement()
                            .add(look.x * knockback * 0.5, 0.3, look.z * knockback * 0.5));
                    target.hurtMarked = true;
                }
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.0F, 1.8F);
                return true;
            }
        };
    }

    /**
     * Solar core — a flying sphere of solar plasma that grows over two seconds,
     * burns and damages everything it touches, melts terrain, and bursts when it
     * burns out.
     */
    private static AbilityEffect solarCoreOrb() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                double maxSize = ctx.param("max_size", 8.0) * ctx.radiusScale();
                double damage = ctx.param("damage", 12) * ctx.powerScale() * ctx.levelScale(1.0);
                double speed = ctx.param("speed", 0.45);
                // The lifetime is a run count, one per tick at step 1, so the default of 120 lasts
                // about 6 seconds.
                int lifetime = (int) ctx.param("lifetime", 120);
                int growTicks = 40; // expand over 2 seconds
                DustParticleOptions dust = new DustParticleOptions(SOLAR_DUST, 2.0F);

                Vec3 look = player.getLookAngle();
                // Starting maxSize + 1 blocks ahead keeps the full-grown sphere from enclosing the
                // caster at launch.
                Vec3 start = player.getEyePosition().add(look.scale(maxSize + 1.0));
                // A one-element array holds the moving position, because the scheduled lambda
                // cannot reassign a captured local.
                final Vec3[] position = {start};

                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 3.0F, 0.5F);
                player.playSound(SoundEvents.BLAZE_SHOOT, 2.0F, 0.3F);

                EffectScheduler.repeat(0, 1, lifetime, tick -> {
                    // The orb moves along the look vector captured at cast time; with speed 0.45
                    // and 120 runs it travels 54 blocks past its start.
                    position[0] = position[0].add(look.scale(speed));
                    Vec3 pos = position[0];
                    // Grow from 1 to maxSize over the first growTicks, then hold.
                    double size = 1.0 + (maxSize - 1.0) * Math.min(1.0, tick / (double) growTicks);

                    // Hollow sphere shell of solar plasma — scale count with area.
                    int shellParticles = (int) Math.min(220, 6 * size * size);
                    for (int i = 0; i < shellParticles; i++) {
                        double theta = level.getRandom().nextDouble() * 2 * Math.PI;
                        // Taking phi from acos of a uniform value in [-1, 1] spreads the points
                        // evenly over the sphere, and the 0.8 to 1.2 radius factor gives the shell
                        // thickness.
                        double phi = Math.acos(2 * level.getRandom().nextDouble() - 1);
                        double r = size * (0.8 + level.getRandom().nextDouble() * 0.4);
                        double x = pos.x + r * Math.sin(phi) * Math.cos(theta);
                        double y = pos.y + r * Math.cos(phi);
                        double z = pos.z + r * Math.sin(phi) * Math.sin(theta);
                        level.sendParticles(i % 4 == 0 ? dust : ParticleTypes.FLAME,
                                x, y, z, 1, 0.05, 0.05, 0.05, 0.01);
                    }
                    if (tick % 5 == 0) {
                        level.sendParticles(ParticleTypes.LAVA, pos.x, pos.y, pos.z,
                                (int) size, size * 0.4, size * 0.4, size * 0.4, 0.0);
                    }
                    // Melt the surrounding terrain.
                    if (tick % 2 == 0) {
                        // Melting runs every other tick at three quarters of the current size, so
                        // it widens as the orb grows.
                        TerrainEffects.melt(level, pos, size * 0.75);
                    }
                    // Every half second: flare that burns everything nearby.
                    if (tick % 10 == 0) {
                        // The flare reaches one block past the shell, and the box search is
                        // narrowed by exact distance from the orb's current position.
                        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                                new AABB(pos, pos).inflate(size + 1.0),
                                e -> e != player && e.isAlive()
                                        && e.position().distanceTo(pos) <= size + 1.0)) {
                            EffectHelpers.damage(level, player, target, damage);
                            // Fire ticks are set to 100 and not added to, so repeated flares keep
                            // resetting the burn instead of stacking it.
                            target.setRemainingFireTicks(100);
                        }
                        level.playSound(null, pos.x, pos.y, pos.z,
                                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.2F, 0.4F);
                    }
                    // Final burst when it burns out.
                    if (tick == lifetime - 1) {
                        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y, pos.z,
                                3, 1.0, 1.0, 1.0, 0.0);
                        level.playSound(null, pos.x, pos.y, pos.z,
                                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 3.0F, 0.4F);
                        // Burst candidates are gathered within 64 blocks of the player, not the
                        // orb, and then filtered to 1.5 times the orb's size around its final
                        // position.
                        for (LivingEntity target : EffectHelpers
                                .livingAround(player, 64.0)) {
                            if (target.position().distanceTo(pos) <= size * 1.5) {
                                EffectHelpers.damage(level, player, target, damage * 1.5);
                            }
                        }
                    }
                });
                return true;
            }
        };
    }

    /** Geo hero landing — leap into the air, then slam down for an expanding crater shockwave. */
    private static AbilityEffect leapSlam() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                double jump = ctx.param("jump", 2.2);
                // The crater radius and damage are captured here and passed unchanged to slam when
                // the player lands.
                double craterRadius = ctx.param("crater_radius", 8) * ctx.radiusScale() * ctx.levelScale(0.8);
                double damage = ctx.param("damage", 20) * ctx.powerScale() * ctx.levelScale(1.0);
                int quakeSeconds = (int) ctx.param("quake_seconds", 5);
                // Aim the leap at a ground point up to cast_range away.
                final Vec3 target = aimedGround(player, ctx.param("cast_range", 40.0));
                Vec3 to = new Vec3(target.x - player.getX(), 0, target.z - player.getZ());
                // Horizontal kick toward the aimed ground; the jump supplies the height.
                Vec3 horiz = to.length() > 0.5 ? to.normalize().scale(Math.min(1.2, to.length() * 0.05)) : Vec3.ZERO;
                EffectHelpers.launch(player, horiz.add(0, jump, 0));
                // Negate the fall damage from the launch and the landing.
                AbilityExecutor.grantFallProtection(player, 300);
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 2.0F, 0.5F);
                player.fallDistance = 0;

                // The watcher starts after 10 ticks and checks every 2 ticks for up to 80 runs. An
                // anonymous IntConsumer is used so it can keep a mutable done flag across runs.
                EffectScheduler.repeat(10, 2, 80, new IntConsumer() {
                    private boolean done;
                    @Override
                    public void accept(int tick) {
                        // After the slam, or if the player dies, the remaining runs do nothing.
                        if (done || !player.isAlive()) {
                            return;
                        }
                        player.fallDistance = 0;
                        // The tick > 3 guard ignores the first few checks, so a player still on
                        // the ground right after the launch does not slam at once.
                        if (player.onGround() && tick > 3) {
                            done = true;
                            slam(level, player, craterRadius, damage, quakeSeconds);
                            return;
                        }
                        // Steer toward the aimed ground until we touch down.
                        Vec3 toT = new Vec3(target.x - player.getX(), 0, target.z - player.getZ());
                        // Steering stops within 1.5 blocks of the target. Further out, the
                        // horizontal speed is 12% of the distance, capped at 1.1, and vertical
                        // velocity is kept so gravity still brings the player down.
                        if (toT.length() > 1.5) {
                            double s = Math.min(1.1, toT.length() * 0.12);
                            Vec3 cur = player.getDeltaMovement();
                            Vec3 d = toT.normalize().scale(s);
                            player.setDeltaMovement(d.x, cur.y, d.z);
                            player.hurtMarked = true;
                        }
                        level.sendParticles(ParticleTypes.LARGE_SMOKE,
                                player.getX(), player.getY(), player.getZ(), 2, 0.2, 0.2, 0.2, 0.01);
                    }
                });
                return true;
            }
        };
    }

    /** Slam impact: a deafening boom, an expanding crater shockwave, then a rumbling aftershock. */
    static void slam(ServerLevel level, ServerPlayer player, double craterRadius,
                     double damage, int quakeSeconds) {
        // The impact point is the player's position when slam runs, not the aimed point, so an
        // early landing cracks the ground where the player is.
        Vec3 impact = player.position();
        // Deafening boom and a shockwave burst at the impact point.
        level.playSound(null, impact.x, impact.y, impact.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 4.0F, 0.3F);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, impact.x, impact.y, impact.z,
                2, 1.0, 0.5, 1.0, 0.0);
        // Carve a real crater into the terrain.
        TerrainEffects.crater(level, impact, craterRadius, 4);

        // Three shockwave rings expanding outward.
        for (int wave = 0; wave < 3; wave++) {
            // Three waves start at 0, 8 and 16, so they overlap and sweep outward one behind
            // another.
            final int waveDelay = wave * 8;
            EffectScheduler.repeat(waveDelay, 1, 16, tick -> {
                // Example: craterRadius 8 gives steps of 0.8, so the ring goes from 0.8 at tick 0
                // to 12.8, that is 1.6 times the crater radius, at tick 15.
                double ringRadius = ((tick + 1) * (craterRadius * 1.6 / 16.0));
                ring(level, impact.add(0, 0.4, 0), ringRadius, ParticleTypes.EXPLOSION, 1);
                ring(level, impact.add(0, 0.6, 0), ringRadius, ParticleTypes.LARGE_SMOKE, 1);
                // Candidates are gathered around the player, but the hit test measures distance
                // from the fixed impact point.
                for (LivingEntity target : EffectHelpers.livingAround(player, ringRadius + 1.5)) {
                    double distance = target.position().distanceTo(impact);
                    // A target is hit while it sits within 1.5 blocks of the ring. With 0.8-block
                    // steps a still target stays in that 3-block band for several runs of each
                    // wave, taking damage and knockback each time.
                    if (Math.abs(distance - ringRadius) <= 1.5) {
                        EffectHelpers.damage(level, player, target, damage);
                        EffectHelpers.knockback(target, impact, 1.6, 0.9);
                    }
                }
            });
        }

        // Rumbling aftershock: low booms and continuing quakes for quake_seconds.
        EffectHelpers.boundary(level, impact, craterRadius * 1.6,
                new DustParticleOptions(0x8A7A5A, 1.3F), quakeSeconds * 20);
        // The aftershock starts after 10 ticks and runs every 5 ticks for quakeSeconds × 4 runs,
        // which fills quakeSeconds seconds, matching the boundary's quakeSeconds × 20 ticks.
        EffectScheduler.repeat(10, 5, quakeSeconds * 4, tick -> {
            level.playSound(null, impact.x, impact.y, impact.z,
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.6F, 0.3F);
            for (int i = 0; i < 10; i++) {
                double angle = level.getRandom().nextDouble() * 2 * Math.PI;
                double distance = level.getRandom().nextDouble() * craterRadius * 1.6;
                level.sendParticles(ParticleTypes.LARGE_SMOKE,
                        impact.x + Math.cos(angle) * distance, impact.y + 0.4,
                        impact.z + Math.sin(angle) * distance, 1, 0.1, 0.2, 0.1, 0.01);
            }
            // Aftershocks jolt grounded entities.
            if (tick % 4 == 0) {
                for (LivingEntity target : EffectHelpers.livingAround(player, craterRadius * 1.6)) {
                    if (target.onGround()) {
                        EffectHelpers.damage(level, player, target, damage * 0.15);
                    }
                }
            }
        });
    }

    /** Excavate — carve out the terrain around the aimed ground point. */
    private static AbilityEffect excavate() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // Only this radius and the aimed point shape the cut; the carving itself is done
                // by TerrainEffects.excavate.
                double radius = ctx.param("radius", 4) * ctx.radiusScale() * ctx.levelScale(1.0);
                // With nothing in reach, the point cast_range blocks along the look ray is used,
                // so the cut can happen in mid-air.
                Vec3 target = aimedGround(player, ctx.param("cast_range", 24.0));
                TerrainEffects.excavate(ctx.level(), target, radius);
                ctx.level().playSound(null, target.x, target.y, target.z,
                        SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.5F, 0.8F);
                return true;
            }
        };
    }

    /** Spawn a lightning bolt (with real damage) at a world position. */
    private static void strikeLightningAt(ServerLevel level, Vec3 pos, ServerPlayer owner, float damage) {
        // create can return null, in which case nothing is spawned and the strike is silently
        // skipped.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        if (bolt != null) {
            bolt.snapTo(pos.x, pos.y, pos.z);
            // Setting the cause and marking ownership both tie the bolt to the casting player
            // before it enters the world.
            bolt.setCause(owner);
            bolt.setDamage(damage);
            EffectHelpers.markOwned(bolt, owner);
            level.addFreshEntity(bolt);
        }
    }

    /** Ray from the player's eyes to the terrain they're aiming at (or a max-range point if the sky). */
    static Vec3 aimedGround(ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 max = eye.add(player.getLookAngle().scale(range));
        // OUTLINE stops on block outline shapes and Fluid.ANY stops on any fluid, so aiming at
        // water returns its surface.
        BlockHitResult hit = player.level().clip(new ClipContext(eye, max,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, player));
        // A miss returns the full-range point along the look ray, so callers always get a position
        // even when aiming at the sky.
        return hit.getType() == HitResult.Type.MISS ? max : hit.getLocation();
    }

    /** Spawn particles around a horizontal ring. */
    private static void ring(ServerLevel level, Vec3 center, double radius, ParticleOptions particle, int perPoint) {
        // A radius of zero or less draws nothing, which covers the last steps of shrinking rings.
        if (radius <= 0) {
            return;
        }
        // About seven points per block of radius with a floor of ten: radius 1 gives 10 points and
        // radius 5 gives 35.
        int points = (int) Math.max(10, radius * 7);
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            level.sendParticles(particle,
                    center.x + Math.cos(angle) * radius, center.y, center.z + Math.sin(angle) * radius,
                    perPoint, 0.05, 0.05, 0.05, 0.01);
        }
    }
}
