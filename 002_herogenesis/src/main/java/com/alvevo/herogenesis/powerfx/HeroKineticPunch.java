/*
 * Shows a short straight strike from a source point toward an impact point: spawn turns the two
 * points into a unit direction and a length, stores them as synced floats, and places the entity
 * at the source. Clients can rebuild the end point through direction, strikeLength and
 * impactPosition. On the server the entity plays an explosion sound with gust and crit particles
 * at the impact point on its fourth tick and removes itself after LIFETIME ticks; it takes no
 * damage and saves nothing.
 */
package com.alvevo.herogenesis.powerfx;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class HeroKineticPunch extends Entity {
    /**
     * Eleven ticks, a little over half a second at 20 ticks per second.
     */
    public static final int LIFETIME = 11;

    private static final EntityDataAccessor<Float> DATA_DIR_X =
            SynchedEntityData.defineId(HeroKineticPunch.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_DIR_Y =
            SynchedEntityData.defineId(HeroKineticPunch.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_DIR_Z =
            SynchedEntityData.defineId(HeroKineticPunch.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_LENGTH =
            SynchedEntityData.defineId(HeroKineticPunch.class, EntityDataSerializers.FLOAT);

    public HeroKineticPunch(EntityType<? extends HeroKineticPunch> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static HeroKineticPunch spawn(Level level, Vec3 source, Vec3 impact) {
        Vec3 delta = impact.subtract(source);
        // Length is floored at 0.1 so the stored strike never has zero length; the direction below
        // is divided by this same value.
        float length = (float) Math.max(0.1D, delta.length());
        // With source (0,0,0) and impact (3,4,0) the length is 5 and the direction (0.6,0.8,0); if
        // the points nearly coincide the direction falls back to +Z, so impactPosition then lies
        // 0.1 ahead of the source on Z rather than at the impact.
        Vec3 direction = delta.lengthSqr() > 1.0E-6D ? delta.scale(1.0D / length) : new Vec3(0.0D, 0.0D, 1.0D);

        HeroKineticPunch punch = new HeroKineticPunch(PowerFxEntities.KINETIC_PUNCH.get(), level);
        punch.setPos(source.x, source.y, source.z);
        punch.getEntityData().set(DATA_DIR_X, (float) direction.x);
        punch.getEntityData().set(DATA_DIR_Y, (float) direction.y);
        punch.getEntityData().set(DATA_DIR_Z, (float) direction.z);
        punch.getEntityData().set(DATA_LENGTH, length);
        level.addFreshEntity(punch);
        return punch;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_DIR_X, 0.0F);
        builder.define(DATA_DIR_Y, 0.0F);
        // These describe a 3-block strike along +Z for any punch not built by spawn, such as one
        // created by loading.
        builder.define(DATA_DIR_Z, 1.0F);
        builder.define(DATA_LENGTH, 3.0F);
    }

    public Vec3 direction() {
        Vec3 direction = new Vec3(
                getEntityData().get(DATA_DIR_X),
                getEntityData().get(DATA_DIR_Y),
                getEntityData().get(DATA_DIR_Z));
        // Normalizing again removes float rounding in the three synced parts; an all-zero vector
        // falls back to +Z, as in spawn.
        return direction.lengthSqr() > 1.0E-6D ? direction.normalize() : new Vec3(0.0D, 0.0D, 1.0D);
    }

    public float strikeLength() {
        return getEntityData().get(DATA_LENGTH);
    }

    public Vec3 impactPosition() {
        // Rebuilds the impact as position + direction × length, which matches the impact passed to
        // spawn up to float precision.
        return position().add(direction().scale(strikeLength()));
    }

    @Override
    public void tick() {
        super.tick();
        // Client copies stop here and never discard themselves; removal reaches them from the
        // server.
        if (!(level() instanceof ServerLevel serverLevel)) return;

        // Impact burst at the end of the strike, partway through the entity's life.
        if (tickCount == 4) {
            Vec3 impact = impactPosition();
            serverLevel.playSound(null, impact.x, impact.y, impact.z,
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.72F, 1.72F);
            serverLevel.sendParticles(ParticleTypes.GUST, impact.x, impact.y, impact.z,
                    8, 0.34D, 0.34D, 0.34D, 0.02D);
            serverLevel.sendParticles(ParticleTypes.CRIT, impact.x, impact.y, impact.z,
                    12, 0.28D, 0.28D, 0.28D, 0.16D);
        }

        if (tickCount >= LIFETIME) {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) { }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) { }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
