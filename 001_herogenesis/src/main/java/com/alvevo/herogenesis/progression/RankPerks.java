/*
 * Converts a hero rank into flat max-health, armor and attack-damage modifiers, scaling each by
 * the rank's ordinal so every bonus rises by a fixed step per rank.
 */
package com.alvevo.herogenesis.progression;

import com.alvevo.herogenesis.rank.Rank;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Small flat health, armor and damage bonuses that grow with each hero rank step.
 */
public final class RankPerks {

	private static final Identifier HEALTH_ID = Identifier.fromNamespaceAndPath("herogenesis", "rank_health");
	private static final Identifier ARMOR_ID = Identifier.fromNamespaceAndPath("herogenesis", "rank_armor");
	private static final Identifier DAMAGE_ID = Identifier.fromNamespaceAndPath("herogenesis", "rank_damage");
	private static final double HEALTH_PER_RANK = 1.0D;
	private static final double ARMOR_PER_RANK = 0.5D;
	private static final double DAMAGE_PER_RANK = 0.25D;

	private RankPerks() {}

	public static void apply(ServerPlayer player, Rank rank) {
		// Ordinal 3, for example, gives +3 max health, +1.5 armor and +0.75 attack damage.
		int steps = rank.ordinal(); // the lowest rank gets no bonus
		set(player, Attributes.MAX_HEALTH, HEALTH_ID, steps * HEALTH_PER_RANK);
		set(player, Attributes.ARMOR, ARMOR_ID, steps * ARMOR_PER_RANK);
		set(player, Attributes.ATTACK_DAMAGE, DAMAGE_ID, steps * DAMAGE_PER_RANK);
	}

	private static void set(ServerPlayer player, Holder<Attribute> attribute, Identifier id, double amount) {
		AttributeInstance instance = player.getAttribute(attribute);
		if (instance == null) {
			return;
		}
		// A zero amount, as at the lowest rank, removes any modifier left from a higher rank
		// instead of adding one worth nothing.
		if (amount <= 0.0D) {
			instance.removeModifier(id);
			return;
		}
		// The fixed identifier means reapplying after a rank change updates the existing bonus
		// rather than stacking another.
		instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
	}
}
