// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open menu, the stack on the cursor and slot clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    public @Nullable MenuType<?> getType() { return menuType; }

    public Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }
    public Slot getSlot(int index) { return slots.get(index); }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);


    /** Records what every slot holds (the client shares the server's objects, so this is the "sent" state). */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) { lastSlots.set(i, now.copy()); stateId++; }
        }
    }
    public void broadcastFullState() {
        for (int i = 0; i < slots.size(); i++) lastSlots.set(i, slots.get(i).getItem().copy());
        stateId++;
    }

    /** Closing: the cursor stack goes back to the inventory (or is dropped). */
    public void removed(Player player) {
        // Unlike Minecraft, which returns the cursor stack only for a server player and drops it
        // if that player is dead or disconnected, this stub returns it for any player.
        if (!carried.isEmpty()) {
            ItemStack c = carried; carried = ItemStack.EMPTY;
            if (!player.getInventory().add(c) && !c.isEmpty()) player.drop(c, false);
        }
    }

    /** A click on slot slotId (button 0 left, 1 right; for SWAP the hotbar index). */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Unlike Minecraft, which drops the cursor stack on an outside click only for PICKUP and
        // QUICK_MOVE, this stub drops it for any click type.
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) { player.drop(button == 0 ? carried : carried.split(1), true); if (button == 0) carried = ItemStack.EMPTY; }
        } else if (slotId >= 0 && slotId < slots.size()) {
            Slot slot = slots.get(slotId);
            switch (type) {
                case PICKUP -> pickup(slot, button, player);
                case QUICK_MOVE -> { if (slot.mayPickup(player)) quickMoveStack(player, slotId); }
                case SWAP -> swap(slot, button, player);
                case THROW -> { if (carried.isEmpty()) { ItemStack t = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player); if (!t.isEmpty()) player.drop(t, true); } }
                case CLONE -> { if (player.hasInfiniteMaterials() && carried.isEmpty() && slot.hasItem()) carried = slot.getItem().copyWithCount(slot.getItem().getMaxStackSize()); }
                // Unlike Minecraft, QUICK_CRAFT drags and PICKUP_ALL double-click gathering do
                // nothing in this stub.
                default -> {}
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
        broadcastChanges();
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack here = slot.getItem();
        if (carried.isEmpty()) {
            if (!here.isEmpty()) carried = slot.safeTake(button == 0 ? here.getCount() : (here.getCount() + 1) / 2, Integer.MAX_VALUE, player);
        } else if (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried)) {
            if (slot.mayPlace(carried)) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPlace(carried) && slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
            ItemStack old = here.copy();
            slot.setByPlayer(carried, here);
            carried = old;
            slot.onTake(player, old);
        }
    }

    private void swap(Slot slot, int button, Player player) {
        int invSlot = button == 40 ? 40 : button;
        ItemStack inv = player.getInventory().getItem(invSlot);
        ItemStack here = slot.getItem();
        if (!inv.isEmpty() && !slot.mayPlace(inv)) return;
        if (!here.isEmpty() && !slot.mayPickup(player)) return;
        // Unlike Minecraft, which splits a hotbar stack down to the slot's maximum size, this stub
        // puts the whole stack into the slot.
        player.getInventory().setItem(invSlot, here.copy());
        slot.setByPlayer(inv.copy(), here);
    }

    /** Moves the stack into slots [start, end) (merging first, then empty slots); true if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot s = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = s.getItem();
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && s.mayPlace(stack)) {
                    int n = Math.min(stack.getCount(), s.getMaxStackSize(here) - here.getCount());
                    if (n > 0) { here.grow(n); stack.shrink(n); s.setChanged(); moved = true; }
                } else if (pass == 1 && here.isEmpty() && s.mayPlace(stack)) {
                    s.setByPlayer(stack.split(Math.min(stack.getCount(), s.getMaxStackSize(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Text form of the menu: one line per non-empty slot. */
    public String describe() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        for (Slot s : slots) if (s.hasItem()) sb.append("\n  slot ").append(s.index).append(": ").append(s.getItem()).append(" (").append(s.getItem().getHoverName().getString()).append(")");
        if (!carried.isEmpty()) sb.append("\n  carried: ").append(carried);
        return sb.toString();
    }
}
