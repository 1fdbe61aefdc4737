package com.alvevo.herogenesis.ability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/** Leap into the air, steer during the flight, and slam into the ground on touchdown. */
class LeapSlamEffect implements AbilityEffect {
    @Override
    public boolean activate(EffectContext ctx) {
        ServerPlayer player = ctx.player();
        ServerLevel level = ctx.level();
        double jump = ctx.param("jump", 2.2);
        double craterRadius = ctx.param("crater_radius", 8.0) * ctx.radiusScale() * ctx.levelScale(0.8);
        double damage = ctx.param("damage", 20.0) * ctx.powerScale() * ctx.levelScale(1.0);
        int quakeSeconds = (int) ctx.param("quake_seconds", 5.0);
        // Aim the leap at where the player is looking.
        Vec3 target = SpectacleEffects.aimedGround(player, ctx.param("cast_range", 40.0));
        Vec3 flat = new Vec3(target.x - player.getX(), 0, target.z - player.getZ());
        // The push is 5% of the distance, capped at 1.2. Targets within half a block get a
        // straight vertical jump.
        Vec3 initialPush = flat.length() > 0.5 ? flat.normalize().scale(Math.min(1.2, flat.length() * 0.05)) : Vec3.ZERO;
        EffectHelpers.launch(player, initialPush.add(0, jump, 0));
        // Protect the flight and landing from fall damage.
        AbilityExecutor.grantFallProtection(player, 300);
        player.playSound(SoundEvents.WITHER_BREAK_BLOCK, 2.4F, 0.52F);
        player.playSound(SoundEvents.GENERIC_EXPLODE.value(), 2.0F, 0.72F);
        player.fallDistance = 0.0;
        // The flight loop keeps fall damage negated and steers the player, then slams on landing.
        EffectScheduler.repeat(10, 2, 80,
                new LeapSlamTicker(player, level, craterRadius, damage, quakeSeconds, target));
        return true;
    }
}
