package com.alvevo.herogenesis.progression;

import com.alvevo.herogenesis.HeroGenesis;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Grants the mod's own advancements from code. */
public final class AdvancementHelper {

	private AdvancementHelper() {}

	/**
	 * Awards every remaining criterion of {@code herogenesis:<path>}. Callers grant on every check
	 * (some once a second), so a finished advancement returns before touching anything, and an
	 * advancement that is not loaded is ignored.
	 */
	public static void grant(ServerPlayer player, String path) {
		// A null server means there is nothing to grant from, so the call does nothing.
		MinecraftServer server = player.level().getServer();
		if (server == null) return;
		// path is given without namespace; the herogenesis namespace is always added here.
		AdvancementHolder holder = server.getAdvancements().get(Identifier.fromNamespaceAndPath(HeroGenesis.MODID, path));
		if (holder == null) return;
		// Loading the progress for a finished advancement is cheap, which is what makes the
		// frequent calls acceptable.
		AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
		if (progress.isDone()) return;
		for (String criterion : progress.getRemainingCriteria()) {
			// Completion and its rewards fire when the last criterion is awarded.
			player.getAdvancements().award(holder, criterion);
		}
	}
}
