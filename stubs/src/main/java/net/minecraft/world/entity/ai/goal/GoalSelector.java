// Stand-in for Minecraft's GoalSelector: the prioritised goals of a mob, started/stopped/ticked each AI step.
package net.minecraft.world.entity.ai.goal;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {}
    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }
    public void disableControlFlag(Goal.Flag f) { disabledFlags.add(f); }
    public void enableControlFlag(Goal.Flag f) { disabledFlags.remove(f); }

    public void tick() {
        List<WrappedGoal> sorted = new ArrayList<>(availableGoals);
        sorted.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : sorted)
            if (w.isRunning() && (!w.canContinueToUse() || !Collections.disjoint(w.getFlags(), disabledFlags))) w.stop();
        for (WrappedGoal w : sorted) {
            if (w.isRunning() || !Collections.disjoint(w.getFlags(), disabledFlags)) continue;
            boolean blocked = false;
            for (WrappedGoal other : sorted)
                if (other != w && other.isRunning() && !Collections.disjoint(other.getFlags(), w.getFlags()) && !other.canBeReplacedBy(w)) { blocked = true; break; }
            if (blocked || !w.canUse()) continue;
            for (WrappedGoal other : sorted)
                if (other != w && other.isRunning() && !Collections.disjoint(other.getFlags(), w.getFlags())) other.stop();
            w.start();
        }
        // Every running goal ticks on each call; requiresUpdateEveryTick is never read here, while
        // Minecraft uses it between full selection passes.
        for (WrappedGoal w : sorted) if (w.isRunning()) w.tick();
    }
}
