/*
 * Holds the current set of mission definitions as one immutable map keyed by id; until setMissions
 * is called, lookups find nothing. setMissions swaps in a full copy, so callers can't change the
 * registry afterwards through their own map.
 */
package com.alvevo.herogenesis.alignmentworld;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class AlignmentMissionRegistry {

    private static Map<Identifier, AlignmentMissionDefinition> missions = Map.of();

    private AlignmentMissionRegistry() {
    }

    public static void setMissions(Map<Identifier, AlignmentMissionDefinition> definitions) {
        missions = Map.copyOf(definitions);
    }

    public static @Nullable AlignmentMissionDefinition get(Identifier id) {
        return missions.get(id);
    }

    /**
     * When several missions share a path and stage, the one whose id string sorts first wins, so
     * the choice doesn't depend on map order. Returns null if none match.
     */
    public static @Nullable AlignmentMissionDefinition forStage(AlignmentMissionDefinition.Path path, int stage) {
        return missions.values().stream()
                .filter(mission -> mission.path() == path && mission.stage() == stage)
                .min(Comparator.comparing(mission -> mission.id().toString()))
                .orElse(null);
    }

    /**
     * Missions with equal stages keep no guaranteed relative order.
     */
    public static List<AlignmentMissionDefinition> byPath(AlignmentMissionDefinition.Path path) {
        return missions.values().stream()
                .filter(mission -> mission.path() == path)
                .sorted(Comparator.comparingInt(AlignmentMissionDefinition::stage))
                .toList();
    }

    public static int count() {
        return missions.size();
    }
}
