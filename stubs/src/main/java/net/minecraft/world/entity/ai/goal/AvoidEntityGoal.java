// Stand-in for Minecraft's AvoidEntityGoal: fleeing from entities of a class (kept but idle in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    protected final Class<T> avoidClass;
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoid, float maxDist, double walkSpeed, double sprintSpeed) {
        this.mob = mob; this.avoidClass = avoid; setFlags(java.util.EnumSet.of(Flag.MOVE));
    }
    /**
     * Always false; Minecraft's flees nearby matching entities.
     */
    @Override public boolean canUse() { return false; }
}
