/*
 * Runs the airborne phase of one Leap Slam as a repeated callback: LeapSlamEffect launches the
 * player, then hands a new instance to EffectScheduler.repeat, which calls accept with a tick
 * value. Each call clears fall distance, pulls the player horizontally toward the aimed point and
 * trails particles. The first call after tick 3 that finds the player on the ground fires
 * SpectacleEffects.slam and latches done, so every later scheduled call returns at once.
 */
package com.alvevo.herogenesis.ability;

import java.util.function.IntConsumer;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks one Leap Slam through its airborne approach, steering the player toward the aim point.
 * On touchdown it triggers {@link SpectacleEffects#slam}.
 */
class LeapSlamTicker implements IntConsumer {
    final ServerPlayer player;
    final ServerLevel level;
    final double craterRadius;
    final double damage;
    final int quakeSeconds;
    final Vec3 target;
    /**
     * Set when the slam fires and never cleared, so the slam happens at most once per instance.
     */
    private boolean done;

    LeapSlamTicker(ServerPlayer player, ServerLevel level,
            double craterRadius, double damage, int quakeSeconds, Vec3 target) {
        this.player = player;
        this.level = level;
        this.craterRadius = craterRadius;
        this.damage = damage;
        this.quakeSeconds = quakeSeconds;
        this.target = target;
    }

    @Override
    public void accept(int tick) {
        if (done || !player.isAlive()) return;
        // Keep fall damage negated for the entire flight.
        player.fallDistance = 0.0;
        // Ground contact before tick 4 is ignored, so a player still touching the ground just
        // after launch does not slam straight away.
        if (player.onGround() && tick > 3) {
            done = true;
            SpectacleEffects.slam(level, player, craterRadius, damage, quakeSeconds);
            return;
        }
        // Steer horizontally toward the aim point; gravity still carries them down.
        Vec3 delta = new Vec3(target.x - player.getX(), 0, target.z - player.getZ());
        // Within 1.5 blocks of the aim point no steering is applied. Otherwise speed is 0.12 per
        // block of distance, capped at 1.1: for example, 5 blocks away gives 0.6 and 20 away gives
        // 1.1.
        if (delta.length() > 1.5) {
            double speed = Math.min(1.1, delta.length() * 0.12);
            Vec3 motion = player.getDeltaMovement();
            Vec3 steer = delta.normalize().scale(speed);
            player.setDeltaMovement(steer.x, motion.y, steer.z);
            // Flags the server-side velocity change so it is sent to the player's client.
            player.hurtMarked = true;
        }
        level.sendParticles(ParticleTypes.LARGE_SMOKE, player.getX(), player.getY(), player.getZ(),
                5, 0.35, 0.2, 0.35, 0.035);
        level.sendParticles(new DustParticleOptions(0xB88A55, 1.5F), player.getX(), player.getY(), player.getZ(),
                4, 0.45, 0.22, 0.45, 0.06);
        // The extra gust trail appears only while the player falls faster than 0.35 per tick.
        if (player.getDeltaMovement().y < -0.35) {
            level.sendParticles(ParticleTypes.GUST, player.getX(), player.getY() + 0.3, player.getZ(),
                    2, 0.25, 0.15, 0.25, 0.05);
        }
    }
}
