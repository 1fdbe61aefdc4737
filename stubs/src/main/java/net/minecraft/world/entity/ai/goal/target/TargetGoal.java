// Stand-in for Minecraft's TargetGoal: base of goals that choose the mob's attack target.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected @Nullable LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) { this.mob = mob; this.mustSee = mustSee; }
    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }
    /**
     * Losing sight never ends the goal here: there is no unseen-ticks memory or same-team check as
     * in Minecraft.
     */
    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        if (t == null) t = targetMob;
        if (t == null || !t.isAlive() || !mob.canAttack(t)) return false;
        if (t instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        double d = getFollowDistance();
        if (mob.distanceToSqr(t) > d * d) return false;
        mob.setTarget(t);
        return true;
    }
    @Override public void start() {}
    @Override public void stop() { mob.setTarget(null); targetMob = null; }
    protected boolean canAttack(@Nullable LivingEntity t) {
        if (t == null || t == mob || !t.isAlive() || !mob.canAttack(t)) return false;
        if (mob.isAlliedTo(t)) return false;
        return !mustSee || mob.hasLineOfSight(t);
    }
}
