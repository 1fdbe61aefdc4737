// Stand-in for Minecraft's MoveControl: a wanted position the mob steps toward.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected boolean hasWanted;
    public MoveControl(Mob mob) { this.mob = mob; }
    public void setWantedPosition(double x, double y, double z, double speed) { wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed; hasWanted = true; }
    public boolean hasWanted() { return hasWanted; }
    public void tick() {
        if (!hasWanted) return;
        hasWanted = false;
        // Hands the point to navigation instead of steering the mob itself, as Minecraft's
        // MoveControl does.
        mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier);
    }
}
