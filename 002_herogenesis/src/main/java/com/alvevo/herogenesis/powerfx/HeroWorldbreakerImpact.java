/*
 * Ground-impact effect entity with a synched radius that stays in place for a fixed number of
 * ticks, ignoring physics, gravity and damage. spawn positions it, sets the radius before adding
 * it to the level and returns it so the caller can keep a reference. radius() reads the synched
 * value on either side, and the server discards the entity when its lifetime runs out.
 */
package com.alvevo.herogenesis.powerfx;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class HeroWorldbreakerImpact extends Entity {
    /**
     * tick() discards the effect on the server once tickCount reaches 50, far longer than the
     * 8-tick water beam.
     */
    public static final int LIFETIME = 50;
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(HeroWorldbreakerImpact.class, EntityDataSerializers.FLOAT);

    public HeroWorldbreakerImpact(EntityType<? extends HeroWorldbreakerImpact> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static HeroWorldbreakerImpact spawn(Level level, Vec3 at, float radius) {
        HeroWorldbreakerImpact effect = new HeroWorldbreakerImpact(PowerFxEntities.WORLDBREAKER_IMPACT.get(), level);
        // Lifts the effect 0.08 blocks above the given point, so an impact at y 64.0 spawns at y
        // 64.08; no rotation is set.
        effect.setPos(at.x, at.y + 0.08D, at.z);
        effect.getEntityData().set(DATA_RADIUS, radius);
        level.addFreshEntity(effect);
        return effect;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Fallback radius for impacts that were not created through spawn.
        builder.define(DATA_RADIUS, 10.0F);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    public float radius() {
        return this.getEntityData().get(DATA_RADIUS);
    }

    @Override
    public void tick() {
        super.tick();
        // The client never discards on its own and waits for the server's removal.
        if (!this.level().isClientSide() && this.tickCount >= LIFETIME) {
            this.discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage is always refused.
        return false;
    }
}
