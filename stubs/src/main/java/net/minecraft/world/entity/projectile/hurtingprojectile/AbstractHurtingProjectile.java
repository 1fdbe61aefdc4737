// Stand-in for Minecraft's AbstractHurtingProjectile: a self-propelled projectile (fireballs) that accelerates along its heading.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * A gravity-free projectile that speeds up along its heading each tick, damps by inertia, trails
 * particles and burns.
 */
public abstract class AbstractHurtingProjectile extends Projectile {
    public double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); setNoGravity(true); }
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, Vec3 movement, Level level) {
        this(type, level);
        snapTo(x, y, z, getYRot(), getXRot());
        assignDirectionalMovement(movement, accelerationPower);
    }
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 movement, Level level) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), movement, level);
        setOwner(owner);
        setYRot(owner.getYRot()); setXRot(owner.getXRot());
    }
    private void assignDirectionalMovement(Vec3 movement, double power) { setDeltaMovement(movement.normalize().scale(power)); hurtMarked = true; }
    protected @Nullable ParticleOptions getTrailParticle() { return ParticleTypes.SMOKE; }
    protected boolean shouldBurn() { return true; }
    protected float getInertia() { return 0.95f; }

    @Override
    public void tick() {
        baseTick();
        if (isRemoved()) return;
        if (shouldBurn()) setRemainingFireTicks(Math.max(getRemainingFireTicks(), 20));
        Vec3 motion = getDeltaMovement();
        if (!level().isClientSide()) {
            HitResult hit = findHit(motion);
            if (hit.getType() != HitResult.Type.MISS) { onHit(hit); if (isRemoved()) return; }
        }
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        // Unlike Minecraft, water's lower inertia and bubble particles are not applied, so the air
        // inertia is always used.
        Vec3 next = motion.add(motion.normalize().scale(accelerationPower)).scale(getInertia());
        setDeltaMovement(next);
        ParticleOptions trail = getTrailParticle();
        if (trail != null) level().addParticle(trail, getX(), getY() + 0.5, getZ(), 0, 0, 0);
        if (tickCount > 1200) discard();
    }
    @Override public boolean isOnFire() { return shouldBurn() && super.isOnFire(); }
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putDouble("acceleration_power", accelerationPower); }
    @Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); accelerationPower = in.getDoubleOr("acceleration_power", 0.1); }
}
