/*
 * Labels how a gear artifact is obtained; each id becomes a translation key shown in the artifact
 * tooltip, and GearArtifactItem picks its colour.
 */
package com.alvevo.herogenesis.item;

public enum GearArtifactAvailability {
    CRAFTABLE("craftable"),
    TRADE_ONLY("trade_only"),
    LEGENDARY_WORLD_RELIC("legendary_world_relic"),
    WIP_BOSS_DROP("wip_boss_drop");

    private final String id;

    GearArtifactAvailability(String id) {
        this.id = id;
    }

    public String translationKey() {
        return "gear_artifact_availability.herogenesis." + id;
    }
}
