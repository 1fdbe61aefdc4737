// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative inventory, here only its inventory tab.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private boolean inventoryTab = true;

    public CreativeModeInventoryScreen(Player player) {
        super(new ItemPickerMenu(player), player.getInventory(), Component.translatable("itemGroup.inventory"));
        imageWidth = 195;
        imageHeight = 136;
    }

    /**
     * Always true, as this stub has only the inventory tab; Minecraft answers true only while that
     * tab is selected.
     */
    public boolean isInventoryOpen() { return inventoryTab; }


    /** The creative menu: wrappers over every slot of the player's inventory menu. */
    public static class ItemPickerMenu extends AbstractContainerMenu {
        public ItemPickerMenu(Player player) {
            super(null, 0);
            for (Slot slot : player.inventoryMenu.slots) addSlot(new SlotWrapper(slot, slot.index, slot.x, slot.y));
        }

        @Override
        public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

        @Override
        public boolean stillValid(Player player) { return true; }
    }

    /** A slot shown at another position that reads and writes the slot it wraps. */
    public static class SlotWrapper extends Slot {
        final Slot target;

        public SlotWrapper(Slot target, int index, int x, int y) {
            super(target.container, index, x, y);
            this.target = target;
        }

        @Override
        public ItemStack getItem() { return target.getItem(); }

        @Override
        public void set(ItemStack stack) { target.set(stack); }

        @Override
        public boolean mayPlace(ItemStack stack) { return target.mayPlace(stack); }
    }
}
