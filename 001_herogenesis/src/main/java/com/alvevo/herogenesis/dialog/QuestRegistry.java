package com.alvevo.herogenesis.dialog;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

import org.jspecify.annotations.Nullable;

/** Registry of the loaded trainer quests, keyed by quest id. */
public final class QuestRegistry {
    /**
     * Replaced wholesale by setQuests, never mutated in place, so readers always see one complete
     * immutable snapshot.
     */
    private static Map<Identifier, TrainerQuest> quests = Map.of();

    private QuestRegistry() {
    }

    public static void setQuests(Map<Identifier, TrainerQuest> map) {
        // Copies into an immutable map, so later changes to the caller's map don't leak in;
        // Map.copyOf rejects null keys and values.
        quests = Map.copyOf(map);
    }

    public static @Nullable TrainerQuest quest(Identifier id) {
        return quests.get(id);
    }

    /**
     * Every quest of one variant, in no particular order.
     */
    public static List<TrainerQuest> byVariant(String variantId) {
        return quests.values().stream()
                .filter(quest -> quest.variantId().equals(variantId))
                .toList();
    }

    /**
     * Picks a random quest of the stage matching how many quests of this variant were completed,
     * clamped to the variant's highest stage. A variant without chained quests is just a flat pool,
     * so its only stage is 0.
     */
    public static @Nullable TrainerQuest forStage(String variantId, int completedQuests, RandomSource random) {
        List<TrainerQuest> pool = byVariant(variantId);
        if (pool.isEmpty()) {
            return null;
        }
        int highestStage = pool.stream().mapToInt(TrainerQuest::stage).max().orElse(0);
        // Negative counts clamp to 0, and counts past the last stage stay on it, e.g. stages 0..2
        // with 5 completed picks stage 2.
        int wantedStage = Math.min(Math.max(0, completedQuests), highestStage);
        List<TrainerQuest> stagePool = pool.stream()
                .filter(quest -> quest.stage() == wantedStage)
                .toList();
        // Null when no quest sits at the wanted stage, which happens if the variant's stage
        // numbers skip a value.
        return stagePool.isEmpty() ? null : stagePool.get(random.nextInt(stagePool.size()));
    }

    public static int count() {
        return quests.size();
    }
}
