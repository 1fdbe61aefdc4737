// Stand-in for Minecraft's EnumProperty: a block-state property over (some) constants of an enum.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

import java.util.*;
import java.util.function.Predicate;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;
    private EnumProperty(String name, Class<T> clazz, List<T> values) { super(name, clazz); this.values = List.copyOf(values); }
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) { return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants())); }
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, Predicate<T> filter) {
        return new EnumProperty<>(name, clazz, Arrays.stream(clazz.getEnumConstants()).filter(filter).toList());
    }
    @SafeVarargs public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) { return new EnumProperty<>(name, clazz, Arrays.asList(values)); }
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, List<T> values) { return new EnumProperty<>(name, clazz, values); }
    @Override public List<T> getPossibleValues() { return values; }
    /**
     * Falls back to the lower-cased constant name for enums that are not StringRepresentable,
     * which Minecraft's type bound does not allow.
     */
    @Override public String getName(T v) { return v instanceof StringRepresentable s ? s.getSerializedName() : v.name().toLowerCase(Locale.ROOT); }
    @Override public Optional<T> getValue(String s) { for (T v : values) if (getName(v).equals(s)) return Optional.of(v); return Optional.empty(); }
}
