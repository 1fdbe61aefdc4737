// Stand-in for Forge's MobSpawnEvent: checks around a mob about to spawn; PositionCheck's DENY result stops it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class MobSpawnEvent {
    private final Mob mob;
    private final ServerLevelAccessor level;
    private final double x, y, z;

    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
        this.mob = mob; this.level = level; this.x = x; this.y = y; this.z = z;
    }

    public Mob getEntity() { return mob; }
    public ServerLevelAccessor getLevel() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /** Fired before a natural/spawner spawn's position rules: DENY refuses, ALLOW skips the rules, DEFAULT runs them. */
    public static final class PositionCheck extends MobSpawnEvent {
        public static final EventBus<PositionCheck> BUS = EventBus.create(PositionCheck.class);
        private final EntitySpawnReason spawnReason;
        private Result result = Result.DEFAULT;

        public PositionCheck(Mob mob, ServerLevelAccessor level, EntitySpawnReason spawnReason) {
            super(mob, level, mob.getX(), mob.getY(), mob.getZ());
            this.spawnReason = spawnReason;
        }

        public Result getResult() { return result; }
        public void setResult(Result result) { this.result = result; }
    }
}
