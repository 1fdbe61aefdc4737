package com.alvevo.herogenesis.power;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

/**
 * One ability of a {@link PowerDefinition}, addressed in-game by its index within that power.
 *
 * <p>The {@code effect} id names the effect the ability runs, and the ability may be either active
 * (fired on demand) or passive. {@code params} carries effect-specific numeric tuning values.
 */
public record AbilityDefinition(String id, AbilityType type, MasteryTier mastery, String effect,
                                int cooldownTicks, double xpPerUse,
                                Map<String, Double> params) {

    /**
     * Only id and effect are required. A missing type, mastery, cooldown, xp or params falls back
     * to active, novice, 0 ticks, 5.0 xp and an empty map.
     */
    public static final Codec<AbilityDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(AbilityDefinition::id),
            AbilityType.CODEC.optionalFieldOf("type", AbilityType.ACTIVE).forGetter(AbilityDefinition::type),
            MasteryTier.CODEC.optionalFieldOf("mastery", MasteryTier.NOVICE).forGetter(AbilityDefinition::mastery),
            Codec.STRING.fieldOf("effect").forGetter(AbilityDefinition::effect),
            Codec.INT.optionalFieldOf("cooldown_ticks", 0).forGetter(AbilityDefinition::cooldownTicks),
            Codec.DOUBLE.optionalFieldOf("xp_per_use", 5.0).forGetter(AbilityDefinition::xpPerUse),
            Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).optionalFieldOf("params", Map.<String, Double>of())
                    .forGetter(AbilityDefinition::params)
    ).apply(instance, AbilityDefinition::new));

    /** Reads a numeric parameter with a fallback when it is absent. */
    public double param(String key, double fallback) {
        // A key that is present always wins over the fallback, so an authored 0.0 stays 0.0.
        return this.params.getOrDefault(key, fallback);
    }

    /** Translation key for this ability within a given power, e.g. {@code ability.herogenesis.fire.spark}. */
    public String translationKey(PowerDefinition power) {
        // The key is built from the power's registry id, so it reads "unbound" until the power has
        // been stamped through withId.
        return "ability." + power.id().getNamespace() + "." + power.id().getPath() + "." + this.id;
    }
}
