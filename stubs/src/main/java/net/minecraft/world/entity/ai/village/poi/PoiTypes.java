// Stand-in for Minecraft's PoiTypes: keys and holders of the vanilla point-of-interest types.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class PoiTypes {
    private PoiTypes() {}
    public static final ResourceKey<Registry<PoiType>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("point_of_interest_type"));
    private static final List<Holder.Reference<PoiType>> ALL = new ArrayList<>();
    private static ResourceKey<PoiType> reg(String name, Predicate<net.minecraft.world.level.block.state.BlockState> states) {
        ResourceKey<PoiType> key = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace(name));
        ALL.add(Registry.of(REGISTRY).register(key.identifier(), new PoiType(states, 32, 6)));
        return key;
    }
    public static final ResourceKey<PoiType> MEETING = reg("meeting", s -> s.is(Blocks.BELL));
    /**
     * Minecraft's home type takes only a bed's head half, with one ticket and range one; here
     * every bed state matches, with 32 and 6.
     */
    public static final ResourceKey<PoiType> HOME = reg("home", s -> s.getBlock().getClass().getSimpleName().equals("BedBlock"));
    public static List<Holder.Reference<PoiType>> all() { return ALL; }
}
