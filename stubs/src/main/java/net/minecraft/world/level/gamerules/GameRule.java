// Stand-in for Minecraft's GameRule: a named game rule with its default value.
package net.minecraft.world.level.gamerules;

import java.util.function.Function;

public final class GameRule<T> {
    private final String id;
    private final T defaultValue;
    private final Function<String, T> parser;
    GameRule(String id, T defaultValue, Function<String, T> parser) { this.id = id; this.defaultValue = defaultValue; this.parser = parser; }
    public String id() { return id; }
    public T defaultValue() { return defaultValue; }
    /** Parses a command argument; null when it is not a valid value. */
    public T parse(String text) { try { return parser.apply(text); } catch (RuntimeException e) { return null; } }
    @Override public String toString() { return id; }
}
