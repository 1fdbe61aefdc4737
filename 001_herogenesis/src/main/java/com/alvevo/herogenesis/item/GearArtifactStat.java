/*
 * Maps each stat an artifact bonus can raise to a vanilla attribute and a short id.
 * GearArtifactService builds modifier identifiers from the id, and the tooltip builds translation
 * keys from it.
 */
package com.alvevo.herogenesis.item;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public enum GearArtifactStat {
    MAX_HEALTH("max_health", Attributes.MAX_HEALTH),
    MOVEMENT_SPEED("movement_speed", Attributes.MOVEMENT_SPEED),
    ATTACK_DAMAGE("attack_damage", Attributes.ATTACK_DAMAGE),
    ARMOR("armor", Attributes.ARMOR),
    KNOCKBACK_RESISTANCE("knockback_resistance", Attributes.KNOCKBACK_RESISTANCE),
    LUCK("luck", Attributes.LUCK),
    /**
     * Here the id "mining_speed" targets the block break speed attribute.
     */
    MINING_SPEED("mining_speed", Attributes.BLOCK_BREAK_SPEED);

    private final String id;
    private final Holder<Attribute> attribute;

    GearArtifactStat(String id, Holder<Attribute> attribute) {
        this.id = id;
        this.attribute = attribute;
    }

    public String id() {
        return id;
    }

    public Holder<Attribute> attribute() {
        return attribute;
    }

    /**
     * For example, ARMOR gives "gear_artifact_stat.herogenesis.armor".
     */
    public String translationKey() {
        return "gear_artifact_stat.herogenesis." + id;
    }
}
