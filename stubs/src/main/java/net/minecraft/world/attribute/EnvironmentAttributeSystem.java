// Stand-in for Minecraft's EnvironmentAttributeSystem: a level's environment values (defaults unless set).
package net.minecraft.world.attribute;

import net.minecraft.world.phys.Vec3;

import java.util.HashMap;
import java.util.Map;

public class EnvironmentAttributeSystem {
    private final Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();
    public EnvironmentAttributeSystem() {}
    /**
     * Ignores pos, unlike Minecraft, where values can vary with position.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, Vec3 pos) { return (T) values.getOrDefault(attribute, attribute.defaultValue()); }
    public <T> void setValue(EnvironmentAttribute<T> attribute, T value) { values.put(attribute, value); }
}
