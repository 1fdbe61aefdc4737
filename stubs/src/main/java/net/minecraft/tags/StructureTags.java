// Stand-in for Minecraft's StructureTags: structure tag keys.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {
    private StructureTags() {}
    private static TagKey<Structure> create(String name) { return TagKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(name)); }
    public static final TagKey<Structure> VILLAGE = create("village");
}
