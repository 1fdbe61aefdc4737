// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has completed.
package net.minecraft.advancements;

import java.util.*;

public class AdvancementProgress {
    private final Set<String> criteria = new LinkedHashSet<>();
    private final Set<String> done = new LinkedHashSet<>();

    public void update(Advancement advancement) { criteria.clear(); criteria.addAll(advancement.criteria()); done.retainAll(criteria); }
    /**
     * Needs every criterion done, unlike Minecraft, where one criterion in each requirement group
     * suffices.
     */
    public boolean isDone() { return !criteria.isEmpty() && done.containsAll(criteria); }
    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && done.add(criterion); }
    public boolean revokeProgress(String criterion) { return done.remove(criterion); }
    public Iterable<String> getRemainingCriteria() { List<String> l = new ArrayList<>(criteria); l.removeAll(done); return l; }
    @Override public String toString() { return "AdvancementProgress{done=" + done + " of " + criteria + "}"; }
}
