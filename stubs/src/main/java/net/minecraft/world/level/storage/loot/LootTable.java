// Stand-in for Minecraft's LootTable: a named loot table (keys only; chests keep the key and seed).
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.Identifier;

public class LootTable {
    private final Identifier id;
    public LootTable(Identifier id) { this.id = id; }
    public Identifier id() { return id; }
}
