// Stand-in for Minecraft's StructureManager: the structures generated in a level, and villages (areas around bells).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Keeps structure starts in a single list that only place fills, where vanilla reads starts from
 * chunk data. For the village tag, both lookups also count any bell in the level as a village: a
 * box of ServerLevel.VILLAGE_RADIUS blocks around the bell that spans the level's full height and
 * has no structure and no pieces.
 */
public class StructureManager {
    private static final Identifier VILLAGE_TAG = Identifier.withDefaultNamespace("village");
    private final ServerLevel level;
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureManager(ServerLevel level) { this.level = level; }

    private boolean inTag(@Nullable Structure s, TagKey<Structure> tag) {
        if (s == null) return false;
        Identifier id = Registry.of(Registries.STRUCTURE).getKey(s);
        return id != null && tag.contains(id);
    }
    private static boolean isVillageTag(TagKey<Structure> tag) { return tag.location().equals(VILLAGE_TAG); }
    private StructureStart villageAround(BlockPos bell) {
        int r = ServerLevel.VILLAGE_RADIUS;
        return new StructureStart(null, new ChunkPos(bell), 0, List.of(), new BoundingBox(bell.getX() - r, level.getMinY(), bell.getZ() - r, bell.getX() + r, level.getMaxY(), bell.getZ() + r));
    }

    /** The start of a structure in the tag that has a piece at the position (villages: a bell within 48 blocks). */
    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        for (StructureStart s : starts) if (inTag(s.getStructure(), tag) && s.containsPiece(pos)) return s;
        if (isVillageTag(tag)) { BlockPos bell = level.nearestBell(pos, ServerLevel.VILLAGE_RADIUS); if (bell != null) return villageAround(bell); }
        return StructureStart.INVALID_START;
    }
    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart s : starts) if (s.getStructure() == structure && s.containsPiece(pos)) return s;
        return StructureStart.INVALID_START;
    }

    /** The nearest start in the tag within maxDistance blocks of the position. */
    public @Nullable StructureStart findNearest(TagKey<Structure> tag, BlockPos pos, int maxDistance) {
        StructureStart best = null; double bd = (double) maxDistance * maxDistance;
        for (StructureStart s : starts) if (inTag(s.getStructure(), tag)) {
            BlockPos c = s.getCenter(); double d = (c.getX() - pos.getX()) * (double) (c.getX() - pos.getX()) + (c.getZ() - pos.getZ()) * (double) (c.getZ() - pos.getZ());
            if (d <= bd) { bd = d; best = s; }
        }
        if (isVillageTag(tag)) {
            for (BlockPos bell : level.bells()) {
                double d = (bell.getX() - pos.getX()) * (double) (bell.getX() - pos.getX()) + (bell.getZ() - pos.getZ()) * (double) (bell.getZ() - pos.getZ());
                if (d <= bd) { bd = d; best = villageAround(bell); }
            }
        }
        return best;
    }

    /** Generates the structure at the chunk (as /place structure does): finds its generation point, builds and places its pieces. */
    public @Nullable StructureStart place(Structure structure, ChunkPos chunk) {
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomSource random = RandomSource.create(level.getSeed() ^ chunk.pack() * 341873128712L);
        Structure.GenerationContext ctx = new Structure.GenerationContext(level.registryAccess(), gen, gen.getBiomeSource(), new RandomState(level.getSeed()),
                random, level.getSeed(), chunk, level, structure.settings()::allows);
        Optional<Structure.GenerationStub> stub = structure.findValidGenerationPoint(ctx);
        if (stub.isEmpty()) return null;
        List<StructurePiece> pieces = stub.get().getPiecesBuilder().build();
        if (pieces.isEmpty()) return null;
        StructureStart start = new StructureStart(structure, chunk, 0, pieces);
        starts.add(start);
        BoundingBox all = start.getBoundingBox();
        // Runs each piece's post-processing once against the start's whole box, where vanilla's
        // place command runs it chunk by chunk with each chunk's box.
        for (StructurePiece p : pieces) p.postProcess(level, this, gen, random, all, chunk, stub.get().position());
        return start;
    }
}
