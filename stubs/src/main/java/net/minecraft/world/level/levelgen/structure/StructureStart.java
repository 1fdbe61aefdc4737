// Stand-in for Minecraft's StructureStart: a generated structure (its pieces) anchored at a chunk.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import org.jspecify.annotations.Nullable;

import java.util.List;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), 0, List.of(), null);
    private final @Nullable Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;
    private final @Nullable BoundingBox box;
    private int references;

    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, int references, List<StructurePiece> pieces) { this(structure, chunkPos, references, pieces, null); }
    /** A start known only by its area (villages around bells have no pieces here). */
    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, int references, List<StructurePiece> pieces, @Nullable BoundingBox area) {
        this.structure = structure; this.chunkPos = chunkPos; this.references = references; this.pieces = List.copyOf(pieces);
        BoundingBox b = area;
        for (StructurePiece p : pieces) { BoundingBox pb = p.getBoundingBox(); b = b == null ? new BoundingBox(pb.minX(), pb.minY(), pb.minZ(), pb.maxX(), pb.maxY(), pb.maxZ()) : b.encapsulate(pb); }
        this.box = b;
    }
    /**
     * Here a start is valid whenever any box is known, so one with only an area and no pieces
     * counts; Minecraft's StructureStart is valid only when it has pieces.
     */
    public boolean isValid() { return box != null; }
    public @Nullable Structure getStructure() { return structure; }
    public ChunkPos getChunkPos() { return chunkPos; }
    /**
     * Without pieces or an area this gives a zero box, where Minecraft throws
     * IllegalStateException.
     */
    public BoundingBox getBoundingBox() { return box == null ? new BoundingBox(0, 0, 0, 0, 0, 0) : box; }
    public BlockPos getCenter() { return getBoundingBox().getCenter(); }
    /** Whether a piece (or, without pieces, the area) contains the position. */
    public boolean containsPiece(BlockPos pos) {
        if (box == null || !box.isInside(pos)) return false;
        if (pieces.isEmpty()) return true;
        for (StructurePiece p : pieces) if (p.getBoundingBox().isInside(pos)) return true;
        return false;
    }
}
