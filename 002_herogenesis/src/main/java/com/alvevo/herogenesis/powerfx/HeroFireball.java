/*
 * Launches a burning projectile that deals fixed damage and sets fire to whatever entity it
 * strikes, then explodes at the hit point with a strength given at construction. Any hit, entity
 * or block, ends in the explosion and removal, all of it on the server only.
 */
package com.alvevo.herogenesis.powerfx;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraftforge.event.ForgeEventFactory;

import org.jspecify.annotations.Nullable;

/**
 * Fire projectile that damages and ignites the entity it hits and explodes on impact,
 * with block damage gated by the mob griefing event.
 */
public class HeroFireball extends AbstractHurtingProjectile {
    /**
     * The type-only constructor used when loading leaves this at 1 until readAdditionalSaveData
     * replaces it.
     */
    private int explosionPower = 1;

    public HeroFireball(EntityType<? extends HeroFireball> type, Level level) {
        super(type, level);
    }

    public HeroFireball(Level level, LivingEntity owner, Vec3 direction, int explosionPower) {
        super(PowerFxEntities.FIREBALL.get(), owner, direction, level);
        this.explosionPower = explosionPower;
    }

    @Override
    protected @Nullable ParticleOptions getTrailParticle() {
        return ParticleTypes.FLAME;
    }

    @Override
    protected boolean shouldBurn() {
        return true;
    }

    @Override
    protected void onHitEntity(EntityHitResult hitResult) {
        super.onHitEntity(hitResult);
        if (level() instanceof ServerLevel serverLevel) {
            Entity target = hitResult.getEntity();
            DamageSource source =
                    damageSources().thrown(this, getOwner());
            // Flat 6 damage, three hearts, whatever the owner or power; the thrown source names
            // the fireball as direct cause and the owner as its origin.
            target.hurtServer(serverLevel, source, 6.0F);
            // 100 fire ticks is five seconds of burning.
            target.setRemainingFireTicks(100);
        }
    }

    @Override
    protected void onHit(HitResult hitResult) {
        // super.onHit routes entity hits to onHitEntity, so the damage and ignition above land
        // before this explosion.
        super.onHit(hitResult);
        if (level() instanceof ServerLevel serverLevel) {
            // The Forge mob-griefing event, asked with the owner, gives the flag handed to explode
            // together with the MOB interaction mode.
            boolean grief = ForgeEventFactory.getMobGriefingEvent(serverLevel, getOwner());
            level().explode(this, getX(), getY(), getZ(), explosionPower, grief,
                    Level.ExplosionInteraction.MOB);
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Stored as one byte, so only powers within -128..127 come back unchanged after a save and
        // load.
        output.putByte("ExplosionPower", (byte) explosionPower);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.explosionPower = input.getByteOr("ExplosionPower", (byte) 1);
    }
}
