/*
 * Builds the large set-piece powers and registers fourteen of them under string ids through
 * registerAll. Each effect reads tunable values from EffectContext, multiplies them by the
 * context's power, radius, mobility or level scales, applies its immediate impact, and hands timed
 * work (strikes, pulls, damage ticks, particles) to EffectScheduler as delayed or repeating
 * callbacks. Those callbacks capture locals such as the cast centre, so later ticks act on values
 * fixed at cast time. RED_TAGS is the one piece of shared state; it coordinates the reveal aura's
 * delayed team removals. slam and aimedGround are package-visible so LeapSlamEffect and
 * LeapSlamTicker can use them.
 */
package com.alvevo.herogenesis.ability;

import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.powerfx.HeroField;
import com.alvevo.herogenesis.powerfx.HeroFireball;
import com.alvevo.herogenesis.powerfx.HeroFrostDome;
import com.alvevo.herogenesis.powerfx.HeroShockwave;
import com.alvevo.herogenesis.powerfx.HeroSolarCore;
import com.alvevo.herogenesis.powerfx.HeroTimePrison;
import com.alvevo.herogenesis.powerfx.HeroTornado;
import com.alvevo.herogenesis.powerfx.HeroWaterBeam;
import com.alvevo.herogenesis.powerfx.HeroWorldbreakerImpact;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;

/**
 * Spectacle powers: large set-piece effects such as lightning storms, tornadoes, gravity vortexes,
 * water beams and the Leap Slam.
 */
final class SpectacleEffects {

    /**
     * Packed RGB colour given to DustParticleOptions for the frost domain's dome bands.
     */
    private static final int FROST_DUST = 0x9FDDFF;
    /**
     * The melt radius sits just inside the star's current size, while the damage radius reaches
     * beyond it. For example, at size 8 the melt radius is 7.36 and the burn radius is 8 × 1.18 +
     * 1 = 10.44.
     */
    private static final double SOLAR_MELT_RADIUS_MULTIPLIER = 0.92;
    private static final double SOLAR_DAMAGE_RADIUS_MULTIPLIER = 1.18;
    /**
     * Length in ticks of the collapse warning window, used to normalise progress in
     * spawnSolarCollapsePulse. solarCoreOrb pulses while 20 or fewer ticks remain.
     */
    private static final int SOLAR_COLLAPSE_WARNING_TICKS = 20;
    /**
     * Scoreboard team that reveal aura creates on first use and colours red. Members' glowing
     * outlines take the team colour.
     */
    private static final String HOSTILE_GLOW_TEAM = "hg_reveal_hostile";
    /**
     * Latest red tag per scoreboard name; only the removal scheduled by that tag may untag.
     */
    private static final Map<String, Object> RED_TAGS = new HashMap<>();

    private SpectacleEffects() {
    }

    /**
     * Hands each effect to the sink paired with its id string. Each factory call builds a new
     * effect object, so instances are not shared between ids.
     */
    static void registerAll(BiConsumer<String, AbilityEffect> out) {
        out.accept("explosive_projectile", explosiveProjectile());
        out.accept("lightning_smite", lightningSmite());
        out.accept("storm", storm());
        out.accept("chrono_freeze", chronoFreeze());
        out.accept("gravity_lock", gravityLock());
        out.accept("gravity_vortex", gravityVortex());
        out.accept("maelstrom", maelstrom());
        out.accept("water_dash", waterDash());
        out.accept("leap_slam", leapSlam());
        out.accept("excavate", excavate());
        out.accept("reveal_aura", revealAura());
        out.accept("frost_domain", frostDomain());
        out.accept("water_beam", waterBeam());
        out.accept("solar_core_orb", solarCoreOrb());
    }

