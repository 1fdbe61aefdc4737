/*
 * A moving, growing projectile. spawn fixes a velocity from a direction and speed, and sets the
 * synced size to 1. Each tick the server steps the position and raises the size, and the client
 * reads that size to scatter flame, dust and lava particles around the body. Velocity, maximum
 * size, growth time and lifetime are plain server-side fields written to save data; only the size
 * is synced. It ignores damage and discards itself when its lifetime ends.
 */
package com.alvevo.herogenesis.powerfx;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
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
 * Traveling solar-core projectile. It moves at a fixed velocity while its synced size
 * grows from 1 up to its maximum.
 */
public class HeroSolarCore extends Entity {
    /**
     * Shared by every instance; the second argument is the dust particle scale.
     */
    private static final DustParticleOptions SOLAR_DUST =
            new DustParticleOptions(0xFFD34D, 1.35f);
    private static final EntityDataAccessor<Float> DATA_SIZE =
            SynchedEntityData.defineId(HeroSolarCore.class, EntityDataSerializers.FLOAT);

    /**
     * Displacement per tick in blocks, set by spawn or restored from save data; a zero velocity
     * leaves the core in place.
     */
    private double velX;
    private double velY;
    private double velZ;
    /**
     * These defaults match the fallbacks used in readAdditionalSaveData.
     */
    private float maxSize = 8.0f;
    private int growTicks = 40;
    private int lifetime = 120;

    public HeroSolarCore(EntityType<? extends HeroSolarCore> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static HeroSolarCore spawn(Level level, Vec3 start, Vec3 direction,
                                      double speed, float maxSize, int growTicks, int lifetime) {
        HeroSolarCore core = new HeroSolarCore(PowerFxEntities.SOLAR_CORE.get(), level);
        core.setPos(start.x, start.y, start.z);
        // Normalizing makes the step length equal speed whatever the direction's magnitude; e.g.
        // direction (0,0,4) with speed 0.5 gives a velocity of (0,0,0.5) per tick.
        Vec3 v = direction.normalize().scale(speed);
        core.velX = v.x;
        core.velY = v.y;
        core.velZ = v.z;
        core.maxSize = maxSize;
        core.growTicks = growTicks;
        core.lifetime = lifetime;
        core.getEntityData().set(DATA_SIZE, 1.0f);
        level.addFreshEntity(core);
        return core;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_SIZE, 1.0f);
    }

    public float currentSize() {
        return getEntityData().get(DATA_SIZE);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            emitSolarAtmosphere();
            return;
        }

        // Lifetime is checked before moving, so on the tick the core reaches its lifetime it is
        // discarded without a final step or size update.
        if (tickCount >= lifetime) {
            discard();
            return;
        }

        // The server moves the core along its fixed velocity.
        setPos(getX() + velX, getY() + velY, getZ() + velZ);

