/*
 * Fires a snowflake-trailing projectile that hurts the entity it hits by a caller-chosen amount
 * and slows living targets, then bursts into frost particles and removes itself. Damage, slow
 * duration and slow strength come from the constructor, are saved under their own keys, and fall
 * back to 6, 4 seconds and amplifier 2 when absent. The shard starts at 1.5 blocks per tick along
 * its direction, with accelerationPower set to 0.6.
 */
package com.alvevo.herogenesis.powerfx;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A frost projectile that deals damage and applies slowness on hit, shattering on impact.
 */
public class HeroIceShard extends AbstractHurtingProjectile {
    /**
     * These initializers match the fallbacks in readAdditionalSaveData, so a shard rebuilt without
     * the keys behaves like a default one.
     */
    private double damage = 6.0D;
    private int slowSeconds = 4;
    private int slowAmplifier = 2;

    public HeroIceShard(EntityType<? extends HeroIceShard> type, Level level) {
        super(type, level);
    }

    public HeroIceShard(Level level, LivingEntity owner, Vec3 direction, double damage, int slowSeconds, int slowAmplifier) {
        super(PowerFxEntities.ICE_SHARD.get(), owner, direction, level);
        this.damage = damage;
        this.slowSeconds = slowSeconds;
        this.slowAmplifier = slowAmplifier;
        this.accelerationPower = 0.6D;
        // Normalizing first makes the starting speed 1.5 however long the passed direction vector
        // is.
        setDeltaMovement(direction.normalize().scale(1.5D));
    }

    @Override
    protected @Nullable ParticleOptions getTrailParticle() {
        return ParticleTypes.SNOWFLAKE;
    }

    @Override
    protected boolean shouldBurn() {
        return false;
    }

    @Override
    protected void onHitEntity(EntityHitResult hitResult) {
        super.onHitEntity(hitResult);
        if (level() instanceof ServerLevel serverLevel) {
            Entity target = hitResult.getEntity();
            DamageSource source =
                    damageSources().thrown(this, getOwner());
            // Damage goes to any hit entity, living or not; only the slow below needs a living
            // target.
            target.hurtServer(serverLevel, source, (float) damage);
            // A zero or negative slowSeconds skips the effect. Duration is seconds × 20 ticks, so
            // 4 gives 80 ticks, and amplifier 2 is Slowness III.
            if (target instanceof LivingEntity living && slowSeconds > 0) {
                living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS,
                        slowSeconds * 20, slowAmplifier));
            }
        }
    }

    @Override
    protected void onHit(HitResult hitResult) {
        // super.onHit hands entity hits to onHitEntity first, so damage and slow happen before the
        // shatter particles and removal.
        super.onHit(hitResult);
        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SNOWFLAKE,
                    getX(), getY(), getZ(), 18, 0.25D, 0.25D, 0.25D, 0.05D);
            serverLevel.sendParticles(ParticleTypes.ITEM_SNOWBALL,
                    getX(), getY(), getZ(), 10, 0.2D, 0.2D, 0.2D, 0.02D);
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The Hg-prefixed keys keep these values apart from the ones the superclass writes.
        output.putDouble("HgDamage", damage);
        output.putInt("HgSlowSeconds", slowSeconds);
        output.putInt("HgSlowAmplifier", slowAmplifier);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.damage = input.getDoubleOr("HgDamage", 6.0D);
        this.slowSeconds = input.getIntOr("HgSlowSeconds", 4);
        this.slowAmplifier = input.getIntOr("HgSlowAmplifier", 2);
    }
}
