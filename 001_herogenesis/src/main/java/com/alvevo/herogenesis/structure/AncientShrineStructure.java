/*
 * Decides whether an ancient shrine may generate in a chunk and at what heights its three terraces
 * sit. It samples surface heights on a 3x3 grid around the chunk middle and rejects ground that is
 * too rugged, too low or too watery. It then derives front, court and hall heights, each clamped
 * to its neighbour, and passes them with the raw samples to an AncientShrinePiece.
 */
package com.alvevo.herogenesis.structure;

import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class AncientShrineStructure extends Structure {
    public static final MapCodec<AncientShrineStructure> CODEC = simpleCodec(AncientShrineStructure::new);

    /**
     * The water test samples a 7x7 grid, 49 points, and rejects the spot once more than 10 of them
     * are under water.
     */
    private static final int MAX_WATER_SAMPLES = 10;

    public AncientShrineStructure(StructureSettings settings) {
        super(settings);
    }

    /**
     * The grid is visited with dx outer and dz inner, so all[0..2] hold the dx=-24 column. With
     * nine sorted samples, index 4 is the median.
     */
    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunkPos = context.chunkPos();
        int x = chunkPos.getMiddleBlockX();
        int z = chunkPos.getMiddleBlockZ();
        int[] all = new int[9];
        int index = 0;
        for (int dx : new int[]{-24, 0, 24}) {
            for (int dz : new int[]{-25, 0, 24}) {
                all[index++] = surface(context, x + dx, z + dz);
            }
        }

        int[] sorted = all.clone();
        Arrays.sort(sorted);
        int median = sorted[sorted.length / 2];

        // Rejects when the spread exceeds 18, when the median is not above sea level + 1, or when
        // the footprint is flooded. Example: heights from 64 to 80 give a spread of 16 and pass;
        // with sea level 63 the median must be at least 65.
        if (sorted[sorted.length - 1] - sorted[0] > 18
                || median <= context.chunkGenerator().getSeaLevel() + 1
                || floodedFootprint(context, x, z)) {
            return Optional.empty();
        }

        // The front, court and hall are sampled at z+22, z+6 and z-20. Each is clamped to the one
        // before it, so neighbouring terraces differ by at most 6 or 7. Example: median 70 and
        // front sample 78 give 76; court sample 60 becomes 70; hall sample 80 becomes 77.
        int frontY = terraceHeight(context, x, z + 22, median);
        int courtY = terraceHeight(context, x, z + 6, median);
        int hallY = terraceHeight(context, x, z - 20, median);
        frontY = clampAround(frontY, median, 6);
        courtY = clampAround(courtY, frontY, 6);
        hallY = clampAround(hallY, courtY, 7);
        BlockPos center = new BlockPos(x, courtY, z);
        // Effectively-final copies for capture by the lambda below.
        int finalFrontY = frontY;
        int finalCourtY = courtY;
        int finalHallY = hallY;
        return Optional.of(new GenerationStub(center, builder ->
                builder.addPiece(new AncientShrinePiece(context.random(), x, z, finalFrontY, finalCourtY, finalHallY, all))));
    }

    /**
     * Takes the middle of three samples 8 blocks apart, so one spike is ignored: 70, 72 and 90
     * give 72. If the result is more than 10 from the fallback it is replaced: 72 against 60 gives
     * 60.
     */
    private static int terraceHeight(GenerationContext context, int x, int z, int fallback) {
        int[] samples = {
                surface(context, x - 8, z),
                surface(context, x, z),
                surface(context, x + 8, z)
        };
        Arrays.sort(samples);
        int result = samples[1];
        return Math.abs(result - fallback) > 10 ? fallback : result;
    }

    private static int surface(GenerationContext context, int x, int z) {
        ChunkGenerator generator = context.chunkGenerator();
        return generator.getFirstOccupiedHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
    }

    /**
     * A column counts as water-covered when its world-surface height lies above its ocean-floor
     * height.
     */
    private static boolean floodedFootprint(GenerationContext context, int centerX, int centerZ) {
        int waterSamples = 0;
        for (int dx = -30; dx <= 30; dx += 10) {
            for (int dz = -30; dz <= 30; dz += 10) {
                int x = centerX + dx;
                int z = centerZ + dz;
                int worldSurface = surface(context, x, z);
                int solidSurface = context.chunkGenerator().getFirstOccupiedHeight(x, z,
                        Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState());
                if (worldSurface > solidSurface && ++waterSamples > MAX_WATER_SAMPLES) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: value 80, center 70, radius 6 gives 76; any value from 64 to 76 passes through
     * unchanged.
     */
    private static int clampAround(int value, int center, int radius) {
        return Math.max(center - radius, Math.min(center + radius, value));
    }

    @Override
    public StructureType<?> type() {
        return HeroStructures.ANCIENT_SHRINE.get();
    }
}
