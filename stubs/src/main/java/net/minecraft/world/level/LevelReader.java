// Stand-in for Minecraft's LevelReader: block reads plus heightmap and chunk queries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    int getHeight(Heightmap.Types type, int x, int z);
    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    /**
     * Checks only Y against the build height, unlike vanilla, which asks whether the chunk at X
     * and Z is loaded.
     */
    default boolean hasChunkAt(BlockPos pos) { return !isOutsideBuildHeight(pos.getY()); }
    LevelChunk getChunk(int x, int z);
    default LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    boolean isClientSide();
    RegistryAccess registryAccess();
    default int getSeaLevel() { return 63; }
}
