// Stand-in for Minecraft's PoiManager: finds points of interest among the blocks placed in a level.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;

import java.util.Comparator;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class PoiManager {
    private final ServerLevel level;
    public PoiManager(ServerLevel level) { this.level = level; }

    /**
     * Occupancy is ignored, and positions come from scanning placed blocks rather than Minecraft's
     * ticket-tracking point-of-interest storage.
     */
    public Stream<BlockPos> findAll(Predicate<Holder<PoiType>> type, BlockPos center, int radius, Occupancy occupancy) {
        double r2 = (double) radius * radius;
        return PoiTypes.all().stream().filter(type::test)
                .flatMap(h -> level.findPlacedBlocks(h.value()::is).stream())
                .filter(p -> p.distSqr(center) <= r2).distinct();
    }
    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, BlockPos center, int radius, Occupancy occupancy) {
        return findAll(type, center, radius, occupancy).min(Comparator.comparingDouble(p -> p.distSqr(center)));
    }

    public enum Occupancy {
        HAS_SPACE, IS_OCCUPIED, ANY;
    }
}
