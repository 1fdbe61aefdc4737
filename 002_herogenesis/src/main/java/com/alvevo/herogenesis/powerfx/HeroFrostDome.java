/*
 * Places a motionless, gravity-free frost dome marker whose radius and duration are synced to
 * clients for drawing, while a server-only lifetime counter removes it once its tick count reaches
 * that lifetime. spawn fills the counter and the synced values before adding it to the level, so
 * the entity enters the world fully configured.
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
 * Visual frost dome entity. Its radius and duration are synced to clients; on the server it
 * exists for its lifetime and then discards itself.
 */
public class HeroFrostDome extends Entity {
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(HeroFrostDome.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(HeroFrostDome.class, EntityDataSerializers.INT);

    /**
     * Neither synced nor saved; spawn replaces it, and a dome created by loading keeps this
     * 120-tick, six-second default.
     */
    private int lifetime = 120;

    public HeroFrostDome(EntityType<? extends HeroFrostDome> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static HeroFrostDome spawn(Level level, Vec3 pos, float radius, int durationTicks) {
        HeroFrostDome dome = new HeroFrostDome(PowerFxEntities.FROST_DOME.get(), level);
        dome.setPos(pos.x, pos.y, pos.z);
        dome.lifetime = durationTicks;
        dome.getEntityData().set(DATA_RADIUS, radius);
        dome.getEntityData().set(DATA_DURATION, durationTicks);
        level.addFreshEntity(dome);
        return dome;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // An 8-block radius and 120 ticks apply to any dome not built through spawn, such as one
        // loaded from a save.
        builder.define(DATA_RADIUS, 8.0F);
        builder.define(DATA_DURATION, 120);
    }

    public float radius() { return getEntityData().get(DATA_RADIUS); }
    public int duration() { return getEntityData().get(DATA_DURATION); }

    @Override
    public void tick() {
        super.tick();
        // Removal happens only on the server; the client copy never counts down on its own.
        if (!level().isClientSide() && tickCount >= lifetime) {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) { }
    @Override
    protected void addAdditionalSaveData(ValueOutput output) { }

    @Override
    public boolean hurtServer(ServerLevel level,
                              DamageSource source, float amount) {
        // Rejects every hit, so the marker cannot be hurt by attacks or explosions.
        return false;
    }
}
