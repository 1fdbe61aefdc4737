package com.alvevo.herogenesis.ability;

/** Extension point: per-ability behaviour looked up by effect key. */
public interface AbilityEffect {

    /** Runs the ability. Returns {@code false} when the activation cannot happen (no target etc.). */
    default boolean activate(EffectContext context) {
        // Defaulting to false means an effect key with only a tick implementation is reported as
        // "no target" when activated.
        return false;
    }

    /** Runs on each passive tick while the passive is enabled. */
    default void tick(EffectContext context) {
    }
}
