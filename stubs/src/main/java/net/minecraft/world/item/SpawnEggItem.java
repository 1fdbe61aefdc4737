// Stand-in for Minecraft's SpawnEggItem: an item that spawns its entity type on the clicked block.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_TYPE = new HashMap<>();

    public SpawnEggItem(Properties properties) {
        super(properties);
        if (spawnEggType != null) BY_TYPE.putIfAbsent(spawnEggType, this);
    }

    public static @Nullable SpawnEggItem byId(@Nullable EntityType<?> type) { return BY_TYPE.get(type); }
    /**
     * The stack is ignored here, while in Minecraft an entity id in the stack's entity data
     * overrides the egg's type.
     */
    public @Nullable EntityType<?> getType(ItemStack stack) { return spawnEggType; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
        EntityType<?> type = getType(context.getItemInHand());
        if (type == null) return InteractionResult.FAIL;
        // Unlike Minecraft, clicking a spawner does not set the spawner's entity; the egg always
        // tries to spawn a new one.
        BlockPos clicked = context.getClickedPos();
        BlockPos at = level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
        Entity entity = spawn(server, type, at, context.getItemInHand(), context.getPlayer());
        if (entity == null) return InteractionResult.FAIL;
        context.getItemInHand().consume(1, context.getPlayer());
        return InteractionResult.SUCCESS;
    }

    /** Creates the entity at the block's bottom centre, prepares a mob for spawning and adds it to the level. */
    public static @Nullable Entity spawn(ServerLevel level, EntityType<?> type, BlockPos pos, ItemStack stack, @Nullable Player player) {
        Entity entity = type.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (entity == null) return null;
        float yaw = player == null ? 0.0F : player.getYRot() + 180.0F;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw % 360.0F, 0.0F);
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.SPAWN_ITEM_USE, null);
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        if (name != null) entity.setCustomName(name);
        return level.addFreshEntity(entity) ? entity : null;
    }
}
