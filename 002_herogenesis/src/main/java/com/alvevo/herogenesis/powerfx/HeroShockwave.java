/*
 * A short-lived shockwave marker carrying two synced values, an element code and a maximum radius,
 * which other code reads through element() and maxRadius(). spawn sets both before adding the
 * entity to the level, so the values are in place from the start. The server discards it after
 * LIFETIME ticks, and it never takes damage. Nothing here moves it or emits particles.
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

public class HeroShockwave extends Entity {
    public static final int LIFETIME = 12;
    /**
     * Element codes stored in DATA_ELEMENT; spawn passes any int through unchecked, and kinetic
     * (0) is the default.
     */
    public static final int ELEMENT_KINETIC = 0;
    public static final int ELEMENT_FIRE = 1;
    public static final int ELEMENT_ICE = 2;
    public static final int ELEMENT_SPARK = 3;

    private static final EntityDataAccessor<Integer> DATA_ELEMENT =
            SynchedEntityData.defineId(HeroShockwave.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_MAX_RADIUS =
            SynchedEntityData.defineId(HeroShockwave.class, EntityDataSerializers.FLOAT);

    public HeroShockwave(EntityType<? extends HeroShockwave> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void spawn(Level level, Vec3 pos, int element, float maxRadius) {
        HeroShockwave shockwave = new HeroShockwave(PowerFxEntities.SHOCKWAVE.get(), level);
        // Raised 0.15 above the requested point, so a spawn at y=64.0 sits at 64.15.
        shockwave.setPos(pos.x, pos.y + 0.15, pos.z);
        shockwave.getEntityData().set(DATA_ELEMENT, element);
        shockwave.getEntityData().set(DATA_MAX_RADIUS, maxRadius);
        level.addFreshEntity(shockwave);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults apply when the entity is created without spawn: kinetic element and
        // radius 5.
        builder.define(DATA_ELEMENT, ELEMENT_KINETIC);
        builder.define(DATA_MAX_RADIUS, 5.0f);
    }

    public int element() {
        return getEntityData().get(DATA_ELEMENT);
    }

    public float maxRadius() {
        return getEntityData().get(DATA_MAX_RADIUS);
    }

    @Override
    public void tick() {
        super.tick();
        // Only clean up server-side.
        if (level().isClientSide()) return;
        // Removal after 12 ticks is decided only on the server; clients drop the entity when the
        // server removes it.
        if (tickCount >= LIFETIME) {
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
