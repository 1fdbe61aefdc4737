// Stand-in for Minecraft's LookAtPlayerGoal: look at a nearby entity of a class (kept but idle in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) { this(mob, type, distance, 0.02f); }
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability) {
        this.mob = mob; this.lookAtType = type; this.lookDistance = distance; setFlags(java.util.EnumSet.of(Flag.LOOK));
    }
    /**
     * Never runs and ignores probability, unlike Minecraft's.
     */
    @Override public boolean canUse() { return false; }
}
