// Stand-in for Minecraft's ServerLevelAccessor: a level accessor that knows its ServerLevel.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
    default DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return getLevel().getCurrentDifficultyAt(pos); }
}
