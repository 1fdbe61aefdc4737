// Stand-in for Minecraft's StructurePieceSerializationContext: what saving/loading a structure piece may use.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.ResourceManager;
import org.jspecify.annotations.Nullable;

public record StructurePieceSerializationContext(@Nullable ResourceManager resourceManager, RegistryAccess registryAccess) {
    public static StructurePieceSerializationContext of(RegistryAccess access) { return new StructurePieceSerializationContext(null, access); }
}
