package com.alvevo.herogenesis.power;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * In-memory view of the loaded Power table, rebuilt on every data reload.
 *
 * <p>Lookups are lock-free reads of an immutable map that is swapped wholesale by the reload
 * listener.
 */
public final class PowerRegistry {
    /**
     * volatile together with an immutable copy means readers see either the old table or the new
     * one, never a table that is half built.
     */
    private static volatile Map<Identifier, PowerDefinition> powers = Map.of();

    private static volatile Map<Identifier, SynergyRule> synergies = Map.of();

    private PowerRegistry() {
    }

    /** Replaces the loaded table wholesale (called by the reload listener). */
    public static void setPowers(Map<Identifier, PowerDefinition> loaded) {
        // Copying here detaches the registry from the caller's map. Map.copyOf also rejects null
        // keys and null values.
        powers = Map.copyOf(loaded);
    }

    public static void setSynergies(Map<Identifier, SynergyRule> loaded) {
        synergies = Map.copyOf(loaded);
    }

    /** The Power with the given id, or {@code null} when it is not loaded. */
    public static @Nullable PowerDefinition get(Identifier id) {
        return powers.get(id);
    }

    /** Every loaded Power, read-only view. */
    public static Collection<PowerDefinition> all() {
        // The registry swaps in a new map on each reload and never changes an existing one, so a
        // view taken before a reload keeps showing the old table.
        return Collections.unmodifiableCollection(powers.values());
    }

    /** Every loaded synergy rule, read-only view. */
    public static Collection<SynergyRule> allSynergies() {
        return Collections.unmodifiableCollection(synergies.values());
    }

    /** The Powers of the given tiers, sorted by id. */
    public static List<PowerDefinition> byTiers(PowerTier... tiers) {
        List<PowerTier> wanted = List.of(tiers);
        // Sorting by the id string gives a stable order, because Map.copyOf iteration order is
        // unspecified. Passing no tiers gives an empty list.
        return powers.values().stream()
                .filter(power -> wanted.contains(power.tier()))
                .sorted(Comparator.comparing(power -> power.id().toString()))
                .toList();
    }

    /** Every synergy rule that pairs the two given Powers. */
    public static List<SynergyRule> matches(PowerDefinition first, PowerDefinition second) {
        List<SynergyRule> result = new ArrayList<>();
        // Every rule is checked on each call, and a pair can match several rules.
        for (SynergyRule rule : synergies.values()) {
            if (rule.matches(first, second)) {
                result.add(rule);
            }
        }
        return result;
    }
}
