// Stand-in for Minecraft's LevelChunk: a 16x16 column view of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

import java.util.Map;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }
    public ChunkPos getPos() { return pos; }
    public Level getLevel() { return level; }
    /**
     * Unlike Minecraft, a position outside this chunk reads the level there.
     */
    public BlockState getBlockState(BlockPos p) { return level.getBlockState(p); }
    public @Nullable BlockEntity getBlockEntity(BlockPos p) { return level.getBlockEntity(p); }
    /** The block entities inside this chunk, by position. */
    public Map<BlockPos, BlockEntity> getBlockEntities() { return level.blockEntitiesIn(pos); }
}
