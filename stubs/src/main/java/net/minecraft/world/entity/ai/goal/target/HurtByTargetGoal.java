// Stand-in for Minecraft's HurtByTargetGoal: target whoever last hurt the mob, optionally alerting others of its kind.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.AABB;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;
    private Class<?>[] toIgnoreAlert = new Class<?>[0];

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignore) {
        super(mob, true);
        this.toIgnoreDamage = ignore;
        setFlags(java.util.EnumSet.of(Flag.TARGET));
    }
    /**
     * Minecraft also refuses a player attacker when the universal-anger game rule is on; this stub
     * has no such check.
     */
    @Override public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isInstance(attacker)) return false;
        return canAttack(attacker) || attacker.isAlive() && mob.canAttack(attacker);
    }
    public HurtByTargetGoal setAlertOthers(Class<?>... ignore) { alertSameType = true; toIgnoreAlert = ignore; return this; }
    @Override public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        if (alertSameType) alertOthers();
        super.start();
    }
    protected void alertOthers() {
        double d = getFollowDistance();
        AABB box = new AABB(mob.getX(), mob.getY(), mob.getZ(), mob.getX() + 1, mob.getY() + 1, mob.getZ() + 1).inflate(d, 10, d);
        for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), box, e -> true)) {
            // Minecraft only alerts a tamed mob's kin that share its owner and skips spectators;
            // neither check is made here.
            if (other == mob || other.getTarget() != null || mob.getLastHurtByMob() == null || other.isAlliedTo(mob.getLastHurtByMob())) continue;
            boolean ignored = false;
            for (Class<?> c : toIgnoreAlert) if (c == other.getClass()) ignored = true;
            if (!ignored) alertOther(other, mob.getLastHurtByMob());
        }
    }
    protected void alertOther(Mob other, LivingEntity target) { other.setTarget(target); }
}
