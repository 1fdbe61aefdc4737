/*
 * Rebuilds the attribute modifiers that come from the three equipped gear artifacts. apply first
 * removes every possible modifier id for every slot and stat, then adds one transient modifier per
 * bonus, so the bonuses of a swapped-out artifact are gone. It then clamps health to the new
 * maximum.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.player.PlayerPowers;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public final class GearArtifactService {
    private GearArtifactService() {
    }

    public static void apply(ServerPlayer player, PlayerPowers powers) {
        for (int slot = 0; slot < 3; slot++) {
            for (GearArtifactStat stat : GearArtifactStat.values()) {
                AttributeInstance instance = player.getAttribute(stat.attribute());
                if (instance != null) {
                    // Every slot and stat pair is cleared (3 × 7 = 21 ids), not just the ones in
                    // use, so no old modifier can linger.
                    instance.removeModifier(modifierId(slot, stat));
                }
            }
        }

        for (int slot = 0; slot < 3; slot++) {
            ItemStack stack = powers.gearArtifact(slot);
            if (stack.getItem() instanceof GearArtifactItem artifact) {
                for (GearArtifactItem.Bonus bonus : artifact.bonuses()) {
                    AttributeInstance instance = player.getAttribute(bonus.stat().attribute());
                    if (instance != null) {
                        instance.addOrUpdateTransientModifier(new AttributeModifier(
                                modifierId(slot, bonus.stat()), bonus.amount(), bonus.operation()));
                    }
                }
            }
        }
        // This is needed when a removed MAX_HEALTH bonus lowers the cap below the current health.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    /**
     * For example, slot 1 with ARMOR gives herogenesis:gear_artifact_1_armor, one id per slot and
     * stat.
     */
    private static Identifier modifierId(int slot, GearArtifactStat stat) {
        return Identifier.fromNamespaceAndPath("herogenesis",
                "gear_artifact_" + slot + "_" + stat.id());
    }
}
