/*
 * Applies a moral shift to the player's stored alignment inside PlayerPowersEvents.withPowers,
 * then runs follow-up steps in a fixed order: a possible bounty withdrawal, threshold advancements
 * for the new value, a rank recalculation through XpService and a power sync to the client.
 */
package com.alvevo.herogenesis.progression;

import com.alvevo.herogenesis.alignmentworld.BountyService;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;

import net.minecraft.server.level.ServerPlayer;

/**
 * The single entry point for moral shifts, so every alignment change produces the same
 * side effects: the bounty withdrawal check, threshold advancements,
 * and a rank recalculation.
 */
public final class AlignmentService {

	private AlignmentService() {}

	public static void adjust(ServerPlayer player, int delta, String reasonKey) {
		PlayerPowersEvents.withPowers(player, powers -> {
			powers.adjustAlignment(delta, reasonKey);
			// The withdrawal call runs on every adjustment that leaves alignment above -200, not
			// only on a crossing; both -250 to -150 and 10 to 20 trigger it.
			if (powers.alignment() > -200) {
				BountyService.withdrawTarget(player);
			}
			grantThresholdAdvancements(player, powers.alignment());
			XpService.afterScoreChange(player, powers);
			HeroNetwork.syncPowers(player, powers);
		});
	}

	/**
	 * Checks are independent and cumulative, so 500 grants all three positive advancements and
	 * -500 all three negative ones, while -49 to 49 grants none.
	 */
	private static void grantThresholdAdvancements(ServerPlayer player, int alignment) {
		if (alignment >= 50) {
			AdvancementHelper.grant(player, "alignment/hero_of_the_people");
		}
		if (alignment >= 200) {
			AdvancementHelper.grant(player, "alignment/loved_by_all");
		}
		if (alignment >= 500) {
			AdvancementHelper.grant(player, "alignment/hope_of_humanity");
		}
		if (alignment <= -50) {
			AdvancementHelper.grant(player, "alignment/fallen_hero");
		}
		if (alignment <= -200) {
			AdvancementHelper.grant(player, "alignment/villain");
		}
		if (alignment <= -500) {
			AdvancementHelper.grant(player, "alignment/greatest_evil");
		}
	}
}
