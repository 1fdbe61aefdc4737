/*
 * Chooses where one house goes for a structure start. It tests a 5 × 5 grid of sites spaced 16
 * blocks apart around the chunk middle and scores each from nine heightmap samples. The
 * lowest-scoring site that passes the relief, wetness and biome checks becomes the centre of a
 * single HouseOfLegendPiece, whose floor is the median sampled surface. If no site passes, the
 * chunk gets no structure.
 */
package com.alvevo.herogenesis.structure;

import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The Home of a Hero of Legend: a lone dwelling plus field. Placement surveys a grid of
 * candidate sites around the chunk centre and keeps the best-scoring one that is flat
 * enough, mostly dry and in a valid biome.
 */
public final class HouseOfLegendStructure extends Structure {
    public static final MapCodec<HouseOfLegendStructure> CODEC = simpleCodec(HouseOfLegendStructure::new);

    /** Offsets applied on each axis to form the grid of candidate sites around the chunk centre. */
    private static final int[] SITE_OFFSETS = {0, 16, -16, 32, -32};

    /** Largest allowed height difference between the sampled surface points of a site. */
    private static final int MAX_RELIEF = 14;
    /**
     * A sample counts as wet when the world surface is above the ocean-floor surface, meaning
     * fluid sits on top; at most two of the nine may be wet.
     */
    private static final int MAX_WET_SAMPLES = 2;

    private record Site(int x, int z, int floorY, int relief, int wetSamples, int score) {}

    public HouseOfLegendStructure(final StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(final GenerationContext context) {
        final ChunkPos chunk = context.chunkPos();
        final int originX = chunk.getMiddleBlockX();
        final int originZ = chunk.getMiddleBlockZ();
        Site best = null;
        for (final int dx : SITE_OFFSETS) {
            for (final int dz : SITE_OFFSETS) {
                final Site candidate = sampleSite(context, originX + dx, originZ + dz, dx, dz);
                // The strict comparison keeps the earlier site on ties, so the order of
                // SITE_OFFSETS breaks them, starting with the chunk middle.
                if (candidate.relief() <= MAX_RELIEF
                        && candidate.wetSamples() <= MAX_WET_SAMPLES
                        && isValidBiome(context, candidate)
                        && (best == null || candidate.score() < best.score())) {
                    best = candidate;
                }
            }
        }
        if (best == null) {
            return Optional.empty();
        }
        final Site selected = best;
        final BlockPos center = new BlockPos(selected.x(), selected.floorY(), selected.z());
        return Optional.of(new GenerationStub(center, builder -> builder.addPiece(
                new HouseOfLegendPiece(context.random(), selected.x(), selected.floorY(), selected.z()))));
    }

    /**
     * Samples a 3 × 3 grid at X -9, 0, 9 and Z -8, 0, 8 around the site; lower scores are better.
     * Example: relief 4, one wet sample and offset (16, -32) give 24 + 40 + 6 = 70.
     */
    private static Site sampleSite(final GenerationContext context, final int centerX, final int centerZ,
            final int offsetX, final int offsetZ) {
        final int[] samples = new int[9];
        int index = 0;
        int wetSamples = 0;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (final int dx : new int[] {-9, 0, 9}) {
            for (final int dz : new int[] {-8, 0, 8}) {
                final int world = surface(context, centerX + dx, centerZ + dz, Heightmap.Types.WORLD_SURFACE_WG);
                final int solid = surface(context, centerX + dx, centerZ + dz, Heightmap.Types.OCEAN_FLOOR_WG);
                if (world > solid) {
                    wetSamples++;
                }
                samples[index++] = world;
                min = Math.min(min, world);
                max = Math.max(max, world);
            }
        }
        Arrays.sort(samples);
        final int relief = max - min;
        final int distancePenalty = (Math.abs(offsetX) + Math.abs(offsetZ)) / 8;
        final int score = relief * 6 + wetSamples * 40 + distancePenalty;
        // After sorting, samples[4] is the median of the nine heights, so a single spike or pit
        // does not set the floor.
        return new Site(centerX, centerZ, samples[4], relief, wetSamples, score);
    }

    private static int surface(final GenerationContext context, final int x, final int z,
            final Heightmap.Types type) {
        final ChunkGenerator generator = context.chunkGenerator();
        return generator.getFirstOccupiedHeight(x, z, type, context.heightAccessor(), context.randomState());
    }

    private static boolean isValidBiome(final GenerationContext context, final Site site) {
        // Tests the biome at the site centre and floor height, converted to quart (four-block)
        // coordinates.
        return context.validBiome().test(context.biomeSource().getNoiseBiome(
                QuartPos.fromBlock(site.x()),
                QuartPos.fromBlock(site.floorY()),
                QuartPos.fromBlock(site.z()),
                context.randomState().sampler()));
    }

    @Override
    public StructureType<?> type() {
        return HeroStructures.HOUSE_OF_LEGEND.get();
    }
}
