/*
 * Lists the three trainer variants and builds each one's translation key, greeting dialog id and
 * texture path from its short id string.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/** The three mentor variants. */
public enum TrainerVariant {
    /**
     * Declaration order sets the ordinals that byOrdinal maps back from, so reordering changes
     * which variant a given ordinal yields.
     */
    METEOR("meteor"),
    STORM("storm"),
    FROST("frost");

    private final String id;

    TrainerVariant(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public String translationKey() {
        return "entity.herogenesis.hero_trainer." + id;
    }

    /** The dialog this mentor uses to greet the player. */
    public Identifier greetingDialog() {
        return Identifier.fromNamespaceAndPath("herogenesis", "trainer/" + id + "/greet");
    }

    public Identifier texture() {
        return Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/hero_trainer_" + id + ".png");
    }

    public static TrainerVariant byOrdinal(int ordinal) {
        TrainerVariant[] values = values();
        // Out-of-range ordinals clamp to the nearest end, so -1 gives METEOR and 7 gives FROST.
        return values[Math.clamp(ordinal, 0, values.length - 1)];
    }

    public static TrainerVariant random(RandomSource random) {
        // Each variant has an equal one-in-three chance.
        return values()[random.nextInt(values().length)];
    }
}
