/*
 * Enum of gear artifact traits. Each trait is a fixed bundle of power, healing, mobility, radius
 * and cooldown multipliers plus fire-immunity, freeze-immunity and water-breathing flags, keyed to
 * the power tags it concerns. appliesTo checks a power definition's tags against a trait, and
 * active gates HUMANITY_OATH on the player's alignment. The accessors return the raw values, so
 * combining them is left to callers.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.power.PowerDefinition;

import java.util.Set;

public enum GearArtifactTrait {
    /**
     * Constructor argument order is id, tags, power, healing, mobility, radius, cooldown, then the
     * three flags, and 1 is the neutral value for every multiplier. For example, AIR_CURRENT only
     * moves mobility to 1.10 and cooldown to 0.95.
     */
    AIR_CURRENT("air_current", Set.of("air"), 1, 1, 1.10d, 1, 0.95d, false, false, false),
    FORCE_CHANNEL("force_channel", Set.of("force"), 1.10d, 1, 1, 1, 1, false, false, false),
    FIRE_ATTUNEMENT("fire_attunement", Set.of("fire"), 1.18d, 1, 1, 1, 1, false, false, false),
    /**
     * An empty tag set makes appliesTo false for every power, so FIRE_IMMUNITY acts only through
     * its fire-immunity flag.
     */
    FIRE_IMMUNITY("fire_immunity", Set.of(), 1, 1, 1, 1, 1, true, false, false),
    RIFTWALKER("riftwalker", Set.of("space", "mobility"), 1, 1, 1.35d, 1, 0.85d, false, false, false),
    STORMGLASS("stormglass", Set.of("lightning"), 1.18d, 1, 1, 1, 0.90d, false, false, false),
    RIMEHEART("rimeheart", Set.of("ice"), 1.18d, 1, 1, 1, 1, false, true, false),
    TIDAL_CHANNEL("tidal_channel", Set.of("water"), 1.12d, 1, 1, 1, 1, false, false, true),
    LIFE_MENDING("life_mending", Set.of("life"), 1, 1.25d, 1, 1, 1, false, false, false),
    EARTHSHAKER("earthshaker", Set.of("earth", "force"), 1.15d, 1, 1, 1, 1, false, false, false),
    DELVER_FORTUNE("delver_fortune", Set.of(), 1, 1, 1, 1, 1, false, false, false),
    /**
     * The "*" tag is a wildcard that makes appliesTo true for any power definition.
     */
    PRISM_CONVERGENCE("prism_convergence", Set.of("*"), 1.12d, 1.12d, 1, 1, 0.92d, false, false, false),
    CHRONOWEAVE("chronoweave", Set.of("time"), 1, 1, 1, 1.20d, 0.75d, false, false, false),
    DRAGON_SOVEREIGN("dragon_sovereign", Set.of("fire"), 1.40d, 1, 1, 1.20d, 0.80d, true, false, false),
    WORLDHEART("worldheart", Set.of("earth", "force"), 1.35d, 1, 1, 1.30d, 0.85d, false, false, false),
    FIRST_RIFT("first_rift", Set.of("space", "time", "mobility"), 1, 1, 1.60d, 1.35d, 0.70d, false, false, false),
    HUMANITY_OATH("humanity_oath", Set.of("*"), 1.35d, 1.50d, 1.15d, 1.25d, 0.70d, false, false, false),
    SHADOW_MANTLE("shadow_mantle", Set.of("space", "time", "mobility"), 1.45d, 1, 1.75d, 1.50d, 0.60d, false, false, false),
    WORLD_SEED("world_seed", Set.of("earth", "force", "water", "life"), 1.50d, 1.75d, 1, 1.60d, 0.70d, false, false, true);

    private final String id;
    /**
     * Set.of sets are immutable, and each entry is compared with the definition's tags in
     * appliesTo.
     */
    private final Set<String> powerTags;
    private final double powerMultiplier;
    private final double healingMultiplier;
    private final double mobilityMultiplier;
    private final double radiusMultiplier;
    private final double cooldownMultiplier;
    private final boolean fireImmune;
    private final boolean freezeImmune;
    private final boolean waterBreathing;

    GearArtifactTrait(
        String id,
        Set<String> powerTags,
        double powerMultiplier,
        double healingMultiplier,
        double mobilityMultiplier,
        double radiusMultiplier,
        double cooldownMultiplier,
        boolean fireImmune,
        boolean freezeImmune,
        boolean waterBreathing
    ) {
        this.id = id;
        this.powerTags = powerTags;
        this.powerMultiplier = powerMultiplier;
        this.healingMultiplier = healingMultiplier;
        this.mobilityMultiplier = mobilityMultiplier;
        this.radiusMultiplier = radiusMultiplier;
        this.cooldownMultiplier = cooldownMultiplier;
        this.fireImmune = fireImmune;
        this.freezeImmune = freezeImmune;
        this.waterBreathing = waterBreathing;
    }

    /**
     * Returns true at once on the wildcard; otherwise it is true if any one tag is held by the
     * definition. For example, EARTHSHAKER applies to a power tagged only "force", and an empty
     * set matches nothing.
     */
    public boolean appliesTo(PowerDefinition definition) {
        return this.powerTags.contains("*")
            || this.powerTags.stream().anyMatch(definition::hasTag);
    }

    /**
     * Every trait other than HUMANITY_OATH is always active. HUMANITY_OATH needs alignment
     * strictly above -200, so it is inactive at exactly -200.
     */
    public boolean active(PlayerPowers powers) {
        return this != HUMANITY_OATH || powers.alignment() > -200;
    }

    public double powerMultiplier() { return this.powerMultiplier; }
    public double healingMultiplier() { return this.healingMultiplier; }
    public double mobilityMultiplier() { return this.mobilityMultiplier; }
    public double radiusMultiplier() { return this.radiusMultiplier; }
    public double cooldownMultiplier() { return this.cooldownMultiplier; }
    public boolean fireImmune() { return this.fireImmune; }
    public boolean freezeImmune() { return this.freezeImmune; }
    public boolean waterBreathing() { return this.waterBreathing; }
    /**
     * Builds the key from the id, for example "gear_artifact_trait.herogenesis.riftwalker".
     */
    public String translationKey() { return "gear_artifact_trait.herogenesis." + this.id; }
}
