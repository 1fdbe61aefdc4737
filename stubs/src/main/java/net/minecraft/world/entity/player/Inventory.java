// Stand-in for Minecraft's Inventory: a player's 36 slots plus armor and offhand (through equipment), with the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps 36 main slots in a list and maps slots 36 to 40 onto the player's feet, legs, chest, head
 * and offhand equipment; changes bump a counter.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36, SLOT_OFFHAND = 40;
    private static final EquipmentSlot[] EXTRA = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private int selected;
    private int timesChanged;

    public Inventory(Player player) { this.player = player; }

    public int getSelectedSlot() { return selected; }
    /**
     * Out-of-range slots are silently ignored here, while Minecraft throws an
     * IllegalArgumentException for them.
     */
    public void setSelectedSlot(int s) { if (isHotbarSlot(s)) selected = s; }
    public static boolean isHotbarSlot(int s) { return s >= 0 && s < 9; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }

    @Override public int getContainerSize() { return INVENTORY_SIZE + EXTRA.length; }
    @Override public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }
    @Override public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return items.get(slot);
        if (slot >= INVENTORY_SIZE && slot < getContainerSize()) return player.getItemBySlot(EXTRA[slot - INVENTORY_SIZE]);
        return ItemStack.EMPTY;
    }
    @Override public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) player.setItemSlot(EXTRA[slot - INVENTORY_SIZE], stack);
        setChanged();
    }
    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack s = getItem(slot);
        if (s.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = s.split(count);
        if (s.isEmpty()) setItem(slot, ItemStack.EMPTY); else setChanged();
        return taken;
    }
    /**
     * Goes through setItem, so it bumps the change counter, which Minecraft's removeItemNoUpdate
     * does not.
     */
    @Override public ItemStack removeItemNoUpdate(int slot) { ItemStack s = getItem(slot); setItem(slot, ItemStack.EMPTY); return s; }
    @Override public void setChanged() { timesChanged++; }
    public int getTimesChanged() { return timesChanged; }
    @Override public boolean stillValid(Player p) { return p == player && player.isAlive(); }
    @Override public void clearContent() { for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY); }

    public int getFreeSlot() { for (int i = 0; i < INVENTORY_SIZE; i++) if (items.get(i).isEmpty()) return i; return -1; }
    public boolean contains(ItemStack stack) {
        for (ItemStack s : items) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }
    public int countItem(net.minecraft.world.item.Item item) { int n = 0; for (ItemStack s : items) if (s.is(item)) n += s.getCount(); return n; }

    /** Adds the stack: first onto matching stacks (selected, offhand, then in order), then into free slots. Shrinks the stack by what fit. */
    public boolean add(ItemStack stack) { return add(-1, stack); }
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot >= 0) { if (!getItem(slot).isEmpty()) return false; setItem(slot, stack.copyAndClear()); return true; }
        int before = stack.getCount();
        // The matching pass tries the selected slot, then slots 0 to 35, but never the offhand,
        // which Minecraft also tries second.
        for (int i = -1; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            int idx = i < 0 ? selected : i;
            ItemStack s = items.get(idx);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(move); stack.shrink(move);
            }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) break;
            int move = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(free, stack.copyWithCount(move)); stack.shrink(move);
        }
        if (stack.getCount() != before) setChanged();
        return stack.getCount() != before;
    }
    public void removeItem(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items.get(i) == stack) { items.set(i, ItemStack.EMPTY); setChanged(); return; }
    }
    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) { ItemStack s = getItem(i); if (!s.isEmpty()) { player.drop(s, true); setItem(i, ItemStack.EMPTY); } }
    }
}