    /**
     * Fires count fireballs. The first goes straight along the look vector; the later ones are
     * jittered by up to ±spread/2 horizontally and ±spread/4 vertically, then renormalised. Shot i
     * is scheduled i × volley_interval ticks after the cast. Power is rounded to an int: for
     * example, 1.0 × powerScale 1.5 × levelScale 1.0 gives 1.5, which rounds to 2.
     */
    private static AbilityEffect explosiveProjectile() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                int count = (int) ctx.param("count", 1);
                double spread = ctx.param("spread", 0.15);
                int power = (int) Math.round(ctx.param("explosion_power", 1.0) * ctx.powerScale() * ctx.levelScale(1.0));
                for (int i = 0; i < count; i++) {
                    Vec3 direction = player.getLookAngle();
                    if (i > 0) { // fan spread for multi-shot
                        direction = direction.add(
                                (player.getRandom().nextDouble() - 0.5) * spread,
                                (player.getRandom().nextDouble() - 0.5) * spread * 0.5,
                                (player.getRandom().nextDouble() - 0.5) * spread).normalize();
                    }
                    // The loop variable is reassigned, so a final copy is needed for the scheduled
                    // lambda to capture it.
                    final Vec3 shotDir = direction;
                    EffectScheduler.schedule(i * (int) ctx.param("volley_interval", 3), () -> {
                        HeroFireball fireball = new HeroFireball(ctx.level(), player, shotDir, power);
                        // The eye position is read when the shot fires, so delayed volleys follow
                        // the player's current position but keep the direction chosen at cast
                        // time. Spawning 2.5 blocks ahead keeps the fireball clear of the caster.
                        fireball.setPos(player.getEyePosition().add(shotDir.scale(2.5)));
                        EffectHelpers.markOwned(fireball, player);
                        ctx.level().addFreshEntity(fireball);
                        player.playSound(SoundEvents.FIRECHARGE_USE, 1.0F, 0.8F);
                    });
                }
                return true;
            }
        };
    }

    /**
     * Picks a target by exact raycast first, then falls back to the closest living entity within
     * range. Returns false without effects when neither finds one.
     */
    private static AbilityEffect lightningSmite() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                double range = ctx.param("range", 12.0) * ctx.levelScale(0.8);
                LivingEntity target = EffectHelpers.raycastLiving(player, range);
                if (target == null) {
                    // No precise aim — smite the closest living entity around instead.
                    target = EffectHelpers.livingAround(player, range).stream()
                            .min((a, b) -> Double.compare(a.distanceTo(player), b.distanceTo(player)))
                            .orElse(null);
                }
                if (target == null) {
                    return false; // nothing to smite
                }
                // The bolt's own damage scales only with powerScale (5 at scale 1). The optional
                // damage parameter adds a separate hit that also uses levelScale and is skipped
                // when it is not positive.
                strikeLightningAt(ctx.level(), target.position(), player, (float) (5.0 * ctx.powerScale()));
                double bonusDamage = ctx.param("damage", 0.0) * ctx.powerScale() * ctx.levelScale(1.0);
                if (bonusDamage > 0) {
                    EffectHelpers.damage(ctx.level(), player, target, bonusDamage);
                }
                return true;
            }
        };
    }

    private static AbilityEffect storm() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                // Calls down a fixed number of bolts at random points in a disc around the cast
                // position, one every interval ticks. For example, 10 strikes at interval 4 take
                // about 40 ticks.
                int strikes = (int) Math.round(ctx.param("strikes", 10) * ctx.levelScale(1.0));
                double radius = ctx.param("radius", 10.0) * ctx.radiusScale() * ctx.levelScale(0.6);
                int interval = (int) ctx.param("interval", 4);
                Vec3 center = player.position();
                player.playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 3.0F, 0.7F);
                // A field covers the strike area for the whole duration of the storm.
                HeroField.spawn(level, center.add(0, 0.04, 0), 3, (float) radius,
                        Math.max(28, strikes * interval + 12));
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, center.x, center.y + 0.5, center.z,
                        26, radius * 0.28, 0.35, radius * 0.28, 0.05);
                EffectScheduler.repeat(0, interval, strikes, tick -> {
                    double angle = level.getRandom().nextDouble() * Math.PI * 2;
                    // Taking the square root of a uniform value spreads strikes evenly over the
                    // disc's area instead of bunching them near the centre.
                    double distance = Math.sqrt(level.getRandom().nextDouble()) * radius;
                    // The centre is fixed at cast time and y is unchanged, so every bolt lands at
                    // the caster's original height even if the caster moves away.
                    Vec3 spot = center.add(Math.cos(angle) * distance, 0, Math.sin(angle) * distance);
                    strikeLightningAt(level, spot, player, (float) (5.0 * ctx.powerScale()));
                });
                return true;
            }
        };
    }

    /**
     * Freezes everything in a sphere around the cast point and keeps scanning so newcomers are
     * frozen too. Returns false and schedules nothing when the area is empty at cast time.
     */
    private static AbilityEffect chronoFreeze() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                double radius = ctx.param("radius", 12.0) * ctx.radiusScale() * ctx.levelScale(0.7);
                // Duration in ticks is seconds × 20 × levelScale(0.5). For example, 8 seconds at
                // scale 1 gives 160 ticks.
                int duration = (int) (ctx.param("seconds", 8) * 20 * ctx.levelScale(0.5));
                Vec3 center = player.position();
                if (EffectHelpers.livingAround(level, player, center, radius).isEmpty()) {
                    // Nothing nearby to lock in stasis.
                    return false;
                }
                double damage = ctx.param("damage", 0.0) * ctx.powerScale() * ctx.levelScale(1.0);
                int scanInterval = 5;
                // One scan every 5 ticks across the duration, with at least one scan. For example,
                // 160 ticks gives 32 scans.
                int scans = Math.max(1, duration / scanInterval);
                // Scan for newcomers for the duration — anyone stepping into the field gets frozen.
                EffectScheduler.repeat(0, scanInterval, scans, tick -> {
                    // tick × scanInterval is treated as the ticks elapsed, so a late arrival is
                    // frozen only for what is left. For example, at scan 10 of 160 ticks it gets
                    // 110 ticks. Scans with nothing left do nothing.
                    int remaining = duration - tick * scanInterval;
                    if (remaining <= 0) return;
                    for (LivingEntity target : EffectHelpers.livingAround(level, player, center, radius)) {
                        // Skipping entities that are already frozen stops each scan from
                        // restarting a victim's freeze, stacking another prison on them or
                        // damaging them again.
                        if (ChronoFreezeTracker.isFrozen(target)) continue;
                        ChronoFreezeTracker.freeze(level, target, remaining);
                        // A prison prop around each newly caught victim for the rest of the freeze.
                        HeroTimePrison.spawn(level, target.position(),
                                Math.max(0.6F, target.getBbHeight() / 2), remaining);
                        if (damage > 0) {
                            EffectHelpers.damage(level, player, target, damage);
                        }
                    }
                });
                // Lifted 0.05 above the caster's feet. The field and the chain sounds share this
                // point and stay put even if the caster moves.
                Vec3 prisonCenter = player.position().add(0.0, 0.05, 0.0);
                HeroField.spawn(level, prisonCenter, 2, (float) radius, duration);
                level.playSound(null, prisonCenter.x, prisonCenter.y, prisonCenter.z,
                        SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 2.2F, 0.62F);
                // The cast sound is followed by a staged sequence at 10 and 22 ticks (chain hit,
                // then door close plus beacon shut-off) while the field forms.
                EffectScheduler.schedule(10, () -> level.playSound(null, prisonCenter.x, prisonCenter.y, prisonCenter.z,
                        SoundEvents.CHAIN_HIT, SoundSource.PLAYERS, 2.6F, 0.48F));
                EffectScheduler.schedule(22, () -> {
                    level.playSound(null, prisonCenter.x, prisonCenter.y, prisonCenter.z,
                            SoundEvents.IRON_DOOR_CLOSE, SoundSource.PLAYERS, 2.4F, 0.58F);
                    level.playSound(null, prisonCenter.x, prisonCenter.y, prisonCenter.z,
                            SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.8F, 0.42F);
                });
                return true;
            }
        };
    }

    /**
     * One-shot lock. Only entities within radius of the player at cast time are frozen; there is
     * no rescan, and existing freezes are overwritten. Returns false when no one is in range.
     */
    private static AbilityEffect gravityLock() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                double radius = ctx.param("radius", 8.0) * ctx.radiusScale() * ctx.levelScale(0.7);
                int duration = (int) (ctx.param("seconds", 3.0) * 20 * ctx.levelScale(0.5));
                double damage = ctx.param("damage", 6.0) * ctx.powerScale() * ctx.levelScale(1.0);
                List<LivingEntity> targets = EffectHelpers.livingAround(player, radius);
                if (targets.isEmpty()) {
                    return false; // nothing to lock in place
                }
                for (LivingEntity target : targets) {
                    ChronoFreezeTracker.freeze(level, target, duration);
                    if (damage > 0) {
                        EffectHelpers.damage(level, player, target, damage);
                    }
                    final Vec3 pos = target.position();
                    HeroField.spawnTargetLock(level, target, duration);
                    // Each target gets portal particles every 4 ticks for duration/4 runs at its
                    // cast-time position, since pos is captured before scheduling. The particle
                    // height uses the target's current bounding-box height.
                    EffectScheduler.repeat(0, 4, duration / 4, tick -> {
                        level.sendParticles(ParticleTypes.PORTAL, pos.x,
                                pos.y + target.getBbHeight() / 2, pos.z, 8, 0.6, 0.6, 0.6, -0.5);
                    });
                }
                player.playSound(SoundEvents.BEACON_ACTIVATE, 2.0F, 0.4F);
                return true;
            }
        };
    }

    /**
     * A passive effect driven through tick rather than activate. It glows all living entities in
     * range around the holder and outlines dangerous ones in red.
     */
    private static AbilityEffect revealAura() {
        return new AbilityEffect() {
            @Override
            public void tick(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // The aura works every 40 ticks but grants 80 ticks of glowing, so each grant
                // overlaps the next and the glow does not flicker while a target stays in range.
                if (player.tickCount % 40 != 0) return; // re-apply a 4s glowing tag every 2s — stays continuous
                ServerLevel level = ctx.level();
                double radius = ctx.param("radius", 24.0) * ctx.radiusScale() * ctx.levelScale(1.0);
                for (LivingEntity target : EffectHelpers.livingAround(player, radius)) {
                    EffectHelpers.applyEffect(target, "glowing", 0, 80);
                    // Dangerous targets get a red outline; everyone else keeps the default glow colour.
                    if (isDangerous(target)) {
                        tintOutlineRed(level, target);
                    }
                }
                level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + player.getEyeHeight(),
                        player.getZ(), 4, 0.4, 0.2, 0.4, 0.02);
            }
        };
    }

    /** Hostile mobs always count; players count only while villainous (alignment below -50). */
    private static boolean isDangerous(LivingEntity target) {
        // Any mob implementing Enemy counts as dangerous, whatever else it is.
        if (target instanceof Enemy) {
            return true;
        }
        if (target instanceof ServerPlayer other) {
            // A one-element array lets the callback write a result the lambda could not assign to
            // a local. If the callback never runs, the player counts as not dangerous.
            boolean[] villain = {false};
            PlayerPowersEvents.withPowers(other, p -> villain[0] = p.alignment() < -50);
            return villain[0];
        }
        return false;
    }

    /**
     * Tint a target's glow outline red by adding it to a red scoreboard team, and take it out of
     * that team again shortly after the glowing tag lapses.
     */
    private static void tintOutlineRed(ServerLevel level, LivingEntity target) {
        // Adds the target's scoreboard name to the shared red team and schedules its removal 85
        // ticks later.
        ServerScoreboard scoreboard = level.getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(HOSTILE_GLOW_TEAM);
        // The team is created on first use and given the red colour once. Later calls reuse it as
        // found.
        if (team == null) {
            team = scoreboard.addPlayerTeam(HOSTILE_GLOW_TEAM);
            team.setColor(Optional.of(TeamColor.RED));
        }
        // Never overwrite an existing team assignment; the aura only tags entities without another team.
        if (target.getTeam() != null && target.getTeam() != team) {
            return;
        }
        final String name = target.getScoreboardName();
        final PlayerTeam markedTeam = team;
        // Each call gets a fresh identity token that replaces the name's previous one in RED_TAGS.
        // Only the removal holding the current token can untag. For example, tags made at tick 0
        // and tick 40 schedule removals at 85 and 125; the removal at 85 finds the newer token and
        // does nothing, so a target that stays in range stays red.
        final Object tag = new Object();
        RED_TAGS.put(name, tag);
        // The scoreboard name is added to the team even if it was already a member, refreshing
        // nothing but the membership; the token above is what governs the removal.
        scoreboard.addPlayerToTeam(name, markedTeam);
        // Shortly after the 4s glowing tag lapses, untag.
        EffectScheduler.schedule(85, () -> {
            // A newer tag on the same name owns the removal now.
            if (!RED_TAGS.remove(name, tag)) {
                return;
            }
            // Removal happens only if the name is still on this team, so a team assigned elsewhere
            // in the meantime is left alone.
            if (scoreboard.getPlayersTeam(name) == markedTeam) {
                scoreboard.removePlayerFromTeam(name, markedTeam);
            }
        });
    }

    /**
     * Pulls entities toward the fixed cast point every 2 ticks for the duration and crushes those
     * near the centre. Neither duration nor pull uses levelScale.
     */
    private static AbilityEffect gravityVortex() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                double radius = ctx.param("radius", 12.0) * ctx.radiusScale() * ctx.levelScale(0.7);
                double pull = ctx.param("pull", 0.35) * ctx.powerScale();
                double crushDamage = ctx.param("crush_damage", 4.0) * ctx.powerScale() * ctx.levelScale(1.0);
                int duration = (int) (ctx.param("seconds", 5.0) * 20);
                Vec3 center = player.position();
                player.playSound(SoundEvents.BEACON_ACTIVATE, 2.0F, 0.6F);
                HeroField.spawn(level, center, 1, (float) radius, duration);
                EffectScheduler.repeat(0, 2, duration / 2, tick -> {
                    for (LivingEntity target : EffectHelpers.livingAround(level, player, center, radius)) {
                        // livingAround searches around the cast point. This check keeps only
                        // targets still inside the vortex.
                        if (target.position().distanceTo(center) > radius) continue;
                        Vec3 toCenter = center.subtract(target.position());
                        // The pull scales with pull × (0.5 + distanceFactor). With pull 0.35 it is
                        // 0.175 at the rim, 0.35 halfway in and 0.525 at the centre.
                        double distanceFactor = 1.0 - toCenter.length() / radius; // stronger near the eye
                        target.setDeltaMovement(target.getDeltaMovement()
                                .add(toCenter.normalize().scale(pull * (0.5 + distanceFactor))));
                        // Flags the changed velocity so it reaches clients.
                        target.hurtMarked = true;
                        // Crush damage applies only on every fifth run and only within 3 blocks of
                        // the centre.
                        if (tick % 5 == 0 && toCenter.length() < 3.0) {
                            EffectHelpers.damage(level, player, target, crushDamage);
                        }
                    }
                    // A ring shrinks from the full radius toward 10% of it and rises 0.15 per step
                    // over a 10-run cycle. For example, at tick 3 it has radius 0.7 × r at 0.95
                    // above the centre.
                    double spiralRadius = radius * (1.0 - (tick % 10) / 10.0);
                    ring(level, center.add(0, 0.5 + (tick % 10) * 0.15, 0), spiralRadius,
                            ParticleTypes.PORTAL, 2);
                });
                return true;
            }
        };
    }

    // ── Maelstrom ───────────────────────────────────────────────────────────

    private static AbilityEffect maelstrom() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                // Centres the tornado on the aimed block, or on the ground below the aim point
                // when the ray misses.
                Vec3 center = aimedDisasterGround(player, ctx.param("cast_range", 20.0));
                double radius = ctx.param("radius", 12.0) * ctx.radiusScale() * ctx.levelScale(0.6);
                double minimumHeight = ctx.param("height", 18.0) * ctx.levelScale(0.5);
                double damage = ctx.param("damage", 6.0) * ctx.powerScale() * ctx.levelScale(1.0);
                int duration = (int) (ctx.param("seconds", 8.0) * 20);
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 2.7F, 0.52F);
                level.playSound(null, center.x, center.y, center.z,
                        SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), SoundSource.WEATHER, 3.2F, 0.46F);
                HeroTornado tornado = HeroTornado.spawn(level, center, (float) radius, (float) minimumHeight, duration);
                EffectScheduler.repeat(0, 2, duration / 2, tick -> {
                    // Uses the tornado entity's live height while it exists; otherwise it falls
                    // back to the configured minimum height.
                    double liveHeight = tornado.isAlive() ? tornado.height() : minimumHeight;
                    for (LivingEntity target : EffectHelpers.livingInCylinder(
                            level, player, center, radius, liveHeight + 3.0)) {
                        Vec3 offset = target.position().subtract(center);
                        Vec3 flat = new Vec3(offset.x, 0.0, offset.z);
                        double radialDistance = Math.max(0.01, flat.length());
                        // The inward pull grows with distance from the axis: -0.28 near the centre
                        // up to -0.40 at the rim. A fixed 0.54 tangential push, perpendicular to
                        // the radial offset, adds the spin.
                        Vec3 inward = flat.normalize().scale(-0.28 - 0.12 * radialDistance / radius);
                        Vec3 spin = new Vec3(-flat.z, 0.0, flat.x).normalize().scale(0.54);
                        // Strong lift applies below 72% of the funnel height and weak lift above
                        // it, so victims rise, then hover near the top.
                        double lift = offset.y < liveHeight * 0.72 ? 0.32 : 0.05;
                        // The old velocity is damped to 64% before the new push is added, which
                        // keeps speed bounded instead of growing with every 2-tick run.
                        target.setDeltaMovement(target.getDeltaMovement().scale(0.64).add(inward.add(spin).add(0.0, lift, 0.0)));
                        target.hurtMarked = true;
                        // Damage lands on every tenth run, so the same victim is hit repeatedly
                        // while caught.
                        if (tick % 10 == 0) {
                            EffectHelpers.damage(level, player, target, damage);
                        }
                    }
                    spawnTornadoParticles(level, center, radius, liveHeight, tick);
                    // Wind bursts play on every 18th run, with slightly randomised pitch. Dragon
                    // flaps play on runs where tick % 36 is 12.
                    if (tick % 18 == 0) {
                        level.playSound(null, center.x, center.y + liveHeight * 0.35, center.z,
                                SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), SoundSource.WEATHER,
                                2.5F, 0.42F + level.getRandom().nextFloat() * 0.12F);
                    }
                    if (tick % 36 == 12) {
                        level.playSound(null, center.x, center.y + liveHeight * 0.7, center.z,
                                SoundEvents.ENDER_DRAGON_FLAP, SoundSource.WEATHER, 2.0F, 0.58F);
                    }
                });
                return true;
            }
        };
    }

    /**
     * Draws one frame of the funnel at random heights. The point count is ceil(height × 0.72),
     * clamped to 44..120; for example, height 18 gives 13, which becomes 44.
     */
    private static void spawnTornadoParticles(ServerLevel level, Vec3 center, double radius, double height,
                                              int tick) {
        int funnelPoints = Mth.clamp(Mth.ceil(height * 0.72), 44, 120);
        for (int i = 0; i < funnelPoints; i++) {
            double progress = level.getRandom().nextDouble();
            double y = progress * height;
            // The radius widens with height: 0.7 at the base out to 0.7 + 0.92 × radius at the
            // top. The 0.7 exponent flares it quickly near the bottom.
            double r = 0.7 + Math.pow(progress, 0.7) * radius * 0.92;
            // Adding tick × 0.48 rotates the whole funnel from frame to frame, and the progress
            // term twists points with height.
            double angle = tick * 0.48 + i * (Math.PI * 2.0 / funnelPoints) + progress * 8.5;
            // Multiples of 7 (including 0 and 35) use splash; other multiples of 5 use campfire
            // smoke; everything else uses cloud.
            var particle = i % 7 == 0
                    ? ParticleTypes.SPLASH
                    : i % 5 == 0 ? ParticleTypes.CAMPFIRE_COSY_SMOKE : ParticleTypes.CLOUD;
            double x = center.x + Math.cos(angle) * r;
            double z = center.z + Math.sin(angle) * r;
            if (i % 3 == 0) {
                double speed = 0.055 + progress * 0.065;
                // With a count of 0, sendParticles treats the offsets as a velocity scaled by the
                // last argument. Every third point therefore moves tangentially along the spin,
                // faster higher up.
                level.sendParticles(particle, x, center.y + y, z, 0,
                        -Math.sin(angle) * speed, 0.012 + progress * 0.008, Math.cos(angle) * speed, 1.0);
            } else {
                level.sendParticles(particle, x, center.y + y, z, 2,
                        0.2, 0.25, 0.2, 0.04);
            }
        }

        // A wide cloud cap sits near the top, a column fills the core at mid height, and smoke
        // plus splash churn at the base.
        level.sendParticles(ParticleTypes.CLOUD, center.x, center.y + height * 0.92, center.z,
                34, radius * 0.92, height * 0.07, radius * 0.92, 0.07);
        level.sendParticles(ParticleTypes.CLOUD, center.x, center.y + height * 0.52, center.z,
                Mth.clamp(Mth.ceil(height * 0.28), 22, 48),
                radius * 0.38, height * 0.30, radius * 0.38, 0.035);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, center.x, center.y + 0.32, center.z,
                16, radius * 0.34, 0.30, radius * 0.34, 0.10);
        level.sendParticles(ParticleTypes.SPLASH, center.x, center.y + 0.45, center.z,
                20, radius * 0.42, 0.42, radius * 0.42, 0.18);
    }

    // ── Water Dash ──────────────────────────────────────────────────────────

    private static AbilityEffect waterDash() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                // Launch strength uses mobilityScale and levelScale(0.6). For example, 2.2 at both
                // scales 1 gives a 2.2-speed dash along the look vector plus 0.25 upward.
                double strength = ctx.param("speed", 2.2) * ctx.mobilityScale() * ctx.levelScale(0.6);
                double damage = ctx.param("damage", 0.0) * ctx.powerScale() * ctx.levelScale(0.8);
                Vec3 look = player.getLookAngle();
                EffectHelpers.launch(player, look.scale(strength).add(0, 0.25, 0));
                // Protect the hero from fall damage after the dash.
                AbilityExecutor.grantFallProtection(player, 200);
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.0F, 1.6F);
                player.fallDistance = 0.0;
                // Trails the player every tick for 12 ticks. With positive damage, everyone within
                // 2 blocks is hit and pushed away on every tick they stay close; there is no
                // per-target memory.
                EffectScheduler.repeat(0, 1, 12, tick -> {
                    level.sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 0.6,
                            player.getZ(), 12, 0.4, 0.4, 0.4, 0.15);
                    level.sendParticles(ParticleTypes.BUBBLE, player.getX(), player.getY() + 0.6,
                            player.getZ(), 6, 0.3, 0.3, 0.3, 0.05);
                    if (damage > 0) {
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

    // ── Frost Domain ────────────────────────────────────────────────────────

    private static AbilityEffect frostDomain() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                // Freezes terrain and raises a dome at the cast point, then on a 2-tick loop draws
                // the dome and chills everything inside.
                double radius = ctx.param("radius", 10.0) * ctx.radiusScale() * ctx.levelScale(0.6);
                // Duration scales with levelScale(0.4). For example, 8 seconds at scale 1 gives
                // 160 ticks and 80 loop runs.
                int duration = (int) (ctx.param("seconds", 8.0) * 20 * ctx.levelScale(0.4));
                double damagePerSecond = ctx.param("damage", 4.0) * ctx.powerScale() * ctx.levelScale(1.0);
                Vec3 center = player.position();
                var frostDust = new DustParticleOptions(FROST_DUST, 1.4F);
                TerrainEffects.freeze(level, center, radius);
                // A concussive clap as the dome forms.
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.5F, 1.8F);
                HeroFrostDome.spawn(level, center, (float) radius, duration);
                EffectScheduler.repeat(0, 2, duration / 2, tick -> {
                    // Three rotating "latitude" bands of frost dust trace the dome wall.
                    for (int band = 0; band < 3; band++) {
                        // Bands sit at heights 0.4, 2.0 and 3.6, with radius r × cos(h / 0.45r).
                        // At r = 10 this gives about 9.96, 9.03 and 6.97. At r = 2 the top band's
                        // cosine is negative, so it is skipped.
                        double bandHeight = 0.4 + band * 1.6;
                        double bandRadius = radius * Math.cos(bandHeight / (radius * 0.45));
                        if (bandRadius <= 0.0) continue;
                        // Each band spins at 0.12 rad per run with a 2.1 rad phase offset, so the
                        // three do not line up.
                        double spin = tick * 0.12 + band * 2.1;
                        for (int i = 0; i < 6; i++) {
                            double angle = spin + i * (Math.PI * 2.0 / 6);
                            level.sendParticles(frostDust,
                                    center.x + Math.cos(angle) * bandRadius, center.y + bandHeight,
                                    center.z + Math.sin(angle) * bandRadius, 1, 0.05, 0.05, 0.05, 0.0);
                        }
                    }
                    // Drifting snow inside the dome.
                    for (int i = 0; i < 8; i++) {
                        double angle = level.getRandom().nextDouble() * Math.PI * 2;
                        double distance = level.getRandom().nextDouble() * radius;
                        level.sendParticles(ParticleTypes.SNOWFLAKE,
                                center.x + Math.cos(angle) * distance,
                                center.y + level.getRandom().nextDouble() * 3.5,
                                center.z + Math.sin(angle) * distance,
                                1, 0.1, 0.1, 0.1, 0.02);
                    }
                    // Hits every fifth run of the 2-tick loop. If tick counts runs, that is every
                    // 10 ticks, two hits per second, so each hit deals half the per-second damage.
                    if (tick % 5 == 0) {
                        for (LivingEntity target : EffectHelpers.livingAround(level, player, center, radius)) {
                            // Pushes frozen ticks 60 past the freezing threshold. Math.max never
                            // shortens a longer freeze from another source.
                            target.setTicksFrozen(Math.max(target.getTicksFrozen(),
                                    target.getTicksRequiredToFreeze() + 60));
                            // Slowness at amplifier 3 for 40 ticks outlasts the 10-tick gap
                            // between hits, so it does not lapse while a target stays in the dome.
                            EffectHelpers.applyEffect(target, "slowness", 3, 40);
                            EffectHelpers.damage(level, player, target, damagePerSecond / 2.0);
                        }
                    }
                });
                return true;
            }
        };
    }

    // ── Water Beam ──────────────────────────────────────────────────────────

    private static AbilityEffect waterBeam() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                // Hits everything inside a straight cylinder from just in front of the player's
                // chest along the look vector, instantly and only once.
                double range = ctx.param("range", 14.0) * ctx.levelScale(0.5);
                double damage = ctx.param("damage", 6.0) * ctx.powerScale() * ctx.levelScale(1.0);
                double knockback = ctx.param("knockback", 2.0) * ctx.powerScale();
                Vec3 direction = player.getLookAngle();
                // The beam starts 0.45 below eye level and 0.8 ahead, so it seems to leave the
                // player's front rather than their eyes.
                Vec3 origin = player.getEyePosition().add(0, -0.45, 0).add(direction.scale(0.8));
                Vec3 end = origin.add(direction.scale(range));
                HeroWaterBeam.spawn(level, origin, player.getYRot(), player.getXRot(), (float) range);
                level.sendParticles(ParticleTypes.SPLASH, origin.x, origin.y, origin.z, 8, 0.15, 0.15, 0.15, 0.05);
                level.sendParticles(ParticleTypes.SPLASH, end.x, end.y, end.z, 12, 0.3, 0.3, 0.3, 0.1);
                level.sendParticles(ParticleTypes.BUBBLE, end.x, end.y, end.z, 8, 0.25, 0.25, 0.25, 0.05);
                // Candidates come from range + 2 around the player and are then filtered by beam
                // geometry, which is the actual hit test.
                for (LivingEntity target : EffectHelpers.livingAround(player, range + 2)) {
                    Vec3 toTarget = target.position().add(0, target.getBbHeight() / 2, 0).subtract(origin);
                    // The look vector is unit length, so the dot product is the distance along the
                    // beam. Targets behind the origin or past the range are skipped.
                    double along = toTarget.dot(direction);
                    if (along < 0 || along > range) continue;
                    Vec3 perpendicular = toTarget.subtract(direction.scale(along));
                    // The perpendicular offset from the beam axis must be at most 1.4, making the
                    // beam a cylinder of radius 1.4. For example, a target 5 along the beam and 1
                    // to the side is hit.
                    if (perpendicular.length() > 1.4) continue;
                    EffectHelpers.damage(level, player, target, damage);
                    // The push is half the knockback along the horizontal look direction plus a
                    // fixed 0.3 lift, independent of pitch.
                    target.setDeltaMovement(target.getDeltaMovement()
                            .add(direction.x * knockback * 0.5, 0.3, direction.z * knockback * 0.5));
                    target.hurtMarked = true;
                }
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.0F, 1.8F);
                return true;
            }
        };
    }

    private static AbilityEffect solarCoreOrb() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                ServerLevel level = ctx.level();
                // Launches a growing star that travels in a straight line for lifetime ticks,
                // melting terrain and burning entities. On its last run it detonates as a
                // supernova dealing damage × 2.5 (by default) over supernova_radius.
                double maxSize = ctx.param("max_size", 8.0) * ctx.radiusScale();
                double damage = ctx.param("damage", 12.0) * ctx.powerScale() * ctx.levelScale(1.0);
                double speed = ctx.param("speed", 0.45);
                int lifetime = (int) ctx.param("lifetime", 120.0);
                // The star spawns at least 2.5 blocks ahead of the eyes, whatever the parameter
                // says.
                double spawnDistance = Math.max(2.5, ctx.param("spawn_distance", 3.5));
                double supernovaRadius = ctx.param("supernova_radius", 20.0) * ctx.radiusScale();
                double supernovaDamage = damage * ctx.param("supernova_damage_multiplier", 2.5);
                final int growTicks = 40;
                Vec3 direction = player.getLookAngle();
                Vec3 start = player.getEyePosition().add(direction.scale(spawnDistance));
                // A one-element array holds the position so the repeating lambda can advance it
                // between runs.
                final Vec3[] position = {start};
                // Launch sounds as the star forms.
                player.playSound(SoundEvents.RESPAWN_ANCHOR_CHARGE, 3.2F, 0.52F);
                player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 2.8F, 0.62F);
                player.playSound(SoundEvents.BLAZE_SHOOT, 2.4F, 0.32F);
                // The visible star is its own entity; the loop below moves damage and terrain effects along with it.
                HeroSolarCore.spawn(level, start, direction, speed, (float) maxSize, growTicks, lifetime);

                EffectScheduler.repeat(0, 1, lifetime, tick -> {
                    // The position advances before use, so the first run already acts one step of
                    // speed ahead of the spawn point.
                    position[0] = position[0].add(direction.scale(speed));
                    Vec3 pos = position[0];
                    // Grow during the charge-up to full mass, then hold at maximum while it scours.
                    double size = 1.0 + (maxSize - 1.0) * Math.min(1.0, tick / (double) growTicks);

                    // Climbing charge-up sting during the grow phase — gets louder and higher as it nears full mass.
                    if (tick < growTicks && tick % 8 == 0) {
                        // Every 8 ticks during growth, volume and pitch rise with the growth
                        // fraction: 1.7 and 0.48 at the start, approaching 2.6 and 0.72.
                        float growth = tick / (float) growTicks;
                        level.playSound(null, pos.x, pos.y, pos.z,
                                SoundEvents.BLAZE_AMBIENT, SoundSource.PLAYERS,
                                1.7F + growth * 0.9F, 0.48F + growth * 0.24F);
                    }
                    // Fires once, on the tick the star first reaches full size.
                    if (tick == growTicks) {
                        // Full size reached: a thunder crack, a deep drone and a flash.
                        level.playSound(null, pos.x, pos.y, pos.z,
                                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 2.8F, 1.55F);
                        level.playSound(null, pos.x, pos.y, pos.z,
                                SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 3.0F, 0.38F);
                        level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 0xFFF1B0),
                                pos.x, pos.y, pos.z, 2, size * 0.15, size * 0.15, size * 0.15, 0.0);
                    }
                    if (tick % 22 == 0) {
                        level.playSound(null, pos.x, pos.y, pos.z,
                                SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS, 2.3F, 0.52F);
                    }
                    // Ambient howls and throbs while the full-size star travels.
                    if (tick >= growTicks && tick % 34 == 12) {
                        level.playSound(null, pos.x, pos.y, pos.z,
                                SoundEvents.BLAZE_AMBIENT, SoundSource.PLAYERS, 2.0F, 0.42F);
                    }
                    if (tick >= growTicks && tick % 48 == 24) {
                        level.playSound(null, pos.x, pos.y, pos.z,
                                SoundEvents.BEACON_AMBIENT, SoundSource.PLAYERS, 1.8F, 0.35F);
                    }

                    // Ticks left before the run where tick equals lifetime; it is 1 on the
                    // supernova run.
                    int remaining = lifetime - tick;
                    // Warning sounds one second before the supernova.
                    if (remaining == 20) {
                        level.playSound(null, pos.x, pos.y, pos.z,
                                SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 3.8F, 1.7F);
                        level.playSound(null, pos.x, pos.y, pos.z,
                                SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 3.4F, 1.8F);
                    }
                    // In the final second, converging flame rings pulse into the core.
                    if (remaining <= 20 && remaining > 0 && remaining % 4 == 0) {
                        // Pulses fire at remaining 20, 16, 12, 8 and 4.
                        spawnSolarCollapsePulse(level, pos, size, remaining);
                    }

                    if (tick % 2 == 0) {
                        // Terrain melts on every second run at just inside the current size, so
                        // the star carves a tunnel as it travels.
                        TerrainEffects.melt(level, pos, size * SOLAR_MELT_RADIUS_MULTIPLIER);
                    }
                    if (tick % 10 == 0) {
                        // Every tenth run, entities within the burn radius are damaged and set
                        // alight for 100 ticks. The box query is narrowed to a true sphere, and
                        // the caster is excluded.
                        double burnRadius = size * SOLAR_DAMAGE_RADIUS_MULTIPLIER + 1.0;
                        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                                new AABB(pos, pos).inflate(burnRadius),
                                entity -> entity != player && entity.isAlive()
                                        && entity.position().distanceTo(pos) <= burnRadius)) {
                            EffectHelpers.damage(level, player, target, damage);
                            target.setRemainingFireTicks(100);
                        }
                    }
                    if (tick == lifetime - 1) {
                        // Detonation happens at the star's final loop position, which has advanced
                        // lifetime steps of speed from the start.
                        solarSupernova(level, player, pos, supernovaRadius, supernovaDamage);
                    }
                });
                return true;
            }
        };
    }

    private static void spawnSolarCollapsePulse(ServerLevel level, Vec3 center, double coreSize, int remainingTicks) {
        // Progress runs from 0 at remaining 20 to 0.8 at remaining 4. The ring shrinks from 1.45 ×
        // coreSize toward about 0.79 × coreSize as it converges.
        double progress = 1.0 - remainingTicks / (double) SOLAR_COLLAPSE_WARNING_TICKS;
        double ringRadius = coreSize * (1.45 - progress * 0.82);
        int points = 36;
        for (int i = 0; i < points; i++) {
            // 36 evenly spaced points, rotated by progress × 2.4. Their height wobbles in three
            // lobes around the ring; every fourth point is lava.
            double angle = (Math.PI * 2.0 * i / points) + progress * 2.4;
            double y = center.y + Math.sin(angle * 3.0) * coreSize * 0.18;
            double x = center.x + Math.cos(angle) * ringRadius;
            double z = center.z + Math.sin(angle) * ringRadius;
            level.sendParticles(i % 4 == 0 ? ParticleTypes.LAVA : ParticleTypes.FLAME,
                    x, y, z, 1, 0.02, 0.02, 0.02, 0.01);
        }
        // The flash switches colour once progress passes 0.55 (remaining 8 and 4). The chime pitch
        // climbs from 0.62 to about 1.54.
        level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, progress > 0.55 ? 0xFFFFFF : 0xFFD05A),
                center.x, center.y, center.z, 1, coreSize * 0.08, coreSize * 0.08, coreSize * 0.08, 0.0);
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 2.4F, (float) (0.62 + progress * 1.15));
    }

    /**
     * Detonates the solar core: a shockwave, particles and sound, then distance-scaled damage and
     * knockback to everything within radius, terrain melt and scorch, and ten expanding shells of
     * flame drawn over 20 ticks.
     */
    private static void solarSupernova(ServerLevel level, ServerPlayer player, Vec3 center,
                                       double radius, double damage) {
        // Expanding shockwave from the detonation point.
        HeroShockwave.spawn(level, center, 1, (float) radius);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y, center.z,
                12, radius * 0.18, radius * 0.18, radius * 0.18, 0.0);
        level.sendParticles(ParticleTypes.LAVA, center.x, center.y, center.z,
                240, radius * 0.62, radius * 0.62, radius * 0.62, 0.5);
        level.sendParticles(ParticleTypes.FLAME, center.x, center.y, center.z,
                420, radius * 0.72, radius * 0.72, radius * 0.72, 0.32);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, center.x, center.y, center.z,
                180, radius * 0.58, radius * 0.58, radius * 0.58, 0.18);
        // Orange heat dust plus a scatter of white flashes at ground zero.
        level.sendParticles(new DustParticleOptions(0xFF7A18, 3.4F), center.x, center.y, center.z,
                220, radius * 0.80, radius * 0.80, radius * 0.80, 0.3);
        level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 0xFFFFFF),
                center.x, center.y, center.z, 9, radius * 0.12, radius * 0.12, radius * 0.12, 0.0);
        // Deep explosion, thunder and a detonation drone.
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 7.0F, 0.28F);
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 5.5F, 0.65F);
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.PLAYERS, 4.5F, 0.42F);
        for (LivingEntity target : EffectHelpers.livingAround(level, player, center, radius)) {
            double distance = target.position().distanceTo(center);
            // Strength is 1 at the centre and 0 at the edge. Damage spans 50% to 100% of the base,
            // horizontal knockback 1.1 to 4.5 and vertical 0.55 to 1.7. For example, at half the
            // radius a target takes 75% damage with knockback 2.8 and 1.125.
            double strength = 1.0 - Mth.clamp(distance / radius, 0.0, 1.0);
            // Damage and knockback grow toward ground zero.
            EffectHelpers.damage(level, player, target, damage * (0.5 + strength * 0.5));
            EffectHelpers.knockback(target, center, 1.1 + strength * 3.4, 0.55 + strength * 1.15);
            target.setRemainingFireTicks(240); // 12 seconds of burning
        }
        // The core melts within 42% of the radius, while scorching covers the whole blast radius.
        TerrainEffects.melt(level, center, radius * 0.42);
        TerrainEffects.scorch(level, center, radius);

        // Expanding spherical shells of flame and lava.
        EffectScheduler.repeat(0, 2, 10, wave -> {
            double shellRadius = radius * (wave + 1.0) / 10.0;
            int points = 56;
            // The golden angle spreads the 56 points evenly over each sphere. yNormal steps from
            // near 1 to near -1, and horizontal is the matching ring radius. The wave × 0.37 twist
            // keeps successive shells from lining up.
            double goldenAngle = Math.PI * (3.0 - Math.sqrt(5.0));
            for (int i = 0; i < points; i++) {
                double yNormal = 1.0 - 2.0 * (i + 0.5) / points;
                double horizontal = Math.sqrt(Math.max(0.0, 1.0 - yNormal * yNormal));
                double angle = i * goldenAngle + wave * 0.37;
                double xNormal = Math.cos(angle) * horizontal;
                double zNormal = Math.sin(angle) * horizontal;
                // The particle velocity points outward along the surface normal, so each shell
                // keeps expanding after it is drawn.
                level.sendParticles((i + wave) % 5 == 0 ? ParticleTypes.LAVA : ParticleTypes.FLAME,
                        center.x + xNormal * shellRadius,
                        center.y + yNormal * shellRadius,
                        center.z + zNormal * shellRadius, 1,
                        xNormal * 0.06, yNormal * 0.06, zNormal * 0.06, 0.02);
            }
            level.sendParticles(ParticleTypes.LARGE_SMOKE, center.x, center.y, center.z,
                    12, shellRadius * 0.50, shellRadius * 0.50, shellRadius * 0.50, 0.06);
        });
    }

    // ── Leap Slam ───────────────────────────────────────────────────────────

    private static AbilityEffect leapSlam() {
        return new LeapSlamEffect();
    }

    /**
     * Runs the landing of a Leap Slam. destructiveRadius is 1.18 × craterRadius, crater depth is
     * ceil(0.56 × that) clamped to 6..9, and the shockwaves reach 1.85 × further. For example,
     * craterRadius 8 gives 9.44, depth ceil(5.29) = 6 and a wave reach of about 17.46.
     */
    static void slam(ServerLevel level, ServerPlayer player, double craterRadius, double damage, int quakeSeconds) {
        Vec3 impact = player.position();
        double destructiveRadius = craterRadius * 1.18;
        int craterDepth = Mth.clamp((int) Math.ceil(destructiveRadius * 0.56), 6, 9);
        double waveMaxRadius = destructiveRadius * 1.85;
        // The block under the feet is read before the crater is dug, so the debris particles show
        // the surface actually landed on.
        BlockState impactMaterial = level.getBlockState(BlockPos.containing(impact).below());

        // Impact sounds and particles, including debris of the block landed on.
        level.playSound(null, impact.x, impact.y, impact.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 5.0F, 0.22F);
        level.playSound(null, impact.x, impact.y, impact.z,
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 3.5F, 0.58F);
        level.playSound(null, impact.x, impact.y, impact.z,
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 4.0F, 0.48F);
        level.playSound(null, impact.x, impact.y, impact.z,
                SoundEvents.WITHER_BREAK_BLOCK, SoundSource.PLAYERS, 3.5F, 0.38F);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, impact.x, impact.y, impact.z,
                6, 1.6, 0.8, 1.6, 0.0);
        level.sendParticles(ParticleTypes.GUST_EMITTER_LARGE, impact.x, impact.y + 0.25, impact.z,
                4, 1.0, 0.25, 1.0, 0.0);
        level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 0xFFF0B0),
                impact.x, impact.y + 0.5, impact.z, 4, destructiveRadius * 0.14, 0.8, destructiveRadius * 0.14, 0.0);
        // Air would make no debris, so block particles are emitted only for a solid or fluid
        // block.
        if (!impactMaterial.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, impactMaterial),
                    impact.x, impact.y + 0.45, impact.z,
                    180, destructiveRadius * 0.62, 2.8, destructiveRadius * 0.62, 0.58);
        }

        // Impact visual.
        HeroWorldbreakerImpact.spawn(level, impact, (float) destructiveRadius);

        // AoE knockup ring.
        for (LivingEntity target : EffectHelpers.livingAround(level, player, impact, destructiveRadius + 1.0)) {
            // livingAround's results are rechecked against the exact distance, so only entities
            // inside the sphere take the 1.25× central hit and the strong knockback.
            if (target.position().distanceTo(impact) <= destructiveRadius + 1.0) {
                EffectHelpers.damage(level, player, target, damage * 1.25);
                EffectHelpers.knockback(target, impact, 2.5, 1.45);
            }
        }
        // The crater is dug after the central hit, so entities are damaged and launched before the
        // ground under them changes.
        TerrainEffects.crater(level, impact, destructiveRadius, craterDepth);

        // Three shockwaves start 7 ticks apart. Each ring runs 12 ticks from the impact out to
        // waveMaxRadius.
        for (int wave = 0; wave < 3; wave++) {
            final int waveDelay = wave * 7;
            EffectScheduler.schedule(waveDelay, () -> HeroShockwave.spawn(level, impact, 0, (float) waveMaxRadius));
            // Each wave keeps its own set of entity ids. A victim is hit at most once per wave but
            // can be caught by all three.
            final Set<Integer> hitByWave = new HashSet<>();
            EffectScheduler.repeat(waveDelay, 1, 12, tick -> {
                // The ring grows waveMaxRadius/12 per tick and reaches the full radius on the
                // twelfth run. For example, 17.46/12 is about 1.455 blocks per tick.
                double ringRadius = (tick + 1) * (waveMaxRadius / 12.0);
                for (LivingEntity victim : EffectHelpers.livingAround(level, player, impact, ringRadius + 1.8)) {
                    double distance = victim.position().distanceTo(impact);
                    // A victim is hit when it lies within 1.8 blocks of the ring's current edge,
                    // as long as this wave has not hit it already.
                    if (Math.abs(distance - ringRadius) <= 1.8 && hitByWave.add(victim.getId())) {
                        EffectHelpers.damage(level, player, victim, damage);
                        EffectHelpers.knockback(victim, impact, 2.0, 1.05);
                    }
                }
            });
        }

        // The boundary marks the outer wave radius for the whole quake, quakeSeconds × 20 ticks.
        EffectHelpers.boundary(level, impact, waveMaxRadius, new DustParticleOptions(0x8A7A5A, 1.3F),
                quakeSeconds * 20);
        // The aftershock loop starts 10 ticks after impact and runs every 5 ticks for quakeSeconds
        // × 4 runs, covering quakeSeconds of game time. For example, 5 seconds gives 20 runs.
        EffectScheduler.repeat(10, 5, quakeSeconds * 4, tick -> {
            // Every third run plays a louder stone break; the rest play a quieter explosion.
            level.playSound(null, impact.x, impact.y, impact.z,
                    tick % 3 == 0 ? SoundEvents.STONE_BREAK : SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.PLAYERS, tick % 3 == 0 ? 1.8F : 0.9F, 0.32F);
            for (int i = 0; i < 18; i++) {
                double angle = level.getRandom().nextDouble() * Math.PI * 2;
                double distance = level.getRandom().nextDouble() * waveMaxRadius;
                level.sendParticles(ParticleTypes.LARGE_SMOKE,
                        impact.x + Math.cos(angle) * distance, impact.y + 0.3, impact.z + Math.sin(angle) * distance,
                        1, 0.12, 0.35, 0.12, 0.025);
                if (i % 3 == 0) {
                    level.sendParticles(new DustParticleOptions(0xFFD080, 1.7F),
                            impact.x + Math.cos(angle) * distance, impact.y + 0.12,
                            impact.z + Math.sin(angle) * distance, 1, 0.08, 0.15, 0.08, 0.02);
                }
            }
            // Every fourth run (20 ticks apart), grounded entities in the quake area take 15%
            // damage and a small 0.13 hop. Airborne ones are spared.
            if (tick % 4 == 0) {
                for (LivingEntity victim : EffectHelpers.livingAround(level, player, impact, waveMaxRadius)) {
                    if (victim.onGround()) {
                        EffectHelpers.damage(level, player, victim, damage * 0.15);
                        victim.setDeltaMovement(victim.getDeltaMovement().add(0, 0.13, 0));
                        victim.hurtMarked = true;
                    }
                }
            }
        });
    }

    // ── Excavate ────────────────────────────────────────────────────────────

    private static AbilityEffect excavate() {
        return new AbilityEffect() {
            @Override
            public boolean activate(EffectContext ctx) {
                ServerPlayer player = ctx.player();
                // Excavates a sphere of terrain where the player is aiming, up to cast_range, and
                // always reports success.
                double radius = ctx.param("radius", 4.0) * ctx.radiusScale() * ctx.levelScale(1.0);
                Vec3 target = aimedGround(player, ctx.param("cast_range", 24.0));
                TerrainEffects.excavate(ctx.level(), target, radius);
                ctx.level().playSound(null, target.x, target.y, target.z,
                        SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.5F, 0.8F);
                return true;
            }
        };
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private static void strikeLightningAt(ServerLevel level, Vec3 pos, ServerPlayer owner, float damage) {
        // Creating the entity may return null, in which case no bolt spawns and nothing else
        // happens.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        if (bolt != null) {
            bolt.snapTo(pos.x, pos.y, pos.z);
            bolt.setCause(owner);
            // Sets the bolt's own damage value and links it to the caster as its cause and owner.
            bolt.setDamage(damage);
            EffectHelpers.markOwned(bolt, owner);
            level.addFreshEntity(bolt);
        }
    }

    /**
     * Ray-casts from the eyes along the look vector, stopping at block outlines and any fluid. On
     * a miss it returns the full-range point, which can be in mid-air; LeapSlamTicker uses only
     * its horizontal position.
     */
    static Vec3 aimedGround(ServerPlayer player, double range) {
        Vec3 origin = player.getEyePosition();
        Vec3 wanted = origin.add(player.getLookAngle().scale(range));
        BlockHitResult hit = player.level().clip(new ClipContext(origin, wanted,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, player));
        return hit.getType() == HitResult.Type.MISS ? wanted : hit.getLocation();
    }

    /**
     * Same ray cast as aimedGround, but on a miss it drops to the heightmap surface
     * (motion-blocking, ignoring leaves) below the far point and returns the bottom centre of that
     * block, so disasters land on the ground.
     */
    private static Vec3 aimedDisasterGround(ServerPlayer player, double range) {
        Vec3 origin = player.getEyePosition();
        Vec3 wanted = origin.add(player.getLookAngle().scale(range));
        BlockHitResult hit = player.level().clip(new ClipContext(origin, wanted,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, player));
        if (hit.getType() != HitResult.Type.MISS) {
            return hit.getLocation();
        }
        BlockPos ground = player.level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(wanted));
        return Vec3.atBottomCenterOf(ground);
    }

    /**
     * Draws a horizontal particle circle. A radius that is zero or negative draws nothing. The
     * point count is radius × 7, with at least 10; for example, radius 12 gives 84 points and
     * radius 1 gives 10.
     */
    private static void ring(ServerLevel level, Vec3 center, double radius, ParticleOptions particle, int perPoint) {
        if (radius <= 0) return;
        int points = (int) Math.max(10, radius * 7);
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2 * i / points;
            level.sendParticles(particle, center.x + Math.cos(angle) * radius, center.y,
                    center.z + Math.sin(angle) * radius, perPoint, 0.05, 0.05, 0.05, 0.01);
        }
    }
}
