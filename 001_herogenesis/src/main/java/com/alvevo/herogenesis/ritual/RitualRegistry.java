/*
 * Holds the ritual definitions loaded from data in one static map. setRituals swaps the whole map
 * at once, and readers only use get and all.
 */
package com.alvevo.herogenesis.ritual;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Immutable ritual definitions, replaced as a whole by {@link #setRituals}.
 */
public final class RitualRegistry {
	/**
	 * Starts empty, so lookups return nothing until setRituals runs.
	 */
	private static Map<Identifier, RitualDefinition> rituals = Map.of();

	private RitualRegistry() {}

	public static void setRituals(Map<Identifier, RitualDefinition> loaded) {
		// Map.copyOf makes the stored map unmodifiable and throws on null keys or values.
		rituals = Map.copyOf(new LinkedHashMap<>(loaded));
	}

	public static RitualDefinition get(Identifier id) {
		// Returns null for an id that has no ritual.
		return rituals.get(id);
	}

	public static Collection<RitualDefinition> all() {
		return rituals.values();
	}
}
