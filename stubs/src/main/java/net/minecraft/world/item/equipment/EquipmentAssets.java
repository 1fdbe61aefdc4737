// Stand-in for Minecraft's EquipmentAssets: keys of the armour model/texture sets.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface EquipmentAssets {
    ResourceKey<? extends Registry<EquipmentAsset>> ROOT_ID = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("equipment_asset"));
    ResourceKey<EquipmentAsset> LEATHER = createId("leather"), CHAINMAIL = createId("chainmail"), IRON = createId("iron"),
        GOLD = createId("gold"), DIAMOND = createId("diamond"), TURTLE_SCUTE = createId("turtle_scute"), NETHERITE = createId("netherite");

    static ResourceKey<EquipmentAsset> createId(String name) { return ResourceKey.create(ROOT_ID, Identifier.withDefaultNamespace(name)); }
}
