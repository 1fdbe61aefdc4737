/*
 * Spawns a non-physical, gravity-free marker entity whose field type, radius and duration live in
 * synced entity data so clients can draw it, while a plain server-side lifetime counter decides
 * when it disappears. Callers go through spawn, which fills both the counter and the synced values
 * before adding the entity to the level; spawnTargetLock sizes a vortex to a target's hitbox.
 * Nothing is written to save data, so a field created by loading keeps the initializer and synced
 * defaults.
 */
package com.alvevo.herogenesis.powerfx;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Visual power-field entity. Its type/radius/duration are synced to clients in
 * {@link #defineSynchedData}; on the server it exists for its lifetime and then discards itself.
 */
public class HeroField extends Entity {
    /**
     * The chosen constant is sent as a plain int through DATA_TYPE and read back by fieldType.
     */
    public static final int TYPE_DOME = 0;
    public static final int TYPE_VORTEX = 1;
    public static final int TYPE_CHRONO_PRISON = 2;
    public static final int TYPE_STORM = 3;

    private static final EntityDataAccessor<Integer> DATA_TYPE =
            SynchedEntityData.defineId(HeroField.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(HeroField.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(HeroField.class, EntityDataSerializers.INT);

    /**
     * Server-side limit that is neither synced nor saved; spawn overwrites it, and a field created
     * by loading keeps this 100-tick default.
     */
    private int lifetime = 100;

    public HeroField(EntityType<? extends HeroField> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static HeroField spawn(Level level, Vec3 pos, int type, float radius, int durationTicks) {
        HeroField field = new HeroField(PowerFxEntities.FIELD.get(), level);
        field.setPos(pos.x, pos.y, pos.z);
        // Everything is set before addFreshEntity, so the lifetime and the synced values are
        // already in place when the entity enters the level.
        field.lifetime = durationTicks;
        field.getEntityData().set(DATA_TYPE, type);
        field.getEntityData().set(DATA_RADIUS, radius);
        field.getEntityData().set(DATA_DURATION, durationTicks);
        level.addFreshEntity(field);
        return field;
    }

    public static HeroField spawnTargetLock(Level level, LivingEntity target, int durationTicks) {
        // Radius is width × 1.15 + 1.25 clamped to 1.8..2.8: a 0.6-wide target gives 1.94, a
        // 0.3-wide one is raised to 1.8 and a 1.4-wide one is capped at 2.8.
        float visualRadius = (float) Math.max(1.8D, Math.min(2.8D, target.getBbWidth() * 1.15D + 1.25D));
        return spawn(level, target.position(), TYPE_VORTEX, visualRadius, durationTicks);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TYPE, TYPE_DOME);
        builder.define(DATA_RADIUS, 6.0F);
        builder.define(DATA_DURATION, 100);
    }

    public int fieldType() { return getEntityData().get(DATA_TYPE); }
    public float radius() { return getEntityData().get(DATA_RADIUS); }
    public int duration() { return getEntityData().get(DATA_DURATION); }

    @Override
    public void tick() {
        super.tick();
        // Only the server discards; the client copy is removed through the normal entity removal
        // sync, not by its own counter.
        if (!level().isClientSide() && tickCount >= lifetime) {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {}

    @Override
    public boolean hurtServer(ServerLevel level,
                              DamageSource source, float amount) {
        return false;
    }
}
