// Stand-in for Forge's SlotItemHandler: a menu slot whose contents live in an IItemHandler slot instead of a Container.
package net.minecraftforge.items;

import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;
    private Identifier background;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(null, index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }


    @Override public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(index, stack); }

    @Override public ItemStack getItem() { return itemHandler.getStackInSlot(index); }

    @Override public void set(ItemStack stack) {
        if (itemHandler instanceof IItemHandlerModifiable m) m.setStackInSlot(index, stack);
        else throw new IllegalStateException("item handler of slot " + index + " cannot be set");
        setChanged();
    }

    @Override public void setByPlayer(ItemStack stack, ItemStack previous) { set(stack); }

    /** The handler reports its own changes; there is no Container to tell. */
    @Override public void setChanged() {}

    @Override public ItemStack remove(int amount) { return itemHandler.extractItem(index, amount, false); }

    @Override public int getMaxStackSize() { return itemHandler.getSlotLimit(index); }

    /**
     * Forge's SlotItemHandler works this limit out with a simulated insert into the handler; this
     * stub just takes the smaller of the two limits.
     */
    @Override public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    /** The sprite drawn in the empty slot. */
    public void setBackground(Identifier sprite) { this.background = sprite; }
    @Override public Identifier getNoItemIcon() { return background; }
}
