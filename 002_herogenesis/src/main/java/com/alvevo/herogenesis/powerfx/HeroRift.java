/*
 * A stationary effect entity that ignores gravity and collisions, placed by spawn at a given
 * point. On the server it emits reverse-portal particles on even tick counts and removes itself
 * after LIFETIME ticks. It holds no synced or saved state and ignores all damage.
 */
package com.alvevo.herogenesis.powerfx;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class HeroRift extends Entity {
    /**
     * Number of ticks the rift lives; tick discards it once tickCount reaches 26, after the burst
     * for that tick has been sent.
     */
    public static final int LIFETIME = 26;

    public HeroRift(EntityType<? extends HeroRift> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void spawn(Level level, Vec3 pos) {
        HeroRift rift = new HeroRift(PowerFxEntities.RIFT.get(), level);
        rift.setPos(pos.x, pos.y, pos.z);
        level.addFreshEntity(rift);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || !(level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // A bitwise even test halves the particle rate; each burst sends two particles spread 0.72
        // vertically but only 0.18 and 0.1 horizontally, forming a tall thin column.
        if ((tickCount & 1) == 0) {
            serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY(), getZ(), 2, 0.18, 0.72, 0.1, 0.015);
        }
        if (tickCount >= LIFETIME) {
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Returning false rejects every hit, so attacks pass through without removing the rift.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {}
}
