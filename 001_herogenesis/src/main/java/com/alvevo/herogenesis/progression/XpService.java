package com.alvevo.herogenesis.progression;

import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.leaderboard.LeaderboardData;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.AbilityDefinition;
import com.alvevo.herogenesis.power.MasteryTier;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.rank.Rank;
import com.alvevo.herogenesis.rank.RankMath;

import net.minecraft.server.level.ServerPlayer;

/**
 * Applies XP gains: daily first/soft caps, training-focus multiplier, per-power level-ups,
 * notifications, advancements, and rank recalculation.
 */
public final class XpService {

	// XP earned by one power during an in-game day below this amount is doubled.
	private static final double DAILY_DOUBLE_XP_CAP = 150;
	private static final double DAILY_SOFT_CAP = 600;
	private static final double SOFT_CAP_MULTIPLIER = 0.25;

	// Training focus.
	private static final double FOCUS_MULTIPLIER = 1.5;
	private static final double UNFOCUSED_MULTIPLIER = 0.75;

	private static final double HYBRID_BONUS_MULTIPLIER = 1.25;

	private XpService() {}

	/** Ability usage XP. XP first raises that power's level, then converts to ATR. */
	public static void grantAbilityXp(ServerPlayer player, PlayerPowers powers, PowerInstance instance,
	                                  AbilityDefinition ability, boolean hybridBoosted) {
		double base = ability.xpPerUse();
		if (hybridBoosted) {
			// Example: 10 XP per use becomes 12.5 when hybrid boosted.
			base *= HYBRID_BONUS_MULTIPLIER;
		}
		grantXp(player, powers, instance, base);
	}

	/** Applies scaled, capped, focused XP to a power level. Returns the XP actually applied. */
	public static double grantXp(ServerPlayer player, PlayerPowers powers, PowerInstance instance, double baseAmount) {
		if (baseAmount <= 0) {
			return 0.0D;
		}
		// One in-game day is 24000 ticks; daily XP is tracked per power per day number.
		long day = player.level().getGameTime() / 24000L;
		// Example: 10 base at origin 1.0, scale 1.0 and focus 1.5 gives 15, doubled to 30 when the
		// power earned under 150 today.
		double amount = baseAmount * instance.origin().xpMultiplier() * HeroGenesisConfig.xpScale()
				* focusMultiplier(powers, instance);

		// Daily caps, checked against the XP this power earned so far today.
		double earnedToday = powers.dailyXp(instance.powerId(), day);
		// The cap is checked before the gain, so one large grant at 149 is still fully doubled.
		if (earnedToday < DAILY_DOUBLE_XP_CAP) {
			amount *= 2.0D;
		} else if (earnedToday > DAILY_SOFT_CAP) {
			amount *= SOFT_CAP_MULTIPLIER;
		}

		MasteryTier masteryBefore = instance.mastery();
		double accumulatedBefore = instance.accumulatedXp();
		double xpBefore = instance.xp();
		int levelBefore = instance.level();
		int levelsGained = instance.addXp(amount);
		// The applied amount can be lower than requested, for example at max level, so caps and
		// ATR use what was really added.
		double appliedAmount = Math.max(0.0D, instance.accumulatedXp() - accumulatedBefore);
		boolean applied = appliedAmount > 0.0000001D
				|| levelsGained > 0
				|| instance.xp() != xpBefore
				|| instance.level() != levelBefore;
		if (!applied) {
			return 0.0D;
		}
		// Records the applied amount, not the requested one, so blocked XP does not use up the
		// daily allowance.
		powers.recordDailyXp(instance.powerId(), appliedAmount, day);
		grantPlayerXp(player, powers, appliedAmount);

		if (levelsGained > 0) {
			onLevelUp(player, powers, instance, masteryBefore);
		} else {
			// Without a level-up, a lighter sync request is enough; onLevelUp does the full sync.
			powers.requestClientSync();
		}
		return appliedAmount;
	}

