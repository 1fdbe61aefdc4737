// Stand-in for Forge's SpawnPlacementRegisterEvent: mods set where and under which rule their entity types may spawn naturally.
package net.minecraftforge.event.entity;

import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class SpawnPlacementRegisterEvent {
    public static final EventBus<SpawnPlacementRegisterEvent> BUS = EventBus.create(SpawnPlacementRegisterEvent.class);

    public enum Operation { REPLACE, AND, OR }

    /** One type's spawn placement: the surface kind, heightmap and rule. */
    public record Placement<T extends Entity>(EntityType<T> type, SpawnPlacementType placementType, Heightmap.Types heightmap,
                                              SpawnPlacements.SpawnPredicate<T> predicate) {}

    private final Map<EntityType<?>, Placement<?>> target;

    /** target: the host's placements (vanilla ones may already be in it); register writes into it. */
    public SpawnPlacementRegisterEvent(Map<EntityType<?>, Placement<?>> target) { this.target = target; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        Placement<T> old = (Placement<T>) target.get(type);
        SpawnPlacements.SpawnPredicate<T> rule = predicate;
        if (old != null && operation == Operation.AND) {
            SpawnPlacements.SpawnPredicate<T> a = old.predicate();
            rule = (t, level, reason, pos, random) -> a.test(t, level, reason, pos, random) && predicate.test(t, level, reason, pos, random);
        } else if (old != null && operation == Operation.OR) {
            SpawnPlacements.SpawnPredicate<T> a = old.predicate();
            rule = (t, level, reason, pos, random) -> a.test(t, level, reason, pos, random) || predicate.test(t, level, reason, pos, random);
        }
        target.put(type, old != null && operation != Operation.REPLACE
                ? new Placement<>(type, old.placementType(), old.heightmap(), rule)
                : new Placement<>(type, placementType, heightmap, rule));
    }
}
