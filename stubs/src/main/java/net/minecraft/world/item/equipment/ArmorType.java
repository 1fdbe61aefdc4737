// Stand-in for Minecraft's ArmorType: the four humanoid armour pieces, their slot and durability factor.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public enum ArmorType {
    HELMET(EquipmentSlot.HEAD, 11, "helmet"), CHESTPLATE(EquipmentSlot.CHEST, 16, "chestplate"),
    /**
     * Minecraft's ArmorType also has a BODY entry, which this stub lacks.
     */
    LEGGINGS(EquipmentSlot.LEGS, 15, "leggings"), BOOTS(EquipmentSlot.FEET, 13, "boots");

    private final EquipmentSlot slot;
    private final int unitDurability;
    private final String name;

    ArmorType(EquipmentSlot slot, int unitDurability, String name) { this.slot = slot; this.unitDurability = unitDurability; this.name = name; }

    public int getDurability(int base) { return unitDurability * base; }
    public EquipmentSlot getSlot() { return slot; }
    public String getName() { return name; }
    public String getSerializedName() { return name; }
}
