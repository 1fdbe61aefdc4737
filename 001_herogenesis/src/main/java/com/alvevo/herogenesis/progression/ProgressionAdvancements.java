/*
 * Grants progression and trainer advancements by comparing current counts, levels and rank against
 * fixed thresholds; each check runs on every call, so advancements already earned are passed to
 * AdvancementHelper again.
 */
package com.alvevo.herogenesis.progression;

import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.rank.Rank;
import com.alvevo.herogenesis.rank.RankMath;

import net.minecraft.server.level.ServerPlayer;

/** Threshold advancement helpers. */
public final class ProgressionAdvancements {

	private ProgressionAdvancements() {}

	public static void checkMilestones(ServerPlayer player, PlayerPowers powers) {
		int owned = powers.powers().size();
		if (owned >= 3) AdvancementHelper.grant(player, "progression/collector");
		if (owned >= 6) AdvancementHelper.grant(player, "progression/arsenal");

		int bestLevel = 0;
		boolean anyMaxed = false;
		// One pass finds the highest power level and whether any power has reached its own max
		// level; with no powers bestLevel stays 0 and anyMaxed false, so none of these grants
		// happen.
		for (PowerInstance instance : powers.powers()) {
			bestLevel = Math.max(bestLevel, instance.level());
			anyMaxed |= instance.level() >= instance.maxLevel();
		}
		if (bestLevel >= 10) AdvancementHelper.grant(player, "progression/first_steps");
		if (bestLevel >= 17) AdvancementHelper.grant(player, "progression/adept");
		if (bestLevel >= 34) AdvancementHelper.grant(player, "progression/master");
		if (anyMaxed) AdvancementHelper.grant(player, "progression/limit_break");

		// Only equipped powers count toward the loadout size and the synergy check.
		if (powers.equippedPowers().size() >= 3) AdvancementHelper.grant(player, "progression/loadout");
		if (!RankMath.activeSynergies(powers.equippedPowers()).isEmpty()) {
			AdvancementHelper.grant(player, "progression/synergy");
		}
		if (RankMath.displayRank(powers).isAtLeast(Rank.C)) AdvancementHelper.grant(player, "progression/rank_c");
	}

	/**
	 * Checks are independent, so 100 or more relation points grant both trainer advancements.
	 */
	public static void checkRelation(ServerPlayer player, int relationPoints) {
		if (relationPoints >= 30) AdvancementHelper.grant(player, "trainer/student");
		if (relationPoints >= 100) AdvancementHelper.grant(player, "trainer/successor");
	}
}
