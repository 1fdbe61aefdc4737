package com.alvevo.herogenesis.power;

import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.item.GearArtifactEffects;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.rank.RankMath;

/**
 * Shared scaling helpers so every ability effect applies an identical, trait-aware curve.
 */
public final class AbilityScaling {
    private AbilityScaling() {
    }

    /** Trait multiplier for effect strength (base 1.0 when no trait). */
    public static double powerScale(PowerInstance instance) {
        InnateTrait trait = instance.trait();
        return trait == null ? 1.0 : trait.powerMultiplier();
    }

    /** Trait multiplier for effect strength plus gear artifact amplification. */
    public static double powerScale(PlayerPowers powers, PowerInstance instance) {
        return powerScale(instance) * GearArtifactEffects.powerMultiplier(powers, instance.definition());
    }

    /** Trait multiplier for effect radius (base 1.0 when no trait). */
    public static double radiusScale(PowerInstance instance) {
        InnateTrait trait = instance.trait();
        return trait == null ? 1.0 : trait.radiusMultiplier();
    }

    /** Trait multiplier for radius plus gear artifact amplification. */
    public static double radiusScale(PlayerPowers powers, PowerInstance instance) {
        return radiusScale(instance) * GearArtifactEffects.radiusMultiplier(powers, instance.definition());
    }

    /**
     * Trait speed multiplier, boosted by the {@code flashstep} hybrid and by gear artifacts.
     */
    public static double mobilityScale(PlayerPowers powers, PowerInstance instance) {
        InnateTrait trait = instance.trait();
        double scale = trait == null ? 1.0 : trait.speedMultiplier();
        // The flashstep bonus stacks by multiplication with the trait, so SWIFT with flashstep
        // gives 1.2 * 1.3 = 1.56 before gear.
        if (RankMath.hasHybrid(powers, "flashstep")) {
            scale *= 1.3;
        }
        scale *= GearArtifactEffects.mobilityMultiplier(powers, instance.definition());
        return scale;
    }

    /** Linear level curve from 1.0 at level 1 up to {@code 1.0 + bonusAtMax} at {@code maxLevel}. */
    public static double levelScale(int level, int maxLevel, double bonusAtMax) {
        // The level is clamped into 1..maxLevel and the divisor is kept at 1 or more, so a
        // maxLevel of 1 or less gives progress 0 instead of dividing by zero. Example: level 26 of
        // 51 with bonus 0.5 gives 25/50 = 0.5 progress, so 1.25.
        double progress = (Math.clamp(level, 1, Math.max(1, maxLevel)) - 1) / (double) Math.max(1, maxLevel - 1);
        return 1.0 + bonusAtMax * progress;
    }

    /** Level scale for the holder's power level. */
    public static double levelScale(PowerInstance instance, double bonusAtMax) {
        return levelScale(instance.level(), instance.maxLevel(), bonusAtMax);
    }

    /**
     * An ability's effective cooldown in ticks: the authored cooldown scaled by config, origin,
     * trait, hybrids and gear artifacts.
     */
    public static long cooldownTicks(PlayerPowers powers, PowerInstance instance, AbilityDefinition ability) {
        // Every factor multiplies, so factor order does not change the result. Example: 80 ticks
        // with scale 1, origin 1, EFFICIENT 0.8 and continuum 0.9 gives 57.6, which rounds to 58.
        double cooldown = ability.cooldownTicks() * HeroGenesisConfig.cooldownScale()
                * instance.origin().cooldownMultiplier();
        InnateTrait trait = instance.trait();
        if (trait != null) {
            cooldown *= trait.cooldownMultiplier();
        }
        if (RankMath.hasHybrid(powers, "continuum")) {
            cooldown *= 0.9;
        }
        if (RankMath.hasHybrid(powers, "flashstep") && isMobilityEffect(ability.effect())) {
            cooldown *= 0.8;
        }
        cooldown *= GearArtifactEffects.cooldownMultiplier(powers, instance.definition());
        // The value is rounded to whole ticks and floored at 0, so a negative product still gives
        // no cooldown.
        return Math.max(0L, Math.round(cooldown));
    }

    /** Whether the effect is one of the mobility effects trimmed by the {@code flashstep} hybrid. */
    public static boolean isMobilityEffect(String effect) {
        // A prefix match covers every effect id that starts with "blink". The other ids must match
        // exactly.
        return effect.equals("dash") || effect.startsWith("blink")
                || effect.equals("void_step") || effect.equals("swap");
    }
}
