// Stand-in for Minecraft's StateDefinition: a block's properties and every combination of their values (interned states).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.*;

public class StateDefinition<O, S> {
    private final O owner;
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState any;

    private StateDefinition(O owner, Collection<Property<?>> props) {
        this.owner = owner;
        for (Property<?> p : props) properties.put(p.getName(), p);
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> p : props) first.put(p, p.getPossibleValues().get(0));
        any = stateFor(first);
    }

    /** The interned state for exactly these values. */
    BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        // States are built lazily on first request here, unlike Minecraft, which builds every
        // combination when the definition is created.
        return states.computeIfAbsent(Collections.unmodifiableMap(new LinkedHashMap<>(values)), v -> new BlockState((Block) owner, this, v));
    }

    public O getOwner() { return owner; }
    @SuppressWarnings("unchecked") public S any() { return (S) any; }
    public Property<?> getProperty(String name) { return properties.get(name); }
    /** Every state of the block (the combinations of all property values). */
    @SuppressWarnings("unchecked")

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> props = new LinkedHashMap<>();
        public Builder(O owner) { this.owner = owner; }
        public Builder<O, S> add(Property<?>... properties) {
            for (Property<?> p : properties) {
                // Only duplicate names are checked here; Minecraft also validates names and value
                // counts.
                if (props.containsKey(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property: " + p.getName());
                props.put(p.getName(), p);
            }
            return this;
        }
        public StateDefinition<O, S> create() { return new StateDefinition<>(owner, props.values()); }
    }
}
