// Stand-in for Forge's ForgeRegistries: IForgeRegistry views over the game's registries by their keys.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only four registries are offered here, while Forge's ForgeRegistries also holds others such as
 * FLUIDS and SOUND_EVENTS.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = of(Registries.BLOCK);
    public static final IForgeRegistry<Item> ITEMS = of(Registries.ITEM);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = of(Registries.ENTITY_TYPE);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = of(Registries.BLOCK_ENTITY_TYPE);

    private ForgeRegistries() {}

    private static <T> IForgeRegistry<T> of(ResourceKey<Registry<T>> key) {
        return new IForgeRegistry<>() {
            @Override public ResourceKey<Registry<T>> getRegistryKey() { return key; }
            @Override public String toString() { return "ForgeRegistry[" + key.identifier() + "]"; }
        };
    }
}
