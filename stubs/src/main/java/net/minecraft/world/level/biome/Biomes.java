// Stand-in for Minecraft's Biomes: the biomes of the stand-in's levels (overworld plains, nether wastes, the end).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Registers three biomes when the class loads, unlike vanilla, whose Biomes class only declares
 * keys for data-driven biomes.
 */
public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = register("plains", new Biome(0.8f, 0.4f, true));
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes", new Biome(2f, 0f, false));
    public static final ResourceKey<Biome> THE_END = register("the_end", new Biome(0.5f, 0.5f, false));
    private static ResourceKey<Biome> register(String name, Biome b) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.of(Registries.BIOME).register(id, b);
        return ResourceKey.create(Registries.BIOME, id);
    }
    public static Holder<Biome> holder(ResourceKey<Biome> key) { return Registry.of(Registries.BIOME).getOrThrow(key); }
    private Biomes() {}
}
