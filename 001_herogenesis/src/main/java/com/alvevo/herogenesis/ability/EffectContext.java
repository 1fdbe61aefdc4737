/*
 * Bundles the player, their power state, the power instance and the ability being run, giving an
 * effect everything it needs. AbilityExecutor builds a fresh context for each activation and for
 * each passive tick. The accessors forward these same fields to AbilityScaling and
 * GearArtifactEffects, so every scale an effect reads reflects the player's current powers and
 * gear.
 */
package com.alvevo.herogenesis.ability;

import com.alvevo.herogenesis.item.GearArtifactEffects;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.AbilityDefinition;
import com.alvevo.herogenesis.power.AbilityScaling;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Everything an effect needs to execute on behalf of the owner. Server-side only. */
public record EffectContext(ServerPlayer player, PlayerPowers powers, PowerInstance instance,
                            AbilityDefinition ability) {

    public ServerLevel level() {
        return player.level();
    }

    public double param(String key, double fallback) {
        return ability.param(key, fallback);
    }

    public double powerScale() {
        return AbilityScaling.powerScale(powers, instance);
    }

    public double radiusScale() {
        return AbilityScaling.radiusScale(powers, instance);
    }

    public double mobilityScale() {
        return AbilityScaling.mobilityScale(powers, instance);
    }

    /** Healing multiplier from gear and artifacts. */
    public double healingScale() {
        // Contexts built by AbilityExecutor always have a non-null instance definition, since it
        // checks the definition before creating one.
        return GearArtifactEffects.healingMultiplier(powers, instance.definition());
    }

    /** Level-based bonus up to {@code bonusAtMax}. */
    public double levelScale(double bonusAtMax) {
        return AbilityScaling.levelScale(instance, bonusAtMax);
    }
}
