// Stand-in for Minecraft's CollisionContext: who a shape query is for (an entity or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    Entity getEntity();
    default boolean isAbove(VoxelShape shape, net.minecraft.core.BlockPos pos, boolean canAscend) {
        Entity e = getEntity(); return e != null && e.getY() > pos.getY() + shape.max(net.minecraft.core.Direction.Axis.Y) - 1.0E-5;
    }
    static CollisionContext empty() { return () -> null; }
    static CollisionContext of(Entity entity) { return () -> entity; }
}
