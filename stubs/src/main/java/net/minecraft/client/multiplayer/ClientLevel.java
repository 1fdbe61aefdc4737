// Stand-in for Minecraft's ClientLevel: the client's view of the server level its player is in (same blocks, entities, time).
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    private final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(serverLevel);
        this.serverLevel = serverLevel;
    }

    /** Plumbing: the server level this view shows. */
    public Level serverLevel() { return serverLevel; }

    /** Plumbing: block entities within a cube of the given half size around a position. */
    public List<BlockEntity> blockEntitiesNear(BlockPos centre, int radius) {
        return blockEntities().stream().filter(be -> Math.abs(be.getBlockPos().getX() - centre.getX()) <= radius
                && Math.abs(be.getBlockPos().getY() - centre.getY()) <= radius
                && Math.abs(be.getBlockPos().getZ() - centre.getZ()) <= radius).toList();
    }
}
