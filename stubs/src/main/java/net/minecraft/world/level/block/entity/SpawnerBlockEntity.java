// Stand-in for Minecraft's SpawnerBlockEntity: a monster spawner that spawns its entity type near players.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

public class SpawnerBlockEntity extends BlockEntity {
    private @Nullable EntityType<?> entityType;
    private int spawnDelay = 20;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SPAWNER, pos, state); }

    public void setEntityId(EntityType<?> type, RandomSource random) { entityType = type; spawnDelay = 20; setChanged(); }

    /** Every 200-799 ticks with a player within 16 blocks: up to 4 of the type within 4 blocks, at most 6 nearby. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SpawnerBlockEntity spawner) {
        if (!(level instanceof ServerLevel sl) || spawner.entityType == null) return;
        if (sl.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 16, false) == null) return;
        if (spawner.spawnDelay-- > 0) return;
        RandomSource r = sl.getRandom();
        spawner.spawnDelay = 200 + r.nextInt(600);
        AABB near = new AABB(pos).inflate(4);
        for (int i = 0; i < 4; i++) {
            if (sl.getEntities(spawner.entityType, near, e -> true).size() >= 6) break;
            Entity e = spawner.entityType.create(sl, EntitySpawnReason.SPAWNER);
            if (e == null) break;
            double x = pos.getX() + 0.5 + (r.nextDouble() - r.nextDouble()) * 4, z = pos.getZ() + 0.5 + (r.nextDouble() - r.nextDouble()) * 4;
            // Does not check that the spot is free or allowed for the type, unlike Minecraft's
            // spawner, which skips such spots.
            e.snapTo(x, pos.getY() + r.nextInt(3) - 1, z, r.nextFloat() * 360f, 0f);
            if (e instanceof Mob m) m.finalizeSpawn(sl, sl.getCurrentDifficultyAt(pos), EntitySpawnReason.SPAWNER, null);
            sl.addFreshEntity(e);
        }
        spawner.setChanged();
    }

    @Override protected void saveAdditional(ValueOutput out) {
        out.putInt("Delay", spawnDelay);
        // Writes EntityId as a plain string, not the SpawnData compound Minecraft uses.
        if (entityType != null) { Identifier id = Registry.of(Registries.ENTITY_TYPE).getKey(entityType); if (id != null) out.putString("EntityId", id.toString()); }
    }
    @Override protected void loadAdditional(ValueInput in) {
        spawnDelay = in.getIntOr("Delay", 20);
        String id = in.getStringOr("EntityId", "");
        entityType = id.isEmpty() ? null : Registry.of(Registries.ENTITY_TYPE).getValue(Identifier.parse(id));
    }
}
