/*
 * Kinds of gear artifact, each giving a translation key built from its lowercased constant name.
 */
package com.alvevo.herogenesis.item;

import java.util.Locale;

public enum GearArtifactType {
    RING,
    NECKLACE,
    CHARM,
    RELIC;

    public String translationKey() {
        return "gear_artifact_type.herogenesis." + this.name().toLowerCase(Locale.ROOT);
    }
}
