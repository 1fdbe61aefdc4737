package com.alvevo.herogenesis.power;

import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.item.GearArtifactEffects;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.rank.RankMath;

/**
 * Composable multipliers applied on top of an ability's base params: innate traits, hybrids
 * and gear artifacts each contribute a factor.
 */
public final class AbilityScaling {
    private AbilityScaling() {}

    /**
     * Returns the trait's power multiplier, or a neutral 1.0 when the power has no innate trait.
     */
    public static double powerScale(PowerInstance power) {
        InnateTrait trait = power.trait();
        return trait != null ? trait.powerMultiplier() : 1.0;
    }

    /**
     * Trait factor times the gear artifact factor for this power's definition; the factors
     * multiply, so order does not matter.
     */
    public static double powerScale(PlayerPowers powers, PowerInstance power) {
        return powerScale(power) * GearArtifactEffects.powerMultiplier(powers, power.definition());
    }

    public static double radiusScale(PowerInstance power) {
        InnateTrait trait = power.trait();
        return trait != null ? trait.radiusMultiplier() : 1.0;
    }

    public static double radiusScale(PlayerPowers powers, PowerInstance power) {
        return radiusScale(power) * GearArtifactEffects.radiusMultiplier(powers, power.definition());
    }

    /**
     * Trait speed, then a flat 30% boost when the flashstep hybrid is held, then gear. Example:
     * trait 1.2 with flashstep and neutral gear gives 1.2 × 1.30 = 1.56.
     */
    public static double mobilityScale(PlayerPowers powers, PowerInstance power) {
        InnateTrait trait = power.trait();
        double speed = trait != null ? trait.speedMultiplier() : 1.0;
        if (RankMath.hasHybrid(powers, "flashstep")) speed *= 1.30;
        return speed * GearArtifactEffects.mobilityMultiplier(powers, power.definition());
    }

    /**
     * A linear 1.0 → 1+bonus ramp across an ability's level band. At level 1 this returns
     * exactly 1.0; at the top of the band the full bonus applies.
     */
    public static double levelScale(int level, int maxLevel, double bonusAtMax) {
        // Level is clamped into [1, maxLevel] and maxLevel below 1 is treated as 1; the divisor is
        // at least 1, so a one-level band never divides by zero and always yields 1.0. Example:
        // level 3 of 5 with bonus 0.5 gives 1 + 0.5 × 2/4 = 1.25.
        double progress = (Math.clamp(level, 1, Math.max(1, maxLevel)) - 1)
                / (double) Math.max(1, maxLevel - 1);
        return 1.0 + bonusAtMax * progress;
    }

    /** Level scale for a learned ability, read from its current and maximum level. */
    public static double levelScale(PowerInstance power, double bonusAtMax) {
        return levelScale(power.level(), power.maxLevel(), bonusAtMax);
    }

    /**
     * Final cooldown for an ability, all inputs composable:
     * base × server scale × origin × trait × hybrids × gear.
     */
    public static long cooldownTicks(PlayerPowers powers, PowerInstance power, AbilityDefinition ability) {
        // Every factor multiplies, so a zero anywhere makes the cooldown zero. Example: 200 × 1.0
        // × 1.0 with continuum gives 180; with flashstep on a dash as well, 144.
        double cooldown = ability.cooldownTicks()
                * HeroGenesisConfig.cooldownScale()
                * power.origin().cooldownMultiplier();

        InnateTrait trait = power.trait();
        if (trait != null) cooldown *= trait.cooldownMultiplier();

        if (RankMath.hasHybrid(powers, "continuum")) cooldown *= 0.90;
        // The flashstep reduction applies only to effects isMobilityEffect accepts.
        if (RankMath.hasHybrid(powers, "flashstep") && isMobilityEffect(ability.effect())) {
            cooldown *= 0.80;
        }

        cooldown *= GearArtifactEffects.cooldownMultiplier(powers, power.definition());
        // Rounded to whole ticks and floored at zero, so a negative factor can never give a
        // negative cooldown.
        return Math.max(0L, Math.round(cooldown));
    }

    public static long rewindCooldownTicks(PlayerPowers powers, PowerInstance power, AbilityDefinition ability) {
        // Reads seconds, defaulting to 3600 (one hour), and converts at 20 ticks per second. Only
        // gear affects it: config, origin, trait and hybrids are not applied here.
        double cooldown = ability.param("cooldown_seconds", 3600.0) * 20.0;
        cooldown *= GearArtifactEffects.cooldownMultiplier(powers, power.definition());
        return Math.max(0L, Math.round(cooldown));
    }

    public static boolean isMobilityEffect(String effect) {
        // Any effect whose name starts with "blink" counts. Throws on a null effect.
        return effect.equals("dash")
                || effect.startsWith("blink")
                || effect.equals("void_step")
                || effect.equals("swap");
    }
}
