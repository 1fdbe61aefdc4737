// Stand-in for Minecraft's ItemModelResolver: fills an item render state from a stack (its item id and components).
package net.minecraft.client.renderer.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
                                 @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        state.clear();
        if (stack.isEmpty()) return;
        // Level, entity and seed go unused here; Minecraft feeds them to model selection.
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        state.item = id + " x" + stack.getCount() + " (" + context.name().toLowerCase(java.util.Locale.ROOT) + ")"
                + (stack.getComponents().isEmpty() ? "" : " " + stack.getComponents());
        // Heads are half a block high and wide; other items fill the block space.
        state.bounds = id.endsWith("_head") || id.endsWith("_skull")
                ? new AABB(0.25, 0, 0.25, 0.75, 0.5, 0.75) : new AABB(0, 0, 0, 1, 1, 1);
    }
}
