// Stand-in for Minecraft's ChunkGenerator: the flat generator (bedrock, stone, dirt, grass top at y=63).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Heights ignore x, z and the heightmap type here; Minecraft's generators compute them per column.
 */
public class ChunkGenerator {
    private final BiomeSource biomeSource;
    public ChunkGenerator() { this(new BiomeSource(Biomes.PLAINS)); }
    public ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }
    public BiomeSource getBiomeSource() { return biomeSource; }
    /** First free y above the generated ground (the flat ground has no water, so every type agrees). */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) { return Level.GROUND_Y + 1; }
    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) { return getBaseHeight(x, z, type, level, random) - 1; }
    /** Like a vanilla flat world, the sea lies below the ground (one above the bedrock). */
    public int getSeaLevel() { return Level.MIN_Y + 1; }
    public int getMinY() { return Level.MIN_Y; }
}
