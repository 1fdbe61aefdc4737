// Stand-in for Minecraft's Shapes: factory for box-union VoxelShapes.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;
import java.util.ArrayList;
import java.util.List;

public final class Shapes {
    private Shapes() {}
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        // A min above its max gives the empty shape here, unlike Minecraft, which throws
        // IllegalArgumentException for it.
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }
    public static VoxelShape create(AABB b) { return box(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ); }
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> l = new ArrayList<>(first.toAabbs());
        for (VoxelShape s : others) l.addAll(s.toAabbs());
        return new VoxelShape(l);
    }

    @FunctionalInterface
    public interface DoubleLineConsumer { void consume(double x1, double y1, double z1, double x2, double y2, double z2); }
}
