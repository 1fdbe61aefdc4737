/*
 * Registers three structure types under "herogenesis" and defines a structure key and a structure
 * tag for each, all sharing one id path per structure. Each type supplies its structure's codec,
 * which the game uses to decode structure definitions into FloatingIslandStructure and its peers.
 * FloatingIslandStructure.type() returns FLOATING_ISLAND, and FloatingIslandZone passes
 * FLOATING_ISLAND_TAG to getStructureWithPieceAt to learn whether a player stands inside an island
 * piece.
 */
package com.alvevo.herogenesis.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class HeroStructures {
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "herogenesis");

    /**
     * The outer lambda is the deferred supplier; the inner lambda is the StructureType itself,
     * whose single method returns the codec.
     */
    public static final RegistryObject<StructureType<FloatingIslandStructure>> FLOATING_ISLAND =
            STRUCTURE_TYPES.register("floating_island", () -> () -> FloatingIslandStructure.CODEC);

    /** The floating island's structure id. */
    public static final ResourceKey<Structure> FLOATING_ISLAND_KEY = ResourceKey.create(
            Registries.STRUCTURE, Identifier.fromNamespaceAndPath("herogenesis", "floating_island"));

    /** Structure tag for the floating island. */
    public static final TagKey<Structure> FLOATING_ISLAND_TAG = TagKey.create(
            Registries.STRUCTURE, Identifier.fromNamespaceAndPath("herogenesis", "floating_island"));

    /**
     * Creating the ResourceKey and TagKey constants only builds identifiers and registers nothing;
     * a tag matches only the structures listed under that tag id in the loaded data.
     */
    public static final RegistryObject<StructureType<AncientShrineStructure>> ANCIENT_SHRINE =
            STRUCTURE_TYPES.register("ancient_shrine", () -> () -> AncientShrineStructure.CODEC);

    /** Ancient shrine structure id. */
    public static final ResourceKey<Structure> ANCIENT_SHRINE_KEY = ResourceKey.create(
            Registries.STRUCTURE, Identifier.fromNamespaceAndPath("herogenesis", "ancient_shrine"));

    /** Structure tag for the ancient shrine. */
    public static final TagKey<Structure> ANCIENT_SHRINE_TAG = TagKey.create(
            Registries.STRUCTURE, Identifier.fromNamespaceAndPath("herogenesis", "ancient_shrine"));

    public static final RegistryObject<StructureType<HouseOfLegendStructure>> HOUSE_OF_LEGEND =
            STRUCTURE_TYPES.register("house_of_legend", () -> () -> HouseOfLegendStructure.CODEC);

    /** House of Legend structure id. */
    public static final ResourceKey<Structure> HOUSE_OF_LEGEND_KEY = ResourceKey.create(
            Registries.STRUCTURE, Identifier.fromNamespaceAndPath("herogenesis", "house_of_legend"));

    /** Structure tag for the House of Legend. */
    public static final TagKey<Structure> HOUSE_OF_LEGEND_TAG = TagKey.create(
            Registries.STRUCTURE, Identifier.fromNamespaceAndPath("herogenesis", "house_of_legend"));

    private HeroStructures() {
    }

    /**
     * Must run during mod setup, because calling get() on a RegistryObject above has nothing to
     * resolve to until registration has run.
     */
    public static void register(BusGroup modBusGroup) {
        STRUCTURE_TYPES.register(modBusGroup);
    }
}
