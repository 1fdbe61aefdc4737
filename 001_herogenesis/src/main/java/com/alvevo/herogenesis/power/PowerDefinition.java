package com.alvevo.herogenesis.power;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * A Power as authored in {@code data/<namespace>/powers/*.json}.
 *
 * <p>A Power is a set of {@link AbilityDefinition}s plus metadata.
 *
 * <p>Authoring schema:
 * <pre>{@code
 * {
 *   "tier": "E",
 *   "tags": ["fire", "energy"],
 *   "max_level": 50,
 *   "evolves_to": "herogenesis:sunguard",
 *   "abilities": [
 *     { "id": "spark", "type": "active", "mastery": "novice", "effect": "fireball",
 *       "cooldown_ticks": 80, "xp_per_use": 4,
 *       "params": { "damage": 3.0, "range": 10.0 } }
 *   ]
 * }
 * }</pre>
 *
 * <p>The id is not part of the parsed JSON; the reload listener stamps the registry id in via
 * {@link #withId(Identifier)}.
 */
public record PowerDefinition(
        Identifier id,
        PowerTier tier,
        List<String> tags,
        List<AbilityDefinition> abilities,
        int maxLevel,
        Optional<Identifier> evolvesTo
) {
    /**
     * This placeholder id is present until the reload listener calls withId. It should never be
     * used as a lookup key.
     */
    private static final Identifier UNBOUND = Identifier.fromNamespaceAndPath("herogenesis", "unbound");

    /**
     * Only tier and abilities are required. max_level defaults to 50, and evolves_to stays empty
     * when it is absent.
     */
    public static final Codec<PowerDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            PowerTier.CODEC.fieldOf("tier").forGetter(PowerDefinition::tier),
            Codec.STRING.listOf().optionalFieldOf("tags", List.of()).forGetter(PowerDefinition::tags),
            AbilityDefinition.CODEC.listOf().fieldOf("abilities").forGetter(PowerDefinition::abilities),
            Codec.INT.optionalFieldOf("max_level", 50).forGetter(PowerDefinition::maxLevel),
            Identifier.CODEC.optionalFieldOf("evolves_to").forGetter(PowerDefinition::evolvesTo)
    ).apply(instance, (tier, tags, abilities, maxLevel, evolvesTo) ->
            new PowerDefinition(UNBOUND, tier, tags, abilities, maxLevel, evolvesTo)));

    /** Returns a definition carrying the registry id. */
    public PowerDefinition withId(Identifier realId) {
        return new PowerDefinition(realId, this.tier, this.tags, this.abilities, this.maxLevel, this.evolvesTo);
    }

    /**
     * Localization key, e.g.
     * <pre>{@code
     * "power.mynamespace.terraforge": "Terraforge",
     * "power.mynamespace.terraforge.desc": "Reshape the ground itself."
     * }</pre>
     * Ability names use {@link AbilityDefinition#translationKey(PowerDefinition)} instead.
     */
    public String translationKey() {
        return "power." + this.id.getNamespace() + "." + this.id.getPath();
    }

    /** Translation key for this power's description. See {@link #translationKey()}. */
    public String descriptionKey() {
        return translationKey() + ".desc";
    }

    /** The abilities unlocked at or below the given mastery tier, preserving authored order. */
    public List<AbilityDefinition> unlockedAbilities(MasteryTier mastery) {
        // This relies on MasteryTier ordinals rising with milestone level. NOVICE returns only
        // novice abilities, while MASTER returns all of them.
        return this.abilities.stream().filter(ability -> ability.mastery().ordinal() <= mastery.ordinal()).toList();
    }

    /** The ability at a slot index, or {@code null} when out of range. */
    public AbilityDefinition ability(int index) {
        // The index comes from in-game input, so an out-of-range slot gives null and never an
        // exception. Callers must check for null.
        return index < 0 || index >= this.abilities.size() ? null : this.abilities.get(index);
    }

    /** Whether this power carries a given tag. */
    public boolean hasTag(String tag) {
        return this.tags.contains(tag);
    }
}
