/*
 * Lists the crystal equipment kinds: the four armor kinds carry their vanilla ArmorType and the
 * five tools carry null. isArmor and isTool test that null, so every kind is exactly one of the
 * two.
 */
package com.alvevo.herogenesis.crystal;

import net.minecraft.world.item.equipment.ArmorType;

import org.jspecify.annotations.Nullable;

public enum CrystalEquipmentKind {
    HELMET(ArmorType.HELMET),
    CHESTPLATE(ArmorType.CHESTPLATE),
    LEGGINGS(ArmorType.LEGGINGS),
    BOOTS(ArmorType.BOOTS),
    SWORD(null),
    PICKAXE(null),
    AXE(null),
    SHOVEL(null),
    HOE(null);

    private final @Nullable ArmorType armorType;

    CrystalEquipmentKind(@Nullable ArmorType armorType) {
        this.armorType = armorType;
    }

    public boolean isArmor() {
        return this.armorType != null;
    }

    public boolean isTool() {
        return this.armorType == null;
    }

    public @Nullable ArmorType armorType() {
        return this.armorType;
    }
}
