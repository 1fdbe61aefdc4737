/*
 * Registers three structure piece types under the "herogenesis" namespace, so that saved pieces of
 * the floating island, ancient shrine and house of legend can be rebuilt from their ids when
 * chunks load.
 */
package com.alvevo.herogenesis.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class HeroStructurePieces {
    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "herogenesis");

    /**
     * The cast picks the ContextlessType form, whose load method takes only the saved CompoundTag,
     * so each piece class needs a constructor that accepts just that tag.
     */
    public static final RegistryObject<StructurePieceType> FLOATING_ISLAND =
            STRUCTURE_PIECES.register("floating_island", () -> (StructurePieceType.ContextlessType) FloatingIslandPiece::new);
    public static final RegistryObject<StructurePieceType> ANCIENT_SHRINE =
            STRUCTURE_PIECES.register("ancient_shrine", () -> (StructurePieceType.ContextlessType) AncientShrinePiece::new);
    public static final RegistryObject<StructurePieceType> HOUSE_OF_LEGEND =
            STRUCTURE_PIECES.register("house_of_legend", () -> (StructurePieceType.ContextlessType) HouseOfLegendPiece::new);

    private HeroStructurePieces() {
    }

    /**
     * The piece types enter the game's registry only after this attaches the register to the mod
     * bus group.
     */
    public static void register(BusGroup modBusGroup) {
        STRUCTURE_PIECES.register(modBusGroup);
    }
}
