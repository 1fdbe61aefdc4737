// Stand-in for Minecraft's ItemFrame: a wall-hung entity holding one item.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemFrame extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int rotation;
    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) { super(type, level); setNoGravity(true); }
    public ItemStack getItem() { return item; }
    /**
     * Keeps the whole stack count, where vanilla's frame stores a copy of just one item.
     */
    public void setItem(ItemStack stack) { item = stack.copy(); }
    @Override protected void addAdditionalSaveData(ValueOutput out) { if (!item.isEmpty()) out.store("Item", ItemStack.CODEC, item); out.putInt("ItemRotation", rotation); }
    @Override protected void readAdditionalSaveData(ValueInput in) { item = in.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY); rotation = in.getIntOr("ItemRotation", 0); }
}
