// Stand-in for Minecraft's PathNavigation: moves a mob straight toward a position or entity each tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class PathNavigation {
    protected final Mob mob;
    private @Nullable Vec3 target;
    private @Nullable Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * Always succeeds without checking reachability; Minecraft returns false when no path is
     * found.
     */
    public boolean moveTo(double x, double y, double z, double speed) { target = new Vec3(x, y, z); targetEntity = null; speedModifier = speed; return true; }
    public boolean moveTo(Entity entity, double speed) { if (entity == null) return false; targetEntity = entity; target = entity.position(); speedModifier = speed; return true; }
    public boolean moveTo(BlockPos pos, double speed) { return moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, speed); }
    public void stop() { target = null; targetEntity = null; }
    public boolean isDone() { return target == null; }
    protected boolean canFly() { return mob.isNoGravity(); }

    /**
     * Steps the mob straight at the target with no path search or MoveControl, while Minecraft
     * follows a computed path through MoveControl.
     */
    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive() || targetEntity.level() != mob.level()) { stop(); return; }
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX(), dy = target.y - mob.getY(), dz = target.z - mob.getZ();
        boolean fly = canFly();
        double dist = Math.sqrt(dx * dx + dz * dz + (fly ? dy * dy : 0));
        double reach = targetEntity != null ? (mob.getBbWidth() + targetEntity.getBbWidth()) / 2.0 + 0.5 : 0.5;
        if (dist <= reach) { if (targetEntity == null) stop(); return; }
        double step = Math.min(dist - reach * 0.5, Math.max(0.05, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier));
        mob.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        mob.move(new Vec3(dx / dist * step, fly ? dy / dist * step : 0.0, dz / dist * step));
    }
}
