package com.alvevo.herogenesis.progression;

import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.player.PowerOrigin;
import com.alvevo.herogenesis.power.InnateTrait;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.power.PowerTier;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

import org.jspecify.annotations.Nullable;

/**
 * Grants powers (innate rolls, pacts and other origins) and applies evolution,
 * together with their rank and advancement side effects.
 */
public final class AcquisitionService {

	private static final int PACT_CORRUPTION_COST = 40;

	private AcquisitionService() {}

	/** Rolls the one-time innate attempt for a player who has not rolled yet. */
	public static void rollInnateIfNew(ServerPlayer player, PlayerPowers powers) {
		if (powers.innateRolled()) {
			return;
		}
		// Marked before the chance roll, so a failed awakening still uses up the one attempt and
		// is never rolled again.
		powers.markInnateRolled();

		RandomSource random = player.getRandom();
		// nextDouble is in [0, 1), so a chance of 0 never awakens and a chance of 1 or more always
		// does.
		if (random.nextDouble() >= HeroGenesisConfig.innateChance()) {
			return; // awakening did not occur
		}
		// Awakened: roll the weighted tier pool, then pick a random power within it.
		PowerDefinition power = randomFromTiers(powers, random, weightedInnateTiers(random));
		if (power != null) {
			grant(player, powers, power, PowerOrigin.INNATE, 1);
		}
	}

	/**
	 * Weighted tier roll for an innate awakening. A minority of awakenings roll high tiers,
	 * and a very small fraction even roll the top tiers.
	 */
	private static PowerTier[] weightedInnateTiers(RandomSource random) {
		// Bands: below 0.50 gives F/E (50%), below 0.80 gives D/C (30%), below 0.95 gives B/A
		// (15%), and the rest gives S/S+ (5%).
		double roll = random.nextDouble();
		if (roll < 0.50) return new PowerTier[]{PowerTier.F, PowerTier.E};          // mundane
		if (roll < 0.80) return new PowerTier[]{PowerTier.D, PowerTier.C};
		if (roll < 0.95) return new PowerTier[]{PowerTier.B, PowerTier.A};
		return new PowerTier[]{PowerTier.S, PowerTier.S_PLUS};                     // very rare
	}

	/** Returns a random power of one of the given tiers the player doesn't own, or null. */
	@Nullable
	public static PowerDefinition randomFromTiers(PlayerPowers powers, RandomSource random, PowerTier... tiers) {
		// Tiers are pooled together, so within a band a tier with more registered powers is picked
		// more often.
		List<PowerDefinition> pool = PowerRegistry.byTiers(tiers).stream()
				.filter(power -> !powers.owns(power.id()))
				.toList();
		// Null when the player already owns every power of those tiers; an awakening then grants
		// nothing.
		return pool.isEmpty() ? null : pool.get(random.nextInt(pool.size()));
	}

	/** Grants a new power. Returns false if the power could not be added. */
	public static boolean grant(ServerPlayer player, PlayerPowers powers, PowerDefinition power,
	                            PowerOrigin origin, int level) {
		// Only innate powers carry a trait; every other origin gets null.
		InnateTrait trait = (origin == PowerOrigin.INNATE) ? InnateTrait.random(player.getRandom()) : null;
		PowerInstance instance = new PowerInstance(power.id(), origin, trait, level);
		// Nothing is notified or charged when the add is refused, so a failed pact costs no
		// alignment.
		if (!powers.addPower(instance)) {
			return false;
		}

		HeroNetwork.notify(player, NotificationPacket.Kind.POWER_GAINED,
				"notification.herogenesis.power_gained", power.translationKey(), power.tier().displayName());
		AdvancementHelper.grant(player, "progression/super_human");

		// Every grant ensures the alignment root; S+ tiers the natural-disaster advancement.
		AdvancementHelper.grant(player, "alignment/root");
		if (power.tier() == PowerTier.S_PLUS) {
			AdvancementHelper.grant(player, "progression/natural_disaster");
		}

		if (origin == PowerOrigin.PACT) {
			// Runs through AlignmentService so the pact also triggers the bounty check, threshold
			// advancements and a rank recalculation.
			AlignmentService.adjust(player, -PACT_CORRUPTION_COST, "alignment_event.herogenesis.pact");
		}

		// Rank is recalculated before the sync so the client receives the new score and rank
		// together.
		XpService.afterScoreChange(player, powers);
		HeroNetwork.syncPowers(player, powers);
		return true;
	}

	public static boolean grant(ServerPlayer player, PowerDefinition power, PowerOrigin origin, int level) {
		// The lambda cannot assign a local variable, so the result is carried out in a one-element
		// array; it stays false if withPowers never runs the callback.
		boolean[] granted = {false};
		PlayerPowersEvents.withPowers(player, powers -> granted[0] = grant(player, powers, power, origin, level));
		return granted[0];
	}

	/** Replaces a power with its evolved form, keeping origin and carrying the trait. */
	public static void evolve(ServerPlayer player, PlayerPowers powers, PowerInstance old, PowerDefinition evolved) {
		// Removed before adding so the old and evolved forms are never owned together; the level
		// resets to 1.
		powers.removePower(old.powerId());
		PowerInstance newInstance = new PowerInstance(evolved.id(), old.origin(), old.trait(), 1);
		powers.addPower(newInstance);

		PowerDefinition oldDef = old.definition();
		// Falls back to the raw id when the old definition is no longer registered.
		String oldName = (oldDef != null) ? oldDef.translationKey() : old.powerId().toString();
		HeroNetwork.notify(player, NotificationPacket.Kind.POWER_GAINED,
				"notification.herogenesis.power_evolved", oldName, evolved.translationKey());
		AdvancementHelper.grant(player, "progression/first_evolution");

		XpService.afterScoreChange(player, powers);
		HeroNetwork.syncPowers(player, powers);
	}
}
