/*
 * Declares the mod's two blocks and their block-entity types in deferred registers under the
 * herogenesis namespace. register must be given the mod bus group so the entries are created
 * during registry events. Each block-entity type calls get() on its block's RegistryObject inside
 * its supplier, so it resolves only after the blocks exist.
 */
package com.alvevo.herogenesis.block;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class HeroBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "herogenesis");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "herogenesis");

    /**
     * Hardness 5 and blast resistance 12; it drops only when mined with the correct tool and gives
     * light level 6.
     */
    public static final RegistryObject<Block> HERO_MONUMENT = BLOCKS.register("hero_monument", () -> new HeroMonumentBlock(BlockBehaviour.Properties.of()
            .setId(BLOCKS.key("hero_monument"))
            .strength(5.0F, 12.0F)
            .requiresCorrectToolForDrops()
            .sound(SoundType.METAL)
            .lightLevel(state -> 6)
            .noOcclusion()));
    /**
     * A hardness of -1 makes the stand unbreakable by normal mining, and the very large resistance
     * makes explosions ignore it. It gives light level 11.
     */
    public static final RegistryObject<Block> BOUNTY_STAND = BLOCKS.register("bounty_stand", () -> new BountyStandBlock(BlockBehaviour.Properties.of()
            .setId(BLOCKS.key("bounty_stand"))
            .strength(-1.0F, 3_600_000.0F)
            .sound(SoundType.WOOD)
            .lightLevel(state -> 11)
            .noOcclusion()));

    public static final RegistryObject<BlockEntityType<HeroMonumentBlockEntity>> HERO_MONUMENT_ENTITY = BLOCK_ENTITIES.register(
            "hero_monument", () -> new BlockEntityType<>(HeroMonumentBlockEntity::new, Set.of(HERO_MONUMENT.get())));
    public static final RegistryObject<BlockEntityType<BountyStandBlockEntity>> BOUNTY_STAND_ENTITY = BLOCK_ENTITIES.register(
            "bounty_stand", () -> new BlockEntityType<>(BountyStandBlockEntity::new, Set.of(BOUNTY_STAND.get())));

    /**
     * Holds only static registrations and is never instantiated.
     */
    private HeroBlocks() {
    }

    public static void register(BusGroup modBusGroup) {
        BLOCKS.register(modBusGroup);
        BLOCK_ENTITIES.register(modBusGroup);
    }
}
