package com.alvevo.herogenesis.rank;

import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.power.SynergyRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The two evaluation numbers the whole mod exposes, plus the synergy logic that feeds them.
 *
 * <ul>
 * <li><b>Power Rank</b> — combat contribution of a single instance, on the F→S+ ladder.</li>
 * <li><b>Evaluation Score</b> — {@code base × (1 + bonus)}, where base is the weighted sum of the
 *     player's power scores plus synergy bonuses, and the bonus differs per path:
 *     hero path grows with {@code alignment}, villain path with {@code corruption}.</li>
 * </ul>
 *
 * The path in force is only decided by {@link #displayScore}: alignment at or above the neutral
 * band = hero path, at or below its negative = villain path. In between, the raw base score is
 * shown.
 */
public final class RankMath {

	/** Flat score premium for an innate power, on top of its level-based growth. */
	private static final double INNATE_TRAIT_SCORE_BONUS = 6.0;

	/** Unequipped instances count at partial worth. */
	private static final double UNEQUIPPED_WEIGHT = 0.6;

	/** Alignment (or corruption) below which no path boost applies. */
	public static final int ALIGNMENT_NEUTRAL_BAND = 50;
	/** Hero boost tops out at +15% of the total score. */
	private static final double HERO_BOOST_MAX = 0.15;
	/** Villain boost tops out at +25% of the total score. */
	private static final double VILLAIN_BOOST_MAX = 0.25;

	private RankMath() {}

	// =====================================================================
	// Power Rank
	// =====================================================================

	public static double powerScore(PowerInstance instance) {
		PowerDefinition definition = instance.definition();
		if (definition == null) {
			// A missing definition contributes nothing, so stale instances never break score sums.
			return 0;
		}
		// Origin scales only the per-level growth, not the tier's base weight or mastery bonus.
		double growth = definition.tier().growthPerLevel() * instance.origin().growthMultiplier();
		double score = definition.tier().baseWeight()
				+ instance.effectiveLevel() * growth
				+ instance.mastery().scoreBonus();
		if (instance.isInnate()) {
			score += INNATE_TRAIT_SCORE_BONUS;
		}
		return score;
	}

	public static Rank powerRank(PowerInstance instance) {
		return Rank.forPowerScore(powerScore(instance));
	}

	// =====================================================================
	// Synergies
	// =====================================================================

	/** Sum of every active synergy's bonus, scaled by the configured synergy multiplier. */
	public static double synergyBonus(List<PowerInstance> equipped) {
		double bonus = 0;
		for (SynergyRule rule : activeSynergies(equipped)) {
			bonus += rule.scoreBonus();
		}
		return bonus * HeroGenesisConfig.synergyMultiplier();
	}

	/** The distinct synergies active among the given equipped powers. */
	public static List<SynergyRule> activeSynergies(List<PowerInstance> equipped) {
		List<SynergyRule> active = new ArrayList<>();
		for (int i = 0; i < equipped.size(); i++) {
			// Each unordered pair is checked once; j starts after i so a power never pairs with
			// itself.
			for (int j = i + 1; j < equipped.size(); j++) {
				PowerDefinition first = equipped.get(i).definition();
				PowerDefinition second = equipped.get(j).definition();
				if (first == null || second == null) {
					continue;
				}
				for (SynergyRule rule : PowerRegistry.matches(first, second)) {
					// Deduplicates rules matched by several pairs so each synergy counts once in
					// the bonus.
					if (!active.contains(rule)) {
						active.add(rule);
					}
				}
			}
		}
		return active;
	}

	/** Whether a synergy tinting {@code hybridEffect} is currently live for the character. */
	public static boolean hasHybrid(com.alvevo.herogenesis.player.PlayerPowers powers, String hybridEffect) {
		for (SynergyRule rule : activeSynergies(powers.equippedPowers())) {
			if (rule.hybridEffect().equals(hybridEffect)) {
				return true;
			}
		}
		return false;
	}

	// =====================================================================
	// Evaluation Score
	// =====================================================================

	/** A fraction of the combined power score of all owned but unequipped instances. */
	public static double overloadPenalty(PlayerPowers powers) {
		return powers.powers().stream()
				.filter(instance -> !powers.isEquipped(instance.powerId()))
				.mapToDouble(RankMath::powerScore)
				.sum() * 0.4;
	}

	/** The common base score: equipped instances at full weight, owned-but-idle at partial
	 *  weight (so slotting a power visibly lifts the score), plus synergies. Never negative. */
	public static double baseScore(PlayerPowers powers) {
		double total = 0;
		for (PowerInstance instance : powers.powers()) {
			// Worked number: an unequipped power scoring 50 adds 30, and equipping it lifts the
			// total by 20.
			double weight = powers.isEquipped(instance.powerId()) ? 1.0 : UNEQUIPPED_WEIGHT;
			total += powerScore(instance) * weight;
		}
		// Synergy uses only equipped powers; the clamp keeps a negative synergy total from going
		// below zero.
		return Math.max(0, total + synergyBonus(powers.equippedPowers()));
	}

	/**
	 * Hero bonus factor: 0 below the neutral band, ramping linearly to {@link #HERO_BOOST_MAX}
	 * by 1000 alignment.
	 */
	public static double heroBoost(int alignment) {
		if (alignment < ALIGNMENT_NEUTRAL_BAND) {
			return 0;
		}
		// Linear from 50 to 1000: alignment 525 gives t = 0.5 and a boost of 0.075; anything above
		// 1000 is capped at the maximum.
		double t = Math.min(1.0, (alignment - ALIGNMENT_NEUTRAL_BAND) / (1000.0 - ALIGNMENT_NEUTRAL_BAND));
		return t * HERO_BOOST_MAX;
	}

	/** Villain bonus factor: same shape, driven by corruption, up to {@link #VILLAIN_BOOST_MAX}. */
	public static double villainBoost(int corruption) {
		if (corruption < ALIGNMENT_NEUTRAL_BAND) {
			return 0;
		}
		// Same ramp: corruption 525 gives 0.125, so the villain score is 1.125 times the base.
		double t = Math.min(1.0, (corruption - ALIGNMENT_NEUTRAL_BAND) / (1000.0 - ALIGNMENT_NEUTRAL_BAND));
		return t * VILLAIN_BOOST_MAX;
	}

	public static double heroScore(PlayerPowers powers) {
		return baseScore(powers) * (1 + heroBoost(powers.alignment()));
	}

	public static double villainScore(PlayerPowers powers) {
		return baseScore(powers) * (1 + villainBoost(powers.corruption()));
	}

	public static Rank heroRank(PlayerPowers powers) {
		return Rank.forHeroScore(heroScore(powers));
	}

	public static Rank villainRank(PlayerPowers powers) {
		// Villain rank reuses the hero-score ceilings; there is no separate villain ladder.
		return Rank.forHeroScore(villainScore(powers));
	}

	/** True when the villain path currently owns the character (alignment in the negative band). */
	public static boolean isVillainPath(PlayerPowers powers) {
		// Inclusive: alignment -50 already counts as villain path.
		return powers.alignment() <= -ALIGNMENT_NEUTRAL_BAND;
	}

	/** The score of the path in force right now. */
	public static double displayScore(PlayerPowers powers) {
		if (isVillainPath(powers)) {
			return villainScore(powers);
		}
		// Alignment strictly between -50 and 50 gets the unboosted base score; at 50 or above the
		// hero boost applies, even though it is zero at exactly 50.
		return powers.alignment() >= ALIGNMENT_NEUTRAL_BAND ? heroScore(powers) : baseScore(powers);
	}

	/** Rank of {@link #displayScore}. */
	public static Rank displayRank(PlayerPowers powers) {
		return Rank.forHeroScore(displayScore(powers));
	}
}