        // The growth fraction runs from 0 to 1 over growTicks; a growTicks of zero or less jumps
        // to full size and avoids dividing by zero. Example: maxSize 8, growTicks 40, tickCount 10
        // gives grow 0.25 and size 1 + 7 * 0.25 = 2.75; from tick 40 on the size stays at 8.
        float grow = growTicks <= 0 ? 1f : Math.min(1f, tickCount / (float) growTicks);
        float next = 1.0f + (maxSize - 1.0f) * grow;
        getEntityData().set(DATA_SIZE, next);
    }

    private void emitSolarAtmosphere() {
        // The size comes from synced data, so the particle layout follows whatever the server last
        // sent.
        float size = currentSize();

        // Flame points spread over the shell by latitude and rotate with the tick count;
        // more points are used as the body grows.
        int surfaceCount = Math.min(11, 4 + (int) Math.ceil(size * 0.8f));
        // Flame points sit at 0.86 of the size; the dust below is pushed out a further 8% beyond
        // that shell.
        double shell = size * 0.86;
        // At size 1 there are 4 + ceil(0.8) = 5 points; at size 8, 4 + ceil(6.4) = 11, which is
        // the cap.
        for (int i = 0; i < surfaceCount; i++) {
            // Latitudes are evenly spaced over -0.82..0.82 at slot midpoints, which keeps points
            // off the poles; e.g. with 5 points the first is at -0.656. horizontal is the matching
            // ring radius on a unit sphere, clamped at zero against rounding.
            double latitude = -0.82 + 1.64 * (i + 0.5) / surfaceCount;
            double horizontal = Math.sqrt(Math.max(0.0, 1.0 - latitude * latitude));
            double angle = tickCount * 0.41 + i * 2.3999632297;
            double nx = Math.cos(angle) * horizontal;
            double ny = latitude;
            double nz = Math.sin(angle) * horizontal;
            double x = getX() + nx * shell;
            double y = getY() + ny * shell;
            double z = getZ() + nz * shell;
            // Every third point uses the larger flame; velocity pushes outward, with extra lift
            // only on the upper half where ny > 0.
            level().addParticle(i % 3 == 0 ? ParticleTypes.FLAME : ParticleTypes.SMALL_FLAME,
                    x, y, z,
                    nx * 0.018, 0.025 + Math.max(0.0, ny) * 0.025, nz * 0.018);
            // Dust alternates between odd and even points from tick to tick, so roughly half the
            // points add dust on any tick.
            if ((i + tickCount) % 2 == 0) {
                level().addParticle(SOLAR_DUST,
                        getX() + nx * shell * 1.08, y, getZ() + nz * shell * 1.08,
                        nx * 0.028, ny * 0.018, nz * 0.028);
            }
        }

        // Rising flames over the top of the body.
        int topFlames = Math.min(5, 2 + (int) (size / 2.0f));
        // Number of top flames: 2 + size/2 truncated, capped at 5. Size 1 gives 2, and size 6 or
        // more gives 5.
        for (int i = 0; i < topFlames; i++) {
            double angle = tickCount * 0.57 + Math.PI * 2.0 * i / topFlames;
            // The ring radius cycles through 0.24, 0.32 and 0.40 of the size by index.
            double radius = size * (0.24 + 0.08 * (i % 3));
            level().addParticle(ParticleTypes.FLAME,
                    getX() + Math.cos(angle) * radius,
                    getY() + size * (0.68 + random.nextDouble() * 0.24),
                    getZ() + Math.sin(angle) * radius,
                    Math.cos(angle) * 0.012, 0.055 + random.nextDouble() * 0.035,
                    Math.sin(angle) * 0.012);
        }

        // Occasional lava ejection once the core is large enough.
        if (size > 2.5f && random.nextFloat() < Math.min(0.34f, size * 0.035f)) {
            // Lava appears only above size 2.5, with a per-tick chance of size * 0.035 capped at
            // 0.34; at size 8 that chance is 0.28.
            double angle = random.nextDouble() * Math.PI * 2.0;
            level().addParticle(ParticleTypes.LAVA,
                    getX() + Math.cos(angle) * size * 0.72,
                    getY() + (random.nextDouble() - 0.15) * size * 0.75,
                    getZ() + Math.sin(angle) * size * 0.72,
                    0.0, 0.025, 0.0);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Fallbacks equal the field defaults, so data missing these keys loads as a stationary
        // core with the default growth and lifetime.
        velX = input.getDoubleOr("HgVelX", 0.0);
        velY = input.getDoubleOr("HgVelY", 0.0);
        velZ = input.getDoubleOr("HgVelZ", 0.0);
        maxSize = input.getFloatOr("HgMaxSize", 8.0f);
        growTicks = input.getIntOr("HgGrowTicks", 40);
        lifetime = input.getIntOr("HgLifetime", 120);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Keys must match those read in readAdditionalSaveData. The synced size is not written;
        // the server recomputes it from tickCount on its next tick.
        output.putDouble("HgVelX", velX);
        output.putDouble("HgVelY", velY);
        output.putDouble("HgVelZ", velZ);
        output.putFloat("HgMaxSize", maxSize);
        output.putInt("HgGrowTicks", growTicks);
        output.putInt("HgLifetime", lifetime);
    }
}
