// Stand-in for Minecraft's ArmorSlot: an inventory-menu slot that only takes armour for its equipment slot.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ArmorSlot extends Slot {
    private final EquipmentSlot slot;

    public ArmorSlot(Container container, EquipmentSlot slot, int index, int x, int y) { super(container, index, x, y); this.slot = slot; }

    @Override public int getMaxStackSize() { return 1; }
    /**
     * Unlike Minecraft, no Curse of Binding check stops armour from being taken out.
     */
    @Override public boolean mayPlace(ItemStack stack) { return stack.getItem().getEquipmentSlot() == slot; }
    @Override public Identifier getNoItemIcon() { return Identifier.withDefaultNamespace("container/slot/" + slot.name().toLowerCase(java.util.Locale.ROOT)); }
}
