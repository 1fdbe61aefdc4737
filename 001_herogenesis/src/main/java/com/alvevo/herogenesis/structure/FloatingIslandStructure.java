package com.alvevo.herogenesis.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The floating island at high altitude, built from a single
 * {@link FloatingIslandPiece} centered on the chunk and placed at
 * {@link #BASE_ALTITUDE} plus a random variance.
 */
public final class FloatingIslandStructure extends Structure {
    /**
     * The codec carries only the common structure settings, so this structure has no per-instance
     * fields to serialize.
     */
    public static final MapCodec<FloatingIslandStructure> CODEC = simpleCodec(FloatingIslandStructure::new);

    /**
     * The island center lands between 190 and 217, because nextInt(28) yields 0 to 27.
     */
    private static final int BASE_ALTITUDE = 190;
    private static final int ALTITUDE_VARIANCE = 28;

    public FloatingIslandStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunkPos = context.chunkPos();
        int x = chunkPos.getMiddleBlockX();
        int z = chunkPos.getMiddleBlockZ();
        // Island center: chunk middle at a randomized high altitude.
        int y = BASE_ALTITUDE + context.random().nextInt(ALTITUDE_VARIANCE);
        BlockPos anchor = new BlockPos(x, y, z);
        // The stub anchor and the piece both use the same x, y and z, so the piece is built
        // exactly on the chosen center.
        return Optional.of(new GenerationStub(anchor,
                builder -> builder.addPiece(new FloatingIslandPiece(context.random(), x, y, z))));
    }

    @Override
    public StructureType<?> type() {
        return HeroStructures.FLOATING_ISLAND.get();
    }
}
