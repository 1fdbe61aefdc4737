// Stand-in for Minecraft's MeleeAttackGoal: walk to the target and hit it when in reach.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.mob = mob; this.speedModifier = speed; this.followingTargetEvenIfNotSeen = followEvenIfNotSeen;
        setFlags(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    /**
     * Minecraft also requires a path to the target, rechecked at most once a second; here a live
     * target in the same level suffices.
     */
    @Override public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive() && t.level() == mob.level();
    }
    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        // Minecraft keeps going while navigation is not done, or while within its home restriction
        // when following unseen; here line of sight decides instead.
        return t != null && t.isAlive() && t.level() == mob.level() && !(t instanceof Player p && (p.isSpectator() || p.isCreative()))
                && (followingTargetEvenIfNotSeen || mob.hasLineOfSight(t));
    }
    @Override public void start() { mob.getNavigation().moveTo(mob.getTarget(), speedModifier); mob.setAggressive(true); ticksUntilNextAttack = 0; }
    /**
     * Minecraft's stop also clears a creative or spectator player target; this one leaves the
     * target set.
     */
    @Override public void stop() { mob.setAggressive(false); mob.getNavigation().stop(); }
    @Override public boolean requiresUpdateEveryTick() { return true; }
    @Override public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t, 30.0f, 30.0f);
        if (mob.isWithinMeleeAttackRange(t)) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(t, speedModifier);
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        checkAndPerformAttack(t);
    }
    protected void checkAndPerformAttack(LivingEntity target) {
        if (ticksUntilNextAttack <= 0 && mob.isWithinMeleeAttackRange(target) && mob.hasLineOfSight(target)) {
            ticksUntilNextAttack = getAttackInterval();
            mob.swing(InteractionHand.MAIN_HAND);
            if (mob.level() instanceof ServerLevel sl) mob.doHurtTarget(sl, target);
        }
    }
    protected int getAttackInterval() { return 20; }
}
