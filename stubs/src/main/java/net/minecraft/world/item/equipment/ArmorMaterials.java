// Stand-in for Minecraft's ArmorMaterials: the vanilla armour materials the stand-in's items use.
package net.minecraft.world.item.equipment;

import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public interface ArmorMaterials {
    /**
     * Iron and netherite use the diamond equip sound here, while Minecraft gives each its own.
     */
    ArmorMaterial IRON = new ArmorMaterial(15, defense(2, 5, 6, 2), 9, SoundEvents.ARMOR_EQUIP_DIAMOND, 0.0F, 0.0F, repair("repairs_iron_armor"), EquipmentAssets.IRON);
    ArmorMaterial DIAMOND = new ArmorMaterial(33, defense(3, 6, 8, 3), 10, SoundEvents.ARMOR_EQUIP_DIAMOND, 2.0F, 0.0F, repair("repairs_diamond_armor"), EquipmentAssets.DIAMOND);
    ArmorMaterial NETHERITE = new ArmorMaterial(37, defense(3, 6, 8, 3), 15, SoundEvents.ARMOR_EQUIP_DIAMOND, 3.0F, 0.1F, repair("repairs_netherite_armor"), EquipmentAssets.NETHERITE);

    private static Map<ArmorType, Integer> defense(int boots, int legs, int chest, int helmet) {
        return Map.of(ArmorType.BOOTS, boots, ArmorType.LEGGINGS, legs, ArmorType.CHESTPLATE, chest, ArmorType.HELMET, helmet);
    }
    private static TagKey<Item> repair(String name) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)); }
}
