/*
 * Maps per-attribute levels to vanilla attribute modifiers and defines the XP curve of the ATR
 * level. totalXpForLevel and levelForXp convert between cumulative XP and a level by walking
 * xpToNextLevel. apply reads each HeroAttribute level and replaces one identified transient
 * modifier per vanilla attribute, so repeated calls don't stack.
 */
package com.alvevo.herogenesis.progression;

import com.alvevo.herogenesis.item.GearArtifactEffects;
import com.alvevo.herogenesis.player.PlayerPowers;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Vanilla player attributes are not used as custom progression math. Modifiers below target real
 * vanilla attributes so Minecraft computes the final stat values for equipment and effects.
 */
public final class AttributeProgression {

	/** ATR acts as an internal account level ladder. */
	public static final int MAX_ATR_LEVEL = 100;

	private static final Identifier MINING_ID = id("atr_mining");
	private static final Identifier HEALTH_ID = id("atr_health");
	private static final Identifier SPEED_ID = id("atr_speed");
	private static final Identifier STRENGTH_ID = id("atr_strength");
	private static final Identifier LUCK_ID = id("atr_luck");

	private AttributeProgression() {}

	/**
	 * Input is clamped to 1..100, and level 100 costs 0 since nothing lies beyond it; level 1
	 * costs 400 + 100 * 1^1.35 = 500.
	 */
	public static double xpToNextLevel(int atrLevel) {
		int level = Math.clamp(atrLevel, 1, MAX_ATR_LEVEL);
		return level >= MAX_ATR_LEVEL ? 0.0D : 400.0D + 100.0D * Math.pow(level, 1.35D);
	}

	public static double totalXpForLevel(int atrLevel) {
		int target = Math.clamp(atrLevel, 1, MAX_ATR_LEVEL);
		double total = 0.0D;
		for (int level = 1; level < target; level++) {
			total += xpToNextLevel(level);
		}
		return total;
	}

	/**
	 * Subtracts each level's cost while enough XP remains, and the epsilon lets totals short only
	 * by rounding still advance. 500 XP reaches level 2 and 499 stays at 1. Negative input counts
	 * as zero.
	 */
	public static int levelForXp(double totalXp) {
		double remaining = Math.max(0.0D, totalXp);
		int level = 1;
		while (level < MAX_ATR_LEVEL) {
			double needed = xpToNextLevel(level);
			if (remaining + 0.0000001D < needed) {
				break;
			}
			remaining -= needed;
			level++;
		}
		return level;
	}

	public static double xpIntoLevel(double totalXp) {
		int level = levelForXp(totalXp);
		return level >= MAX_ATR_LEVEL ? 0.0D : Math.max(0.0D, totalXp - totalXpForLevel(level));
	}

	public static double miningMultiplier(int level) {
		// Level 1 gives 0.90 and each level adds 0.02, so after apply subtracts 1, level 1 is -10%
		// and level 6 is neutral.
		return 0.90D + 0.02D * (Math.max(1, level) - 1);
	}

	/** Vanilla max health is measured in half-hearts. Level 1 is slightly fragile; later levels add bulk. */
	public static double healthModifierPoints(int level) {
		// Zero at level 5; level 25, the HEALTH cap, adds 10.
		return -2.0D + 0.5D * (Math.max(1, level) - 1);
	}

	public static double speedMultiplier(int level) {
		return 0.95D + 0.01D * (Math.max(1, level) - 1);
	}

	public static double strengthMultiplier(int level) {
		return 0.90D + 0.02D * (Math.max(1, level) - 1);
	}

	/** Level 1 is neutral; each further level adds a fifteenth to favorable chances. */
	public static double luckMultiplier(int level) {
		// Level 16, the LUCK cap, gives 1 + 15/15 = 2.0.
		return 1.0D + (Math.max(1, level) - 1) / 15.0D;
	}

	public static double luckMultiplier(PlayerPowers powers) {
		return luckMultiplier(powers.attributeLevel(HeroAttribute.LUCK)) * GearArtifactEffects.favorableChanceMultiplier(powers);
	}

	/**
	 * Base 0.3 times 2.0 gives 0.6, while base 0.6 is clamped to 1.0 and always succeeds.
	 */
	public static double positiveChance(PlayerPowers powers, double baseChance) {
		return Math.clamp(baseChance * luckMultiplier(powers), 0.0D, 1.0D);
	}

	public static boolean rollPositive(PlayerPowers powers, RandomSource random, double baseChance) {
		return random.nextDouble() < positiveChance(powers, baseChance);
	}

	public static void apply(ServerPlayer player, PlayerPowers powers) {
		set(player, Attributes.BLOCK_BREAK_SPEED, MINING_ID,
				miningMultiplier(powers.attributeLevel(HeroAttribute.MINING)) - 1.0D,
				AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
		set(player, Attributes.MAX_HEALTH, HEALTH_ID,
				healthModifierPoints(powers.attributeLevel(HeroAttribute.HEALTH)),
				AttributeModifier.Operation.ADD_VALUE);
		set(player, Attributes.MOVEMENT_SPEED, SPEED_ID,
				speedMultiplier(powers.attributeLevel(HeroAttribute.SPEED)) - 1.0D,
				AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
		set(player, Attributes.ATTACK_DAMAGE, STRENGTH_ID,
				strengthMultiplier(powers.attributeLevel(HeroAttribute.STRENGTH)) - 1.0D,
				AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
		set(player, Attributes.LUCK, LUCK_ID,
				luckMultiplier(powers) - 1.0D,
				AttributeModifier.Operation.ADD_VALUE);

		// A lower health cap, such as -2 at level 1, can leave current health above it, so health
		// is trimmed.
		if (player.getHealth() > player.getMaxHealth()) {
			player.setHealth(player.getMaxHealth());
		}
	}

	private static void set(ServerPlayer player, Holder<Attribute> attribute, Identifier id, double amount,
	                        AttributeModifier.Operation operation) {
		AttributeInstance instance = player.getAttribute(attribute);
		if (instance == null) {
			return;
		}
		// Removing first lets a changed amount replace the old modifier, and near-zero amounts
		// leave none.
		instance.removeModifier(id);
		if (Math.abs(amount) > 0.0000001D) {
			instance.addTransientModifier(new AttributeModifier(id, amount, operation));
		}
	}

	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("herogenesis", path);
	}
}