	/** Adds raw shared ATR XP. Returns the XP actually applied. */
	public static double grantPlayerXp(ServerPlayer player, PlayerPowers powers, double amount) {
		if (amount <= 0) {
			return 0.0D;
		}
		double before = powers.playerXp();
		int atrLevelsGained = powers.addPlayerXp(amount);
		double applied = Math.max(0.0D, powers.playerXp() - before);
		if (applied <= 0.0000001D) {
			return 0.0D;
		}
		if (atrLevelsGained > 0) {
			HeroNetwork.notify(player, NotificationPacket.Kind.ATR_LEVEL_UP,
					"notification.herogenesis.atr_level_up",
					String.valueOf(powers.atrLevel()), String.valueOf(atrLevelsGained));
		}
		powers.requestClientSync();
		return applied;
	}

	private static double focusMultiplier(PlayerPowers powers, PowerInstance instance) {
		if (powers.trainingFocus() == null) {
			return 1.0D;
		}
		// With a focus set, every other power earns only 0.75x.
		return powers.trainingFocus().equals(instance.powerId()) ? FOCUS_MULTIPLIER : UNFOCUSED_MULTIPLIER;
	}

	private static void onLevelUp(ServerPlayer player, PlayerPowers powers, PowerInstance instance,
	                              MasteryTier masteryBefore) {
		PowerDefinition definition = instance.definition();
		String powerName = (definition != null) ? definition.translationKey() : instance.powerId().toString();
		HeroNetwork.notify(player, NotificationPacket.Kind.LEVEL_UP,
				"notification.herogenesis.level_up", powerName, String.valueOf(instance.level()));

		if (instance.mastery() != masteryBefore) {
			HeroNetwork.notify(player, NotificationPacket.Kind.MASTERY_UP,
					"notification.herogenesis.mastery_up", powerName, instance.mastery().translationKey());
		}
		afterScoreChange(player, powers);
		HeroNetwork.syncPowers(player, powers);

		// Evolution runs last because it replaces this instance; nothing after it should touch the
		// old instance.
		tryEvolve(player, powers, instance);
	}

	/**
	 * A power at max level with Master mastery becomes its evolution, replacing the original form
	 * so only one version is owned.
	 */
	public static void tryEvolve(ServerPlayer player, PlayerPowers powers, PowerInstance instance) {
		if (instance.level() < instance.maxLevel()) {
			return;
		}
		if (instance.mastery() != MasteryTier.MASTER) {
			return;
		}
		PowerDefinition def = instance.definition();
		if (def != null && !def.evolvesTo().isEmpty()) {
			// The evolved id comes from the definition and may not be registered, so null is
			// checked below.
			PowerDefinition evolved = PowerRegistry.get(def.evolvesTo().get());
			if (evolved == null) {
				return;
			}
			if (powers.owns(evolved.id())) {
				// Already have the evolved form — do not double up.
				return;
			}
			// Consumes this instance and grants the evolved form.
			AcquisitionService.evolve(player, powers, instance, evolved);
			return;
		}
	}

	public static void afterLoadoutChange(ServerPlayer player, PlayerPowers powers) {
		afterScoreChange(player, powers);
	}

	/** Recalculates hero score/rank and emits rank-up side effects. */
	public static void afterScoreChange(ServerPlayer player, PlayerPowers powers) {
		powers.updateHighestHeroScore(RankMath.heroScore(powers));
		Rank rank = RankMath.displayRank(powers);
		// Notifies only when the rank rises above the last one notified; drops are recorded
		// silently, so regaining that rank notifies again.
		if (rank.ordinal() > powers.lastNotifiedRank()) {
			HeroNetwork.notify(player, NotificationPacket.Kind.RANK_UP,
					"notification.herogenesis.rank_up", rank.displayName());
		}
		powers.setLastNotifiedRank(rank.ordinal());
		// Applied on every recalculation so the perks follow rank drops as well as rises.
		RankPerks.apply(player, rank);

		if (rank.isAtLeast(Rank.A)) AdvancementHelper.grant(player, "progression/power_house");
		if (rank.isAtLeast(Rank.S)) AdvancementHelper.grant(player, "progression/calamity_level_threat");
		if (rank.isAtLeast(Rank.S_PLUS)) AdvancementHelper.grant(player, "progression/absolute");

		ProgressionAdvancements.checkMilestones(player, powers);
		LeaderboardData.get(player.level()).update(player, powers);
	}
}
