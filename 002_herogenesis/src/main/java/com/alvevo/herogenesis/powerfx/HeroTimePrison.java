/*
 * A stationary cage effect that syncs a scale and a duration, which other code reads through
 * prisonScale() and duration(). The server counts against its own lifetime field and discards the
 * entity once tickCount reaches it. spawn fills the lifetime and both synced values from the
 * arguments before adding the entity to the level. It takes no damage and writes no extra save
 * data.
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

/**
 * A short-lived temporal capture cage with a synced scale and duration; it removes
 * itself once its lifetime has passed.
 */
public class HeroTimePrison extends Entity {
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.defineId(HeroTimePrison.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(HeroTimePrison.class, EntityDataSerializers.INT);

    /**
     * Server-side expiry in ticks, separate from DATA_DURATION but set to the same value by spawn:
     * clients see the duration while the server enforces it.
     */
    private int lifetime = 120;

    public HeroTimePrison(EntityType<? extends HeroTimePrison> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static HeroTimePrison spawn(Level level, Vec3 pos, float scale, int durationTicks) {
        HeroTimePrison prison = new HeroTimePrison(PowerFxEntities.TIME_PRISON.get(), level);
        prison.setPos(pos.x, pos.y, pos.z);
        // Set before addFreshEntity, so the first tick already checks the right limit; a
        // durationTicks of 0 or less removes the prison on its first server tick.
        prison.lifetime = durationTicks;
        prison.getEntityData().set(DATA_SCALE, scale);
        prison.getEntityData().set(DATA_DURATION, durationTicks);
        level.addFreshEntity(prison);
        return prison;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults used when the entity is created without spawn; the duration mirrors the
        // lifetime field's 120.
        builder.define(DATA_SCALE, 1.0f);
        builder.define(DATA_DURATION, 120);
    }

    public float prisonScale() {
        return getEntityData().get(DATA_SCALE);
    }

    public int duration() {
        return getEntityData().get(DATA_DURATION);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && tickCount >= lifetime) {
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {}
}
