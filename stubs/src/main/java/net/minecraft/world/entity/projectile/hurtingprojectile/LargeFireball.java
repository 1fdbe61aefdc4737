// Stand-in for Minecraft's LargeFireball: explodes where it hits.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A fireball that damages an entity it hits, then explodes and discards itself on the server.
 */
public class LargeFireball extends Fireball {
    private int explosionPower = 1;
    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) { super(type, level); }
    public LargeFireball(Level level, LivingEntity owner, Vec3 movement, int power) { super(EntityTypes.FIREBALL, owner, movement, level); explosionPower = power; }
    @Override protected void onHit(HitResult result) {
        super.onHit(result);
        if (level() instanceof ServerLevel sl) {
            // Fire is always on here, while Minecraft ties it to the mobGriefing rule.
            sl.explode(this, getX(), getY(), getZ(), explosionPower, true, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
    @Override protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel sl) result.getEntity().hurtServer(sl, damageSources().fireball(this, getOwner()), 6.0f);
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putByte("ExplosionPower", (byte) explosionPower); }
    @Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); explosionPower = in.getByteOr("ExplosionPower", (byte) 1); }
}
