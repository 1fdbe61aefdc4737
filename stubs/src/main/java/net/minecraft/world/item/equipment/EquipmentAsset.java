// Stand-in for Minecraft's EquipmentAsset: the registry type naming an armour model/texture set.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {}
