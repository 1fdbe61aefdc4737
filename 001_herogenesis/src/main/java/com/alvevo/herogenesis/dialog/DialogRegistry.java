/*
 * Static lookup of dialog nodes by id, where setDialogs swaps in the whole table at once.
 */
package com.alvevo.herogenesis.dialog;

import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** Holds the loaded dialog nodes, keyed by id. */
public final class DialogRegistry {

	private static Map<Identifier, DialogNode> dialogs = Map.of();

	private DialogRegistry() {
	}

	public static void setDialogs(Map<Identifier, DialogNode> map) {
		// Map.copyOf makes an unmodifiable snapshot, so later edits to the caller's map don't show
		// here; it throws on null keys or values.
		dialogs = Map.copyOf(map);
	}

	public static @Nullable DialogNode dialog(Identifier id) {
		// Null for unknown ids, and for every id before the first setDialogs call.
		return dialogs.get(id);
	}

	public static int count() {
		return dialogs.size();
	}
}
