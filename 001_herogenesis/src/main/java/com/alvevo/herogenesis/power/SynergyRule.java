package com.alvevo.herogenesis.power;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/**
 * A data-driven synergy: when two Powers that match {@code tag_a} and {@code tag_b} (in either
 * order) are held together, the rank score gains {@code score_bonus}.
 *
 * <p>{@code hybrid_effect} optionally names a hybrid effect and defaults to empty.
 */
public record SynergyRule(Identifier id, String tagA, String tagB, double scoreBonus, String hybridEffect) {
    private static final Identifier UNBOUND = Identifier.fromNamespaceAndPath("herogenesis", "unbound");

    /**
     * Both tags are required. score_bonus defaults to 10.0 and hybrid_effect defaults to an empty
     * string.
     */
    public static final Codec<SynergyRule> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("tag_a").forGetter(SynergyRule::tagA),
            Codec.STRING.fieldOf("tag_b").forGetter(SynergyRule::tagB),
            Codec.DOUBLE.optionalFieldOf("score_bonus", 10.0).forGetter(SynergyRule::scoreBonus),
            Codec.STRING.optionalFieldOf("hybrid_effect", "").forGetter(SynergyRule::hybridEffect)
    ).apply(instance, (tagA, tagB, bonus, hybrid) -> new SynergyRule(UNBOUND, tagA, tagB, bonus, hybrid)));

    /** Returns a rule carrying the registry id. */
    public SynergyRule withId(Identifier realId) {
        return new SynergyRule(realId, this.tagA, this.tagB, this.scoreBonus, this.hybridEffect);
    }

    /**
     * Localization key, built like the power keys
     * (see {@link PowerDefinition#translationKey()}).
     */
    public String translationKey() {
        // This relies on the id having been stamped by withId. Otherwise every rule shares the
        // "unbound" key.
        return "synergy." + this.id.getNamespace() + "." + this.id.getPath();
    }

    /** Whether this rule pairs the two Powers, order-independent. */
    public boolean matches(PowerDefinition first, PowerDefinition second) {
        // Both orderings are checked, so tag_a and tag_b can be written in either order. If both
        // tags are the same, the rule matches when each power carries that tag.
        return (first.hasTag(this.tagA) && second.hasTag(this.tagB))
                || (first.hasTag(this.tagB) && second.hasTag(this.tagA));
    }
}
