// Stand-in for Minecraft's NearestAttackableTargetGoal: target the nearest attackable entity of a class in follow range.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

import java.util.Comparator;
import java.util.function.Predicate;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    private final @Nullable Selector selector;

    @FunctionalInterface
    public interface Selector { boolean test(LivingEntity target, ServerLevel level); }

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, 10, mustSee, false, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, @Nullable Selector selector) { this(mob, type, 10, mustSee, false, selector); }
    /**
     * mustReach is ignored here; in Minecraft it makes the goal require a reachable path to the
     * target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach, @Nullable Selector selector) {
        super(mob, mustSee);
        // The interval is halved rounding down, while Minecraft rounds up, so 11 gives 5 here and
        // 6 in Minecraft; 10 gives 5 in both.
        this.targetType = type; this.randomInterval = Math.max(1, interval / 2); this.selector = selector;
        setFlags(java.util.EnumSet.of(Flag.TARGET));
    }
    @Override public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return targetMob != null;
    }
    protected void findTarget() {
        double d = getFollowDistance();
        AABB box = mob.getBoundingBox().inflate(d, 4.0, d);
        Predicate<T> ok = t -> canAttack(t) && (selector == null || !(mob.level() instanceof ServerLevel sl) || selector.test(t, sl));
        targetMob = mob.level().getEntitiesOfClass(targetType, box, ok).stream()
                .filter(t -> mob.distanceToSqr(t) <= d * d)
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
    }
    @Override public void start() { mob.setTarget(targetMob); super.start(); }
    public void setTarget(@Nullable LivingEntity t) { targetMob = t; }
}
