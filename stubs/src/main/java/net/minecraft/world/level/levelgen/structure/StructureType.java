// Stand-in for Minecraft's StructureType: a kind of structure, known by the codec that builds it from JSON.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
