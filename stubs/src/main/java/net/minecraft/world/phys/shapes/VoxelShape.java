// Stand-in for Minecraft's VoxelShape: a block-local shape kept as a union of boxes.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import java.util.List;

public class VoxelShape {
    private final List<AABB> boxes;
    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    /**
     * Boxes come back as they were added, with overlaps kept; Minecraft merges them through its
     * voxel grid.
     */
    public List<AABB> toAabbs() { return boxes; }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0); for (AABB a : boxes) b = b.minmax(a); return b;
    }
    public double min(Direction.Axis a) { return isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(a); }
    public double max(Direction.Axis a) { return isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(a); }
    public VoxelShape move(double x, double y, double z) { return new VoxelShape(boxes.stream().map(b -> b.move(x, y, z)).toList()); }
    public VoxelShape move(Vec3 v) { return move(v.x, v.y, v.z); }
    /** Nearest hit of the segment on this shape placed at pos. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double best = Double.MAX_VALUE; int face = -1;
        for (AABB b : boxes) { double[] t = b.move(pos).clipT(from, to); if (t != null && t[0] < best) { best = t[0]; face = (int) t[1]; } }
        if (face < 0) return null;
        return new BlockHitResult(from.add(to.subtract(from).scale(best)), Direction.values()[face], pos, best == 0);
    }
    @Override public String toString() { return "VoxelShape" + boxes; }
}
