/*
 * Carries out one of five hero moves against a target, each made of server-sent particles, a sound
 * and usually mob-attack damage plus a status effect. The public use method chooses the move from
 * a sequence number, so a caller that counts upward gets the moves in a fixed rotation.
 * idleFlourish draws a small orbit that turns with the hero's tick count. The private ring helper
 * spaces particles evenly on a flat circle and is shared by several moves. Both public entry
 * points do nothing unless the hero is in a server level.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Signature moves of the Hero of Legend, used in turn: solar lance, storm
 * crown, worldbreaker pulse, chrono step and radiant renewal.
 * Server side only; the server sends the particles to nearby players.
 */
public final class LegendAbilities {
    /**
     * Packed RGB colour plus particle scale, shared across moves so each one keeps a consistent
     * palette.
     */
    private static final DustParticleOptions GOLD = new DustParticleOptions(0xFFD76A, 1.45F);
    private static final DustParticleOptions SUN = new DustParticleOptions(0xFFF4C2, 1.65F);
    private static final DustParticleOptions CYAN = new DustParticleOptions(0x62E9FF, 1.25F);
    private static final DustParticleOptions VIOLET = new DustParticleOptions(0x9C6BFF, 1.25F);

    private LegendAbilities() {}

    public static void use(HeroOfLegendEntity hero, LivingEntity target, int sequence) {
        if (!(hero.level() instanceof ServerLevel level)) return;
        hero.swing(InteractionHand.MAIN_HAND, true);
        // floorMod keeps any sequence in 0..4, negatives included: -1 gives 4 (radiantRenewal) and
        // 7 gives 2 (worldbreakerPulse).
        switch (Math.floorMod(sequence, 5)) {
            case 0 -> solarLance(level, hero, target);
            case 1 -> stormCrown(level, hero, target);
            case 2 -> worldbreakerPulse(level, hero, target);
            case 3 -> chronoStep(level, hero, target);
            default -> radiantRenewal(level, hero, target);
        }
    }

