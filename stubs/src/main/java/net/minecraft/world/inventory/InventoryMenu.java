// Stand-in for Minecraft's InventoryMenu: the player's own menu (craft result, 2x2 grid, armour, main, hotbar, offhand).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int RESULT_SLOT = 0, CRAFT_SLOT_START = 1, CRAFT_SLOT_END = 5, ARMOR_SLOT_START = 5, ARMOR_SLOT_END = 9,
        INV_SLOT_START = 9, INV_SLOT_END = 36, USE_ROW_SLOT_START = 36, USE_ROW_SLOT_END = 45, SHIELD_SLOT = 45;
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    public final boolean active;
    private final Player owner;
    private final SimpleContainer craftSlots = new SimpleContainer(4), resultSlots = new SimpleContainer(1);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active; this.owner = owner;
        // Unlike Minecraft, nothing computes a recipe output from the 2x2 grid, so this slot stays
        // empty unless it is set directly.
        addSlot(new Slot(resultSlots, 0, 154, 28) { @Override public boolean mayPlace(ItemStack s) { return false; } });
        for (int i = 0; i < 2; i++) for (int j = 0; j < 2; j++) addSlot(new Slot(craftSlots, j + i * 2, 98 + j * 18, 18 + i * 18));
        for (int i = 0; i < 4; i++) addSlot(new ArmorSlot(inventory, ARMOR[i], 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 3; i++) for (int j = 0; j < 9; j++) addSlot(new Slot(inventory, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
        for (int j = 0; j < 9; j++) addSlot(new Slot(inventory, j, 8 + j * 18, 142));
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    public Player getOwner() { return owner; }
    @Override public boolean stillValid(Player player) { return true; }

    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack s = craftSlots.removeItemNoUpdate(i);
            if (!s.isEmpty() && !player.getInventory().add(s)) player.drop(s, false);
        }
    }

    /** Shift-click: armour to its slot, main <-> hotbar, others into the inventory. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        EquipmentSlot eq = stack.getItem().getEquipmentSlot();
        boolean moved;
        // Unlike Minecraft, shift-clicking the result slot neither fills the inventory in reverse
        // order nor crafts, and offhand items are not sent to the offhand slot.
        if (index < INV_SLOT_START) moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
        else if (eq != null && eq != EquipmentSlot.MAINHAND && eq != EquipmentSlot.OFFHAND && armorIndex(eq) >= 0 && !slots.get(armorIndex(eq)).hasItem())
            moved = moveItemStackTo(stack, armorIndex(eq), armorIndex(eq) + 1, false);
        else if (index < INV_SLOT_END) moved = moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
        else if (index < USE_ROW_SLOT_END) moved = moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false);
        else moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, before); else slot.setChanged();
        slot.onTake(player, before);
        return before;
    }

    private static int armorIndex(EquipmentSlot eq) {
        for (int i = 0; i < ARMOR.length; i++) if (ARMOR[i] == eq) return ARMOR_SLOT_START + i;
        return -1;
    }
}
