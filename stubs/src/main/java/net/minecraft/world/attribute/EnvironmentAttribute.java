// Stand-in for Minecraft's EnvironmentAttribute: a named environment value (sky, clouds, ...) with a default.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<T> {
    private final String name;
    private final T defaultValue;
    EnvironmentAttribute(String name, T defaultValue) { this.name = name; this.defaultValue = defaultValue; }
    public String name() { return name; }
    public T defaultValue() { return defaultValue; }
    @Override public String toString() { return "EnvironmentAttribute[" + name + "]"; }
}
