// Stand-in for Minecraft's RandomStrollGoal: wandering to random spots (kept but idle in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    public RandomStrollGoal(PathfinderMob mob, double speed) { this.mob = mob; this.speedModifier = speed; setFlags(java.util.EnumSet.of(Flag.MOVE)); }
    /**
     * Never runs, unlike Minecraft's.
     */
    @Override public boolean canUse() { return false; }
}
