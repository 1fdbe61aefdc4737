// Stand-in for Minecraft's BiomeSource: which biome is at a position (one biome per level here).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class BiomeSource {
    private final ResourceKey<Biome> biome;
    public BiomeSource(ResourceKey<Biome> biome) { this.biome = biome; }
    /** Quart (4-block) coordinates, as vanilla takes them. */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) { return Biomes.holder(biome); }
}
