// Stand-in for Minecraft's IntegerProperty: an integer block-state property over a range.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class IntegerProperty extends Property<Integer> {
    private final int min, max;
    private IntegerProperty(String name, int min, int max) { super(name, Integer.class); this.min = min; this.max = max; }
    /**
     * There is no range check here; Minecraft rejects a negative min or a max not above min.
     */
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }
    @Override public List<Integer> getPossibleValues() { List<Integer> l = new ArrayList<>(); for (int i = min; i <= max; i++) l.add(i); return l; }
    @Override public String getName(Integer v) { return v.toString(); }
    @Override public Optional<Integer> getValue(String s) {
        try { int v = Integer.parseInt(s); return v >= min && v <= max ? Optional.of(v) : Optional.empty(); } catch (NumberFormatException e) { return Optional.empty(); }
    }
}
