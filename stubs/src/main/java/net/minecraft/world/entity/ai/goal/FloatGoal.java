// Stand-in for Minecraft's FloatGoal: keeps a mob afloat in water (kept but idle in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;
    public FloatGoal(Mob mob) { this.mob = mob; setFlags(java.util.EnumSet.of(Flag.JUMP)); }
    /**
     * Never runs, unlike Minecraft's.
     */
    @Override public boolean canUse() { return false; }
}