    private static void solarLance(ServerLevel level, HeroOfLegendEntity hero, LivingEntity target) {
        Vec3 start = hero.getEyePosition();
        Vec3 end = target.getEyePosition();
        Vec3 delta = end.subtract(start);
        // Runs i from 0 to 24 inclusive, giving 25 points that include both eye positions. Each
        // third point, from 0 through 24, uses SUN, which makes 9 SUN and 16 GOLD.
        for (int i = 0; i <= 24; i++) {
            Vec3 point = start.add(delta.scale(i / 24.0));
            level.sendParticles(i % 3 == 0 ? SUN : GOLD, point.x, point.y, point.z,
                    1, 0.025, 0.025, 0.025, 0.0);
        }
        level.sendParticles(ParticleTypes.END_ROD, end.x, end.y, end.z, 28, 0.35, 0.55, 0.35, 0.08);
        // Particles are sent before the damage, so the beam still shows even if the hit is
        // refused.
        target.hurtServer(level, hero.damageSources().mobAttack(hero), 15.0F);
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0));
        level.playSound(null, hero.blockPosition(), SoundEvents.BEACON_POWER_SELECT,
                SoundSource.NEUTRAL, 1.25F, 1.65F);
    }

    private static void stormCrown(ServerLevel level, HeroOfLegendEntity hero, LivingEntity target) {
        Vec3 center = target.position().add(0.0, 1.1, 0.0);
        // Places 36 points 10 degrees apart. The radius repeats 1.2, 1.38, 1.56, 1.74 every four
        // points, and the height cycles 0.7, 1.05, 1.4 above the centre, so the crown looks
        // jagged.
        for (int i = 0; i < 36; i++) {
            double angle = Math.PI * 2.0 * i / 36.0;
            double radius = 1.2 + (i % 4) * 0.18;
            level.sendParticles(i % 2 == 0 ? ParticleTypes.ELECTRIC_SPARK : CYAN,
                    center.x + Math.cos(angle) * radius,
                    center.y + 0.7 + (i % 3) * 0.35,
                    center.z + Math.sin(angle) * radius,
                    1, 0.04, 0.08, 0.04, 0.12);
        }
        target.hurtServer(level, hero.damageSources().mobAttack(hero), 13.0F);
        // Amplifier 1 means Weakness II, lasting 80 ticks.
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 1));
        level.playSound(null, target.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.NEUTRAL, 1.15F, 1.35F);
    }

    private static void worldbreakerPulse(ServerLevel level, HeroOfLegendEntity hero, LivingEntity target) {
        Vec3 center = hero.position().add(0.0, 0.2, 0.0);
        // Rings of radius 1.6, 3.2, 4.8 and 6.4 get 18, 36, 54 and 72 particles. The count grows
        // with the radius, so spacing along each ring stays the same. GOLD and CLOUD alternate
        // from ring to ring.
        for (int ring = 1; ring <= 4; ring++) {
            ring(level, center, ring * 1.6, ring % 2 == 0 ? ParticleTypes.CLOUD : GOLD, 18 * ring);
        }
        target.hurtServer(level, hero.damageSources().mobAttack(hero), 17.0F);
        Vec3 away = target.position().subtract(hero.position());
        Vec3 horizontal = new Vec3(away.x, 0.0, away.z);
        // If the target stands almost on the hero, with horizontal length under 0.1, a fixed +x
        // direction is used so the knockback always has a direction.
        if (horizontal.lengthSqr() < 0.01) horizontal = new Vec3(1.0, 0.0, 0.0);
        // Adds a 1.9 horizontal push and a 0.7 upward push to the target's current velocity
        // instead of replacing it.
        target.setDeltaMovement(target.getDeltaMovement()
                .add(horizontal.normalize().scale(1.9).add(0.0, 0.7, 0.0)));
        level.sendParticles(ParticleTypes.EXPLOSION, target.getX(), target.getY(0.5), target.getZ(),
                4, 0.35, 0.3, 0.35, 0.0);
        level.playSound(null, hero.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.NEUTRAL, 1.45F, 0.55F);
    }

    private static void chronoStep(ServerLevel level, HeroOfLegendEntity hero, LivingEntity target) {
        Vec3 old = hero.position();
        // Multiplying by zero on y keeps the destination at the target's height, 2.6 blocks
        // against the direction the target faces.
        Vec3 behind = target.position().subtract(target.getLookAngle().multiply(2.6, 0.0, 2.6));
        Vec3 movement = behind.subtract(old);
        AABB destinationBox = hero.getBoundingBox().move(movement);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, old.x, old.y + 1.0, old.z,
                28, 0.35, 0.7, 0.35, 0.08);
        // The teleport happens only if the hero's box, shifted to the destination, is free. Either
        // way the violet burst below is drawn wherever the hero stands, and the debuffs and damage
        // still land.
        if (level.noCollision(hero, destinationBox)) {
            hero.teleportTo(behind.x, behind.y, behind.z);
        }
        level.sendParticles(VIOLET, hero.getX(), hero.getY() + 1.1, hero.getZ(),
                30, 0.55, 0.9, 0.55, 0.05);
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 90, 3));
        target.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 90, 1));
        target.hurtServer(level, hero.damageSources().mobAttack(hero), 11.0F);
        level.playSound(null, hero.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.NEUTRAL, 1.0F, 0.75F);
    }

    private static void radiantRenewal(ServerLevel level, HeroOfLegendEntity hero, LivingEntity target) {
        // Below 66% health the move heals instead of attacking and returns without damaging. With
        // a max of 100, a hero at 65 health heals 32, while one at 66 strikes.
        if (hero.getHealth() < hero.getMaxHealth() * 0.66F) {
            hero.heal(32.0F);
            hero.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
            level.sendParticles(ParticleTypes.END_ROD, hero.getX(), hero.getY(0.55), hero.getZ(),
                    60, 0.75, 1.15, 0.75, 0.1);
            ring(level, hero.position().add(0.0, 1.0, 0.0), 1.8, SUN, 40);
            level.playSound(null, hero.blockPosition(), SoundEvents.TOTEM_USE,
                    SoundSource.NEUTRAL, 1.1F, 1.25F);
            return;
        }
        target.hurtServer(level, hero.damageSources().mobAttack(hero), 14.0F);
        ring(level, target.position().add(0.0, 1.0, 0.0), 2.2, SUN, 48);
        level.sendParticles(ParticleTypes.END_ROD, target.getX(), target.getY(0.55), target.getZ(),
                42, 0.7, 0.9, 0.7, 0.12);
        level.playSound(null, target.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.NEUTRAL, 1.1F, 1.7F);
    }

    public static void idleFlourish(HeroOfLegendEntity hero) {
        if (!(hero.level() instanceof ServerLevel level)) return;
        // The angle grows by 0.18 radians per tick, so the four particles, set 90 degrees apart at
        // radius 0.8 and stacked 0.3 apart from 1.0 up, circle over successive calls.
        double angle = hero.tickCount * 0.18;
        for (int i = 0; i < 4; i++) {
            double phase = angle + Math.PI * 0.5 * i;
            var particle = i % 2 == 0 ? GOLD : CYAN;
            level.sendParticles(particle,
                    hero.getX() + Math.cos(phase) * 0.8,
                    hero.getY() + 1.0 + i * 0.3,
                    hero.getZ() + Math.sin(phase) * 0.8,
                    1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    private static void ring(ServerLevel level, Vec3 center, double radius,
                             net.minecraft.core.particles.ParticleOptions particle, int count) {
        for (int i = 0; i < count; i++) {
            // Dividing by count spreads the particles evenly around the full circle. A count of
            // zero skips the loop, so the division never runs.
            double angle = Math.PI * 2.0 * i / count;
            level.sendParticles(particle,
                    center.x + Math.cos(angle) * radius,
                    center.y,
                    center.z + Math.sin(angle) * radius,
                    1, 0.0, 0.02, 0.0, 0.0);
        }
    }
}
