// Stand-in for Minecraft's ServerChunkCache: the level's chunks (all loaded) and its generator.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import org.jspecify.annotations.Nullable;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    public ServerChunkCache(ServerLevel level) { this.level = level; this.generator = new ChunkGenerator(); }
    public @Nullable LevelChunk getChunkNow(int x, int z) { return level.getChunk(x, z); }
    /**
     * The load flag is ignored; Minecraft returns null for an unloaded chunk when it is false.
     */
    public LevelChunk getChunk(int x, int z, boolean load) { return level.getChunk(x, z); }
    public ChunkGenerator getGenerator() { return generator; }
    public ServerLevel getLevel() { return level; }
}
