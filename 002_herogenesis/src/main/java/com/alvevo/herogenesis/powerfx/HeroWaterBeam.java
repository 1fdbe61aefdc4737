/*
 * Short-lived beam entity that ignores physics, gravity and damage and is removed by the server
 * after a fixed number of ticks. The static spawn method is the entry point: it places the beam
 * with a yaw and pitch, stores its length in synched data so either side can read it through
 * length(), and adds it to the level.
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

public class HeroWaterBeam extends Entity {
    /**
     * Number of ticks the beam exists; tick() discards it once tickCount reaches 8.
     */
    public static final int LIFETIME = 8;
    private static final EntityDataAccessor<Float> DATA_LENGTH =
            SynchedEntityData.defineId(HeroWaterBeam.class, EntityDataSerializers.FLOAT);

    public HeroWaterBeam(EntityType<? extends HeroWaterBeam> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void spawn(Level level, Vec3 origin, float yRot, float xRot, float length) {
        HeroWaterBeam beam = new HeroWaterBeam(PowerFxEntities.WATER_BEAM.get(), level);
        beam.snapTo(origin.x, origin.y, origin.z, yRot, xRot);
        // Set before the beam is added to the level, so clients that start tracking it get this
        // length instead of the 10.0 default.
        beam.getEntityData().set(DATA_LENGTH, length);
        level.addFreshEntity(beam);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Fallback length for beams that were not created through spawn.
        builder.define(DATA_LENGTH, 10.0F);
    }

    /**
     * Length lives only in synched data; these hooks read and write nothing.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    public float length() {
        return this.getEntityData().get(DATA_LENGTH);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server discards; the client copy goes away when the server's removal reaches
        // it.
        if (!this.level().isClientSide() && this.tickCount >= LIFETIME) {
            this.discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Returning false means every hit is ignored, so damage never removes the beam.
        return false;
    }
}
