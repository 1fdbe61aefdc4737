/*
 * Runs the rewind effect on a fixed 64-tick server timeline keyed on tickCount: tick 1 sends the
 * opening sound and enchant particles, even ticks up to 46 emit the spiralling streams, tick 46
 * adds the chime with end-rod particles, and tick 64 discards the entity. Only the duration is
 * synced; spawn sets it and the server-side lifetime to the same constant. Clients run none of
 * this, returning at the top of tick.
 */
package com.alvevo.herogenesis.powerfx;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Short visual countdown for the temporal rewind: an opening burst, three particle streams
 * spiralling inward, a closing chime, then the entity discards itself.
 */
public final class HeroRewind extends Entity {
    /**
     * 64 ticks is 3.2 seconds at 20 ticks per second; the 18 ticks after the chime emit nothing
     * before removal.
     */
    public static final int DEFAULT_DURATION = 64;

    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(HeroRewind.class, EntityDataSerializers.INT);

    private int lifetime = DEFAULT_DURATION;

    public HeroRewind(EntityType<? extends HeroRewind> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static HeroRewind spawn(Level level, Vec3 feetPosition, float facingYaw) {
        HeroRewind rewind = new HeroRewind(PowerFxEntities.REWIND.get(), level);
        rewind.setPos(feetPosition.x, feetPosition.y, feetPosition.z);
        rewind.setYRot(facingYaw);
        rewind.lifetime = DEFAULT_DURATION;
        rewind.getEntityData().set(DATA_DURATION, DEFAULT_DURATION);
        level.addFreshEntity(rewind);
        return rewind;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_DURATION, DEFAULT_DURATION);
    }

    public int duration() {
        return getEntityData().get(DATA_DURATION);
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel serverLevel)) return;

        if (tickCount == 1) {
            serverLevel.playSound(null, blockPosition(), SoundEvents.BEACON_POWER_SELECT,
                    SoundSource.PLAYERS, 1.7F, 0.52F);
            serverLevel.sendParticles(ParticleTypes.ENCHANT, getX(), getY() + 1.25D, getZ(),
                    42, 1.75D, 1.15D, 1.75D, 0.18D);
        }

        // Even ticks from 2 to 46 give 23 emissions, each of three streams with two particles.
        if (tickCount <= 46 && (tickCount & 1) == 0) {
            float progress = tickCount / 46.0F;
            // Radius shrinks linearly from 2.45 to 0.28; at tick 2 progress is about 0.043 and
            // radius about 2.36, and at tick 46 it is exactly 0.28.
            double radius = Mth.lerp(progress, 2.45D, 0.28D);
            for (int stream = 0; stream < 3; stream++) {
                // The angle falls by 0.46 radians per tick, and the three streams sit a third of a
                // turn apart.
                double angle = -tickCount * 0.46D + stream * 6.2831855F / 3.0D;
                // Height climbs 0.115 per tick and wraps inside a 2.25 band starting 0.28 above
                // getY(), each stream offset by 0.78; at tick 20 stream 0 is 0.33 above getY() and
                // stream 1 is 1.11 above it.
                double y = getY() + 0.28D + ((tickCount * 0.115D) + stream * 0.78D) % 2.25D;
                double x = getX() + Math.cos(angle) * radius;
                double z = getZ() + Math.sin(angle) * radius;
                serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL, x, y, z, 2, 0.045D, 0.055D, 0.045D, 0.015D);
            }
        }

        // Falls on the same tick as the last spiral emission, so the chime marks the end of the
        // streams.
        if (tickCount == 46) {
            serverLevel.playSound(null, blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 1.35F, 0.72F);
            serverLevel.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0D, getZ(),
                    28, 0.36D, 0.75D, 0.36D, 0.08D);
        }

        if (tickCount >= lifetime) {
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
