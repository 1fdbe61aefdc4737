// Stand-in for Minecraft's Structure: a structure built from its settings; finds where it generates and what pieces it has.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

public abstract class Structure {
    /** Biomes are ids or #tags; a #tag with no data loaded here matches every biome. */
    public record StructureSettings(List<String> biomes, String step, String terrainAdaptation) {
        private static final Codec<List<String>> BIOMES = new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<String> v) { return Codec.STRING.listOf().encodeStart(ops, v); }
            @Override public <T> DataResult<List<String>> parse(DynamicOps<T> ops, T in) {
                Optional<String> one = Codec.STRING.parse(ops, in).result();
                return one.isPresent() ? DataResult.success(List.of(one.get())) : Codec.STRING.listOf().parse(ops, in);
            }
        };
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BIOMES.optionalFieldOf("biomes", List.of()).forGetter(StructureSettings::biomes),
                Codec.STRING.optionalFieldOf("step", "surface_structures").forGetter(StructureSettings::step),
                Codec.STRING.optionalFieldOf("terrain_adaptation", "none").forGetter(StructureSettings::terrainAdaptation)
        ).apply(i, StructureSettings::new));
        public boolean allows(Holder<Biome> biome) {
            // An empty or absent biome list allows every biome here; in Minecraft the list is
            // required, and an empty one matches no biome.
            if (biomes.isEmpty()) return true;
            for (String b : biomes) {
                if (b.startsWith("#")) {
                    TagKey<Biome> tag = TagKey.create(Registries.BIOME, Identifier.parse(b.substring(1)));
                    if (!tag.isBound() || biome.is(tag)) return true;
                } else if (biome.is(Identifier.parse(b))) return true;
            }
            return false;
        }
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource, RandomState randomState,
                                    RandomSource random, long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {}

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() { StructurePiecesBuilder b = new StructurePiecesBuilder(); generator.accept(b); return b; }
    }

    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) { return StructureSettings.CODEC.xmap(factory, s -> s.settings); }
    public StructureSettings settings() { return settings; }
    public List<String> biomes() { return settings.biomes(); }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);
    public abstract StructureType<?> type();

    /** The generation point, if any, whose biome the structure allows. */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext ctx) {
        return findGenerationPoint(ctx).filter(stub -> ctx.validBiome().test(ctx.biomeSource().getNoiseBiome(
                stub.position().getX() >> 2, stub.position().getY() >> 2, stub.position().getZ() >> 2, ctx.randomState().sampler())));
    }
}
