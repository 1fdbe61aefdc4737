// Stand-in for Minecraft's Projectile: an owned entity that flies by its velocity and reacts to hitting entities or blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.*;
import org.jspecify.annotations.Nullable;

import java.util.Comparator;
import java.util.UUID;

/**
 * An owned entity that samples its path for block and entity hits and sends them to overridable
 * hooks.
 */
public abstract class Projectile extends Entity {
    private @Nullable UUID ownerId;
    private @Nullable Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(@Nullable Entity owner) { cachedOwner = owner; ownerId = owner == null ? null : owner.getUUID(); }
    public @Nullable Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerId != null && level() != null) cachedOwner = level().getEntity(ownerId);
        return cachedOwner;
    }
    /**
     * inaccuracy is ignored here, so the shot is exact, while Minecraft adds random spread scaled
     * by it.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).normalize().scale(velocity);
        setDeltaMovement(v);
        setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z)));
        setXRot((float) Math.toDegrees(Math.atan2(v.y, Math.sqrt(v.x * v.x + v.z * v.z))));
    }
    /**
     * Unlike Minecraft, the owner can never be hit, even after the projectile leaves it.
     */
    protected boolean canHitEntity(Entity e) {
        if (e.isSpectator() || !e.isAlive() || !e.isPickable() && !(e instanceof net.minecraft.world.entity.LivingEntity)) return false;
        Entity owner = getOwner();
        return owner == null || (e != owner && !owner.isPassenger());
    }
    /** Finds what the move from here by the velocity hits first: a block, then an entity along the way. */
    protected HitResult findHit(Vec3 motion) {
        Vec3 from = position(), to = from.add(motion);
        double len = motion.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.25));
        HitResult hit = null;
        for (int i = 1; i <= steps && hit == null; i++) {
            Vec3 p = from.add(motion.scale((double) i / steps));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (!level().getBlockState(bp).isAir() && !noPhysics) hit = new BlockHitResult(p, Direction.UP, bp, false);
            else {
                AABB box = getBoundingBox().move(p.subtract(from)).inflate(0.3);
                Entity e = level().getEntities(this, box, this::canHitEntity).stream().min(Comparator.comparingDouble(x -> x.distanceToSqr(from))).orElse(null);
                if (e != null) hit = new EntityHitResult(e, p);
            }
        }
        return hit != null ? hit : BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }
    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) onHitEntity((EntityHitResult) result);
        else if (result.getType() == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) result);
    }
    protected void onHitEntity(EntityHitResult result) {}
    protected void onHitBlock(BlockHitResult result) {}
    @Override protected void addAdditionalSaveData(ValueOutput out) { if (ownerId != null) out.putString("Owner", ownerId.toString()); }
    @Override protected void readAdditionalSaveData(ValueInput in) { String o = in.getStringOr("Owner", ""); ownerId = o.isEmpty() ? null : UUID.fromString(o); cachedOwner = null; }
}
