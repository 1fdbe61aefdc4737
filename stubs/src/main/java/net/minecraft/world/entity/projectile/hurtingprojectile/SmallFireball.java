// Stand-in for Minecraft's SmallFireball: sets what it hits on fire and deals fireball damage.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }
    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) { super(EntityTypes.SMALL_FIREBALL, owner, movement, level); }
    public SmallFireball(Level level, double x, double y, double z, Vec3 movement) { super(EntityTypes.SMALL_FIREBALL, x, y, z, movement, level); }
    @Override protected void onHitEntity(EntityHitResult result) {
        if (!(level() instanceof ServerLevel sl)) return;
        Entity target = result.getEntity();
        int fire = target.getRemainingFireTicks();
        target.igniteForSeconds(5.0f);
        if (!target.hurtServer(sl, damageSources().fireball(this, getOwner()), 5.0f)) target.setRemainingFireTicks(fire);
    }
    /**
     * A block hit lights no fire in this stub, unlike Minecraft, which places fire beside the hit
     * face.
     */
    @Override protected void onHit(HitResult result) { super.onHit(result); if (!level().isClientSide()) discard(); }
}
