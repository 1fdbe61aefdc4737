// Stand-in for Minecraft's StatType: a kind of statistic over a registry (e.g. blocks mined).
package net.minecraft.stats;

import net.minecraft.core.Registry;

public class StatType<T> {
    private final Registry<T> registry;
    public StatType(Registry<T> registry) { this.registry = registry; }
}
