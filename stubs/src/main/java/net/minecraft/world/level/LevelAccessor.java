// Stand-in for Minecraft's LevelAccessor: read/write access to a level (blocks, entities, randomness).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    default boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    boolean removeBlock(BlockPos pos, boolean moving);
    boolean addFreshEntity(Entity entity);
    RandomSource getRandom();
    long getGameTime();
    @Nullable MinecraftServer getServer();
}
