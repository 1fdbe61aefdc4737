/*
 * Carries out a hero trainer's signature attack on one target and the ambient particles it shows
 * while idle, both chosen by the trainer's variant. use() and idleFlourish() return at once off
 * the server, then switch so that METEOR, STORM and FROST each run their own effect. The attacks
 * deal damage through the trainer's mob-attack damage source and add particles and sounds. METEOR
 * also knocks the target back, FROST freezes and slows it, and STORM either shocks a near target
 * or calls lightning on a far one.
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
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Signature moves and idle particles for each mentor variant. */
public final class TrainerAbilities {
    /**
     * Cooldown length in ticks, 5 seconds at 20 ticks per second.
     */
    public static final int COOLDOWN_TICKS = 100;

    /**
     * Dust options built once and reused; the int is a packed RGB colour and the float is the
     * particle scale.
     */
    private static final DustParticleOptions FROST_DUST =
            new DustParticleOptions(0x9FDDFF, 1.4f);
    private static final DustParticleOptions SPARK_DUST =
            new DustParticleOptions(0xFFF060, 1.2f);

    private TrainerAbilities() {
    }

    public static void use(HeroTrainerEntity npc, LivingEntity target) {
        if (!(npc.level() instanceof ServerLevel level)) {
            return;
        }
        // The arm swing plays before the variant's effect, for every variant.
        npc.swing(InteractionHand.MAIN_HAND, true);
        switch (npc.variant()) {
            case METEOR -> seismicSlam(level, npc, target);
            case STORM -> thunderCall(level, npc, target);
            case FROST -> frostNova(level, npc, target);
        }
    }

    private static void seismicSlam(ServerLevel level, HeroTrainerEntity npc, LivingEntity target) {
        // Expanding rings of dust radiate from the mentor.
        Vec3 center = npc.position();
        // Draws three rings at radii 1.4, 2.8 and 4.2 blocks with 12, 24 and 36 particles, 72 in
        // all, spaced 30, 15 and 10 degrees apart.
        for (int ring = 1; ring <= 3; ring++) {
            double radius = ring * 1.4D;
            for (int i = 0; i < 12 * ring; i++) {
                double angle = Math.PI * 2 * i / (12 * ring);
                level.sendParticles(ParticleTypes.CLOUD,
                        center.x + Math.cos(angle) * radius, center.y + 0.2D,
                        center.z + Math.sin(angle) * radius, 1, 0.0D, 0.05D, 0.0D, 0.02D);
            }
        }
        level.sendParticles(ParticleTypes.EXPLOSION, target.getX(), target.getY() + 0.5D,
                target.getZ(), 2, 0.3D, 0.3D, 0.3D, 0.0D);
        level.playSound(null, npc.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.NEUTRAL,
                1.5F, 0.6F);
        // Deals 8 damage, then applies knockback whether or not the hit landed.
        target.hurtServer(level, npc.damageSources().mobAttack(npc), 8.0F);
        Vec3 away = target.position().subtract(npc.position());
        // Uses only the horizontal direction away from the trainer, scaled to 1.6, plus a 0.5
        // upward lift. A target straight above or below gives a zero horizontal vector, which
        // normalize leaves at zero, so only the lift applies.
        Vec3 push = new Vec3(away.x, 0.0D, away.z).normalize().scale(1.6D).add(0.0D, 0.5D, 0.0D);
        // The push is added to the target's existing motion rather than replacing it.
        target.setDeltaMovement(target.getDeltaMovement().add(push));
    }

    private static void thunderCall(ServerLevel level, HeroTrainerEntity npc, LivingEntity target) {
        // Sparring partners and close targets take a direct shock; distant foes get a real lightning bolt.
        if (npc.isSparringWith(target) || npc.distanceToSqr(target) <= 25.0D) {
            target.hurtServer(level, npc.damageSources().mobAttack(npc), 6.0F);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY() + 1.0D,
                    target.getZ(), 30, 0.4D, 0.6D, 0.4D, 0.25D);
            level.playSound(null, npc.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.NEUTRAL,
                    0.8F, 1.6F);
            return;
        }
        // The far case deals no damage here; the vanilla lightning bolt placed at the target's
        // feet does the harm.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        if (bolt != null) {
            bolt.snapTo(target.getX(), target.getY(), target.getZ());
            level.addFreshEntity(bolt);
        }
    }

    private static void frostNova(ServerLevel level, HeroTrainerEntity npc, LivingEntity target) {
        // push frozen ticks past the freeze threshold so the target stays frozen
        target.setTicksFrozen(Math.max(target.getTicksFrozen(), target.getTicksRequiredToFreeze() + 100));
        // Slowness for 100 ticks at amplifier 2, which is level III.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 2));
        target.hurtServer(level, npc.damageSources().mobAttack(npc), 5.0F);
        Vec3 pos = target.position();
        for (int i = 0; i < 24; i++) {
            double angle = Math.PI * 2 * i / 24.0D;
            // Places 24 dust points on a 1.2-block ring, stepped by i % 3 to heights of 0.2, 0.9
            // and 1.6 above the feet.
            level.sendParticles(FROST_DUST, pos.x + Math.cos(angle) * 1.2D, pos.y + 0.2D + (i % 3) * 0.7D,
                    pos.z + Math.sin(angle) * 1.2D, 1, 0.05D, 0.05D, 0.05D, 0.0D);
        }
        level.sendParticles(ParticleTypes.SNOWFLAKE, pos.x, pos.y + 1.0D, pos.z, 40, 0.6D, 0.8D, 0.6D, 0.05D);
        level.playSound(null, npc.blockPosition(), SoundEvents.PLAYER_HURT_FREEZE, SoundSource.NEUTRAL,
                1.2F, 0.7F);
    }

    /** Ambient particles shown around the mentor while idle. */
    public static void idleFlourish(HeroTrainerEntity npc) {
        if (!(npc.level() instanceof ServerLevel level)) {
            return;
        }
        // Idle particles are centred 1.2 blocks above the trainer's feet.
        double x = npc.getX();
        double y = npc.getY() + 1.2D;
        double z = npc.getZ();
        switch (npc.variant()) {
            case METEOR -> level.sendParticles(ParticleTypes.CRIT, x, y, z, 8, 0.4D, 0.4D, 0.4D, 0.1D);
            case STORM -> level.sendParticles(SPARK_DUST, x, y, z, 10, 0.4D, 0.5D, 0.4D, 0.02D);
            case FROST -> level.sendParticles(ParticleTypes.SNOWFLAKE, x, y, z, 10, 0.4D, 0.5D, 0.4D, 0.02D);
        }
    }
}
