// Stand-in for Minecraft's LeashFenceKnotEntity: the knot a leash ties to at a fence post.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LeashFenceKnotEntity extends Entity {
    public LeashFenceKnotEntity(EntityType<? extends LeashFenceKnotEntity> type, Level level) { super(type, level); setNoGravity(true); }
    public BlockPos getPos() { return blockPosition(); }
    public static LeashFenceKnotEntity getOrCreateKnot(Level level, BlockPos pos) {
        for (LeashFenceKnotEntity k : level.getEntitiesOfClass(LeashFenceKnotEntity.class, new AABB(pos).inflate(1.0), e -> true))
            if (k.getPos().equals(pos)) return k;
        LeashFenceKnotEntity k = new LeashFenceKnotEntity(EntityTypes.LEASH_KNOT, level);
        k.setPos(pos.getX() + 0.5, pos.getY() + 0.375, pos.getZ() + 0.5);
        level.addFreshEntity(k);
        return k;
    }
}
