package com.alvevo.herogenesis.ritual;

import com.alvevo.herogenesis.player.PlayerPowers;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * The ritual health bonus: the recorded total becomes an additive modifier on the player's
 * max-health attribute.
 */
public final class RitualHealthService {

	/** Cap on the total ritual health bonus. */
	public static final double MAX_BONUS = 20.0;

	private static final Identifier MODIFIER_ID = Identifier.fromNamespaceAndPath("herogenesis", "blood_tithe_health");

	private RitualHealthService() {}

	/** Adds {@code healthPoints} to the recorded bonus, mirrors the total onto the attribute, and
	 *  heals the player by the amount actually added. Returns that amount. */
	public static double grant(ServerPlayer player, PlayerPowers powers, double healthPoints) {
		// The return value may be less than requested, e.g. when a cap applies, and only that
		// amount is healed.
		double applied = powers.addRitualHealthBonus(healthPoints);
		// The attribute is updated before healing, so the raised maximum is in place when heal
		// runs.
		apply(player, powers);
		if (applied > 0) {
			// The heal is skipped when nothing was added, so a capped grant gives no free healing.
			player.heal((float)applied);
		}
		return applied;
	}

	/** Mirrors the recorded total onto the max-health attribute, removing the modifier when
	 *  there is nothing to apply. */
	public static void apply(ServerPlayer player, PlayerPowers powers) {
		AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
		if (health == null) {
			return;
		}
		// A zero or negative total removes the modifier instead of applying a non-positive amount.
		if (powers.ritualHealthBonus() <= 0) {
			health.removeModifier(MODIFIER_ID);
			return;
		}
		// Replace, don't stack: a changed amount overwrites the existing modifier.
		health.addOrUpdateTransientModifier(new AttributeModifier(MODIFIER_ID, powers.ritualHealthBonus(), AttributeModifier.Operation.ADD_VALUE));
	}
}
