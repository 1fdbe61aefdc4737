// Stand-in for Minecraft's RandomLookAroundGoal: idle looking around (kept but idle in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    public RandomLookAroundGoal(Mob mob) { this.mob = mob; setFlags(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK)); }
    /**
     * Never runs, unlike Minecraft's.
     */
    @Override public boolean canUse() { return false; }
}
