// Stand-in for Minecraft's RandomState: the noise state of world generation (here: its climate sampler).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final long seed;
    private final Climate.Sampler sampler;
    public RandomState(long seed) { this.seed = seed; this.sampler = new Climate.Sampler(seed); }
    public Climate.Sampler sampler() { return sampler; }
    public long seed() { return seed; }
}
