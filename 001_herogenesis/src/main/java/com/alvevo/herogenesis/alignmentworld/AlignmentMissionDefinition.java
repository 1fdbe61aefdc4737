/*
 * Describes one data-driven alignment mission: which path and stage it belongs to, its objective,
 * and the xp, alignment change and item rewards it carries. CODEC decodes every field except the
 * id, so each decoded definition starts with a shared placeholder id, and withId must then attach
 * the real one before translationKey gives mission-specific keys. The nested enums read their
 * names case-insensitively and write them in lower case.
 */
package com.alvevo.herogenesis.alignmentworld;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public record AlignmentMissionDefinition(Identifier id, Path path, int stage,
                                         Objective objective, double xp, int alignment,
                                         List<ItemReward> rewards) {

    /**
     * Shared by every freshly decoded definition, so translation keys built before withId all fall
     * under "mission.herogenesis.unbound.".
     */
    private static final Identifier UNBOUND = Identifier.fromNamespaceAndPath("herogenesis", "unbound");

    /**
     * Stage must lie in 0..32; when absent, xp defaults to 200.0, alignment to 0 and rewards to an
     * empty list. The id is neither read nor written here.
     */
    public static final Codec<AlignmentMissionDefinition> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(
                    Path.CODEC.fieldOf("path").forGetter(AlignmentMissionDefinition::path),
                    Codec.intRange(0, 32).fieldOf("stage").forGetter(AlignmentMissionDefinition::stage),
                    Objective.CODEC.fieldOf("objective").forGetter(AlignmentMissionDefinition::objective),
                    Codec.DOUBLE.optionalFieldOf("xp", 200.0D).forGetter(AlignmentMissionDefinition::xp),
                    Codec.INT.optionalFieldOf("alignment", 0).forGetter(AlignmentMissionDefinition::alignment),
                    ItemReward.CODEC.listOf().optionalFieldOf("rewards", List.of())
                            .forGetter(AlignmentMissionDefinition::rewards)
            ).apply(instance, (path, stage, objective, xp, alignment, rewards) ->
                    new AlignmentMissionDefinition(UNBOUND, path, stage, objective, xp, alignment, rewards)));

    /**
     * Records are immutable, so this returns a new definition that is identical except for the id.
     */
    public AlignmentMissionDefinition withId(Identifier realId) {
        return new AlignmentMissionDefinition(realId, path, stage, objective, xp, alignment, rewards);
    }

    /**
     * Slashes in the id path become dots; for example, id herogenesis:hero/first_steps with suffix
     * "title" gives "mission.herogenesis.hero.first_steps.title".
     */
    public String translationKey(String suffix) {
        return "mission." + id.getNamespace() + "." + id.getPath().replace('/', '.') + "." + suffix;
    }

    public enum Path {
        HERO,
        VILLAIN;

        /**
         * Decoding upper-cases the raw string, so "hero" and "Hero" both give HERO; Enum.valueOf
         * throws for any other name.
         */
        private static final Codec<Path> CODEC = Codec.STRING.xmap(
                raw -> Path.valueOf(raw.toUpperCase(Locale.ROOT)),
                value -> value.name().toLowerCase(Locale.ROOT));
    }

    /**
     * The target is optional and is not checked against the type; count must be 1..512 and
     * defaults to 1.
     */
    public record Objective(ObjectiveType type, Optional<Identifier> target, int count) {
        public static final Codec<Objective> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ObjectiveType.CODEC.fieldOf("type").forGetter(Objective::type),
                Identifier.CODEC.optionalFieldOf("target").forGetter(Objective::target),
                Codec.intRange(1, 512).optionalFieldOf("count", 1).forGetter(Objective::count)
        ).apply(instance, Objective::new));
    }

    public enum ObjectiveType {
        DELIVER_ITEM,
        KILL_MONSTER_IN_VILLAGE,
        KILL_ENTITY,
        COMPLETE_EVENT,
        COMPLETE_RITUAL;

        /**
         * Decoding and encoding follow the same case rules as Path, so "kill_entity" maps to
         * KILL_ENTITY and back.
         */
        private static final Codec<ObjectiveType> CODEC = Codec.STRING.xmap(
                raw -> ObjectiveType.valueOf(raw.toUpperCase(Locale.ROOT)),
                value -> value.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Count defaults to 1 and is limited to 1..64.
     */
    public record ItemReward(Identifier item, int count) {
        public static final Codec<ItemReward> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("item").forGetter(ItemReward::item),
                Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(ItemReward::count)
        ).apply(instance, ItemReward::new));
    }
}
