// Stand-in for Minecraft's StructurePiecesBuilder: collects the pieces of a structure being generated.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();
    public void addPiece(StructurePiece piece) { pieces.add(piece); }
    public boolean isEmpty() { return pieces.isEmpty(); }
    public void clear() { pieces.clear(); }
    /**
     * Returns a plain list; Minecraft's builder returns a PiecesContainer.
     */
    public List<StructurePiece> build() { return Collections.unmodifiableList(new ArrayList<>(pieces)); }
}
