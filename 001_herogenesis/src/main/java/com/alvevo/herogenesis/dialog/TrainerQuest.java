package com.alvevo.herogenesis.dialog;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/**
 * A trainer or merchant quest, decoded from data. The id is assigned afterwards, e.g.
 * `wanderer/bring_coal`.
 *
 * <p><b>Chains</b> are just quest data. {@code stage} orders the quests of one {@link #variantId
 * variant}: stage 0 is picked for a player who has finished none of them, stage 1 for one who has
 * finished one, and a variant's last stage repeats forever. Unchained quests all sit at stage 0, so
 * they form a flat pool.
 *
 * @param id       assigned via {@link #withId}; not part of the JSON
 * @param item     the item to deliver
 * @param count    amount required
 * @param xp       experience granted on completion
 * @param relation bond added toward this trainer/merchant (0–100)
 * @param stage    position inside its variant's chain, 0-based
 */
public record TrainerQuest(Identifier id, Identifier item, int count, double xp, int relation, int stage) {
    /**
     * Only item is required; xp defaults to 150, relation to 4 and stage to 0, and count must be
     * 1..512.
     */
    public static final Codec<TrainerQuest> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    Identifier.CODEC.fieldOf("item").forGetter(TrainerQuest::item),
                    Codec.intRange(1, 512).fieldOf("count").forGetter(TrainerQuest::count),
                    Codec.DOUBLE.optionalFieldOf("xp", 150d).forGetter(TrainerQuest::xp),
                    Codec.intRange(0, RelationTier.MAX_POINTS).optionalFieldOf("relation", 4).forGetter(TrainerQuest::relation),
                    Codec.intRange(0, RelationTier.MAX_POINTS).optionalFieldOf("stage", 0).forGetter(TrainerQuest::stage))
            .apply(instance, (item, count, xp, relation, stage) -> withoutId(item, count, xp, relation, stage)));

    /** Copies a decoded quest under the given id. */
    public TrainerQuest withId(Identifier newId) {
        return new TrainerQuest(newId, item, count, xp, relation, stage);
    }

    /**
     * The part of the id path before the first {@code /}: {@code variant} belongs to {@code variant/2}.
     * An id with no {@code /} is its own variant, so an unchained quest needs no naming convention of its own.
     */
    public String variantId() {
        int slash = id.getPath().indexOf('/');
        // slash > 0 also treats a leading slash as no variant, so "/x" keeps its whole path.
        return slash > 0 ? id.getPath().substring(0, slash) : id.getPath();
    }

    /**
     * Boxed parameters match the codec's field types for the apply lambda.
     */
    private static TrainerQuest withoutId(Identifier item, Integer count, Double xp, Integer relation, Integer stage) {
        return new TrainerQuest(null, item, count, xp, relation, stage);
    }
}
