/*
 * Turns an ability definition, the player's powers and the ability's power instance into the four
 * display strings of a Readout. create builds the description from a fixed effect-id switch,
 * computes a stats line twice (at the instance's current level and at its maximum level) and
 * collects modifier notes. The stats and notes read per-instance scale factors, gear multipliers
 * and hybrid checks from helper classes. The small formatting helpers at the end (n, whole,
 * blocks, duration, readable) give every number and label a consistent textual form.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.item.GearArtifactEffects;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.AbilityDefinition;
import com.alvevo.herogenesis.power.AbilityScaling;
import com.alvevo.herogenesis.power.AbilityType;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Formats an ability's description, current and maximum-level stats, and modifier notes as readable text. */
final class AbilityDetails {
    /**
     * Plain text fields for the screen: an effect description, the stats at the current level, the
     * stats at max level (or a fixed "no scaling" line), and a modifier note string that is empty
     * when no modifier applies.
     */
    record Readout(String description, String currentStats, String maxStats, String note) {}

    /**
     * Maps ability parameter keys to potion display names. potionEffects lists only parameters
     * whose key appears here. Map.ofEntries builds an immutable map and would fail at class load
     * on a duplicate key.
     */
    private static final Map<String, String> EFFECT_NAMES = Map.ofEntries(
            Map.entry("speed", "Speed"), Map.entry("slowness", "Slowness"), Map.entry("haste", "Haste"),
            Map.entry("strength", "Strength"), Map.entry("jump", "Jump Boost"), Map.entry("regeneration", "Regeneration"),
            Map.entry("resistance", "Resistance"), Map.entry("fire_resistance", "Fire Resistance"),
            Map.entry("water_breathing", "Water Breathing"), Map.entry("invisibility", "Invisibility"),
            Map.entry("weakness", "Weakness"), Map.entry("absorption", "Absorption"), Map.entry("glowing", "Glowing"),
            Map.entry("slow_falling", "Slow Falling"), Map.entry("health_boost", "Health Boost"),
            Map.entry("night_vision", "Night Vision"));

    /**
     * Holds only static helpers, so no instances are made.
     */
    private AbilityDetails() {}

    /**
     * Both stats calls differ only in the level argument. The power, radius and mobility scales
     * come from powers and instance, so the two lines differ only where a branch calls ls. For
     * "pull" no value uses ls, so both strings match and the max line becomes the fixed sentence.
     */
    static Readout create(PlayerPowers powers, PowerInstance instance, AbilityDefinition ability) {
        String current = stats(powers, instance, ability, instance.level());
        String atMax = stats(powers, instance, ability, instance.maxLevel());
        if (current.equals(atMax)) atMax = "No additional level scaling.";
        return new Readout(description(ability), current, atMax, note(powers, instance, ability));
    }

    /**
     * Each known effect id gets a hand-written sentence. Any other id falls back to its readable
     * form, e.g. "ice_wall" becomes "Uses the Ice Wall effect…".
     */
    private static String description(AbilityDefinition ability) {
        return switch (ability.effect()) {
            case "launch_glide" -> "Launches you upward and forward, starts a glide, and prevents fall damage for 30 seconds.";
            case "dash" -> "Bursts in the direction you are looking and briefly prevents fall damage; nearby targets can be struck.";
            case "blink" -> "Teleports toward your crosshair, stopping safely before solid blocks.";
            case "void_step" -> "Teleports toward your crosshair through walls, then searches upward for safe footing.";
            case "blink_up" -> "Teleports straight upward to the first safe standing space.";
            case "swap" -> "Swaps positions with the living target under your crosshair.";
            case "projectile_fire" -> "Fires small fireballs in the direction you are looking.";
            case "explosive_projectile" -> "Launches large fireballs whose explosion damage depends on distance and armor.";
            case "bolt" -> "Instantly hits the first living target under your crosshair and applies its listed secondary effects.";
            case "lightning_target" -> "Calls a real lightning strike at the block or point under your crosshair.";
            case "lightning_ring" -> "Calls evenly spaced real lightning strikes in a ring around you.";
            case "lightning_smite" -> "Strikes the aimed living target with real lightning, or the nearest target if your aim misses.";
            case "storm" -> "Scatters repeated real lightning strikes through a marked area around you.";
            case "aoe" -> "Hits every other living target in a radius around you and applies the listed secondary effects.";
            case "push" -> "Blasts nearby living targets away from you, lifting them and dealing damage when listed.";
            case "pull" -> "Pulls every other living target in the area toward you.";
            case "time_dilation" -> "Slows and weakens nearby living targets while granting you Speed and Haste.";
            case "heal" -> "Instantly restores your health; it cannot be used while already at full health.";
            case "self_effect" -> "Applies the listed temporary effects to you.";
            case "passive_effects" -> "Continuously maintains the listed effects while this passive is toggled on.";
            case "creative_flight" -> "Grants creative-style flight at the listed flying speed while toggled on.";
            case "descent_control" -> "Automatically grants Slow Falling when you fall quickly without gliding.";
            case "aerial_ram" -> "While gliding fast enough, colliding with nearby living targets damages and knocks them away.";
            case "freeze_aura" -> "Every 2 seconds, slows every other living target around you for 3 seconds.";
            case "static_skin" -> "Every melee hit against you shocks the attacker and slows it for 2 seconds.";
            case "rewind" -> "Cheats death, restores half your maximum health, and grants brief regeneration and resistance.";
            case "chrono_freeze" -> "Freezes every nearby living target in place; frozen targets take triple damage from all hits.";
            case "gravity_lock" -> "Pins every nearby living target in place and deals immediate crushing damage.";
            case "reveal_aura" -> "Every 2 seconds, outlines nearby living targets through walls; dangerous targets glow red.";
            case "gravity_vortex" -> "Creates a field that continuously pulls targets inward and crushes those near its center.";
            case "maelstrom" -> "Creates an aimed water tornado that pulls, spins, lifts, and repeatedly damages targets inside.";
            case "water_dash" -> "Launches you forward with a damaging water trail and prevents fall damage for 10 seconds.";
            case "frost_domain" -> "Freezes the ground and creates a blizzard that freezes, heavily slows, and damages targets inside.";
            case "water_beam" -> "Fires a piercing water beam that damages and pushes every living target along its line.";
            case "solar_core_orb" -> "Creates a growing miniature sun that melts terrain, burns targets twice per second, then flares.";
            case "leap_slam" -> "Leaps toward your aim and, on landing, makes a crater, three shockwaves, and an earthquake.";
            case "excavate" -> "Excavates a spherical area of breakable blocks at the point under your crosshair.";
            default -> "Uses the " + readable(ability.effect()) + " effect with the parameters listed below.";
        };
    }

    /**
     * Each branch reads parameters through p with the default shown inline, multiplies by the
     * scale factors that effect uses and, where level matters, by ls with a per-stat bonus at max
     * level. The labeled values are then joined with " | ". Values sent through addPositive vanish
     * when zero, so an ability without a damage parameter shows no damage entry.
     */
    private static String stats(PlayerPowers powers, PowerInstance instance, AbilityDefinition ability, int level) {
        double power = AbilityScaling.powerScale(powers, instance);
        double radius = AbilityScaling.radiusScale(powers, instance);
        double mobility = AbilityScaling.mobilityScale(powers, instance);
        List<String> values = new ArrayList<>();
        switch (ability.effect()) {
            case "launch_glide" -> {
                // Both velocities use the mobility scale and the same level bonus of 0.5. Only the
                // parameter defaults (1.2 up, 0.8 forward) differ.
                values.add("up velocity " + n(p(ability, "up", 1.2) * mobility * ls(instance, level, 0.5)));
                values.add("forward velocity " + n(p(ability, "forward", 0.8) * mobility * ls(instance, level, 0.5)));
            }
            case "dash" -> {
                values.add("speed " + n(p(ability, "speed", 1.8) * mobility * ls(instance, level, 0.4)));
                addPositive(values, "damage", p(ability, "damage", 0.0) * power, "");
                addPositive(values, "vertical", p(ability, "vertical", 0.2), "");
            }
            // These three teleport effects share one range line scaled by mobility only, so their
            // range does not change with level.
            case "blink", "void_step", "swap" -> values.add("range " + blocks(p(ability, "range", 16.0) * mobility));
            case "blink_up" -> values.add("maximum rise " + blocks(p(ability, "max_up", 16.0) * mobility));
            case "projectile_fire" -> {
                values.add("projectiles " + whole(p(ability, "count", 1.0)));
                addPositive(values, "spread", p(ability, "spread", 0.12), "");
            }
            case "explosive_projectile" -> {
                values.add("fireballs " + whole(p(ability, "count", 1.0)));
                // The explosion strength is rounded to a whole number after power and level
                // scaling. This is why note() warns that it is not a fixed damage value.
                values.add("explosion strength " + whole(Math.round(p(ability, "explosion_power", 1.0) * power * ls(instance, level, 1.0))));
                // volley_interval is in ticks, and dividing by 20 shows seconds. For example, 10
                // ticks gives "volley gap 0.5s", and the default 0 hides the entry.
                addPositive(values, "volley gap", p(ability, "volley_interval", 0.0) / 20.0, "s");
            }
            case "bolt" -> {
                values.add("damage " + n(p(ability, "damage", 4.0) * power * ls(instance, level, 1.0)));
                // Bolt range grows with level but, unlike the teleports, is not multiplied by
                // mobility.
                values.add("range " + blocks(p(ability, "range", 16.0) * ls(instance, level, 0.5)));
                addRiders(values, ability, level, instance);
            }
            case "lightning_target" -> {
                values.add("range " + blocks(p(ability, "range", 32.0)));
                // The lightning damage line is a fixed base of 5 times the power scale, not a
                // parameter.
                values.add("lightning damage " + n(5.0 * power));
            }
            case "lightning_ring" -> {
                values.add("strikes " + whole(p(ability, "count", 6.0)));
                values.add("ring radius " + blocks(p(ability, "radius", 6.0) * radius));
            }
            case "lightning_smite" -> {
                values.add("range " + blocks(p(ability, "range", 12.0) * ls(instance, level, 0.8)));
                values.add("lightning damage " + n(5.0 * power));
                addPositive(values, "bonus damage", p(ability, "damage", 0.0) * power * ls(instance, level, 1.0), "");
            }
            case "storm" -> {
                // The level-scaled strike count is rounded, because only whole strikes make sense.
                values.add("strikes " + whole(Math.round(p(ability, "strikes", 10.0) * ls(instance, level, 1.0))));
                values.add("radius " + blocks(p(ability, "radius", 10.0) * radius * ls(instance, level, 0.6)));
                // The interval parameter is in ticks. The default of 4 shows as "interval 0.2s".
                values.add("interval " + n(p(ability, "interval", 4.0) / 20.0) + "s");
                values.add("damage " + n(5.0 * power) + " / strike");
            }
            case "aoe" -> {
                values.add("radius " + blocks(p(ability, "radius", 5.0) * radius * ls(instance, level, 0.6)));
                addPositive(values, "damage", p(ability, "damage", 0.0) * power * ls(instance, level, 1.0), "");
                addRiders(values, ability, level, instance);
            }
            case "push" -> {
                values.add("radius " + blocks(p(ability, "radius", 6.0) * radius * ls(instance, level, 0.5)));
                values.add("push " + n(p(ability, "strength", 1.5) * power * ls(instance, level, 0.5)));
                addPositive(values, "damage", p(ability, "damage", 0.0) * power * ls(instance, level, 1.0), "");
                addPositive(values, "lift", p(ability, "lift", 0.4), "");
            }
            case "pull" -> {
                values.add("radius " + blocks(p(ability, "radius", 8.0) * radius));
                values.add("pull " + n(p(ability, "strength", 0.8) * power));
            }
            case "time_dilation" -> {
                values.add("radius " + blocks(p(ability, "radius", 8.0) * radius * ls(instance, level, 0.6)));
                values.add("duration " + whole(p(ability, "seconds", 5.0) * ls(instance, level, 0.6)) + "s");
                // Potion amplifiers are zero-based, so 1 is added for the displayed level. The
                // default of 2 shows "Slowness 3".
                values.add("Slowness " + whole(p(ability, "amplifier", 2.0) + 1.0));
                values.add("Weakness 2");
            }
            case "heal" -> {
                // Heal adds the gear artifact healing multiplier on top of power and level. With
                // every factor at 1 and the default amount of 4, this shows "heals 4 health / 2
                // hearts".
                double amount = p(ability, "amount", 4.0) * power
                        * GearArtifactEffects.healingMultiplier(powers, instance.definition())
                        * ls(instance, level, 1.0);
                values.add("heals " + n(amount) + " health / " + n(amount / 2.0) + " hearts");
            }
            case "self_effect" -> {
                values.addAll(potionEffects(ability));
                // Unlike the tick-based parameters, duration is read directly as seconds.
                values.add("duration " + n(p(ability, "duration", 10.0)) + "s");
            }
            case "passive_effects" -> values.addAll(potionEffects(ability));
            case "creative_flight" -> {
                double speed = p(ability, "speed", 0.05) * mobility;
                values.add("flight speed " + n(speed));
                // The speed is compared with the 0.05 default. A scaled speed of 0.1 shows "2x
                // vanilla creative speed".
                values.add(n(speed / 0.05) + "x vanilla creative speed");
            }
            case "descent_control" -> values.add("triggers below -0.6 vertical speed");
            case "aerial_ram" -> {
                values.add("damage " + n(p(ability, "damage", 6.0) * power));
                values.add("contact radius 1.5 blocks");
                values.add("minimum speed " + n(p(ability, "min_speed", 0.8)));
            }
            case "freeze_aura" -> {
                values.add("radius " + blocks(p(ability, "radius", 4.0) * radius));
                values.add("Slowness " + whole(p(ability, "slow_amplifier", 1.0) + 1.0));
                values.add("3s duration / 2s pulse");
            }
            case "static_skin" -> {
                values.add("retaliation damage " + n(p(ability, "damage", 2.0) * power));
                values.add("melee radius 3 blocks");
                values.add("Slowness 2 for 2s");
            }
            case "rewind" -> {
                values.add("restores 50% maximum health");
                values.add("Regeneration 2 for 10s");
                values.add("Resistance 2 for 5s");
            }
            case "chrono_freeze" -> {
                values.add("radius " + blocks(p(ability, "radius", 12.0) * radius * ls(instance, level, 0.7)));
                values.add("freeze " + n(p(ability, "seconds", 8.0) * ls(instance, level, 0.5)) + "s");
                addPositive(values, "initial damage", p(ability, "damage", 0.0) * power * ls(instance, level, 1.0), "");
            }
            case "gravity_lock" -> {
                values.add("radius " + blocks(p(ability, "radius", 8.0) * radius * ls(instance, level, 0.7)));
                values.add("pin " + n(p(ability, "seconds", 3.0) * ls(instance, level, 0.5)) + "s");
                values.add("damage " + n(p(ability, "damage", 6.0) * power * ls(instance, level, 1.0)));
            }
            case "reveal_aura" -> {
                values.add("radius " + blocks(p(ability, "radius", 24.0) * radius * ls(instance, level, 1.0)));
                values.add("2s scan interval");
                values.add("4s outline refresh");
            }
            case "gravity_vortex" -> {
                values.add("radius " + blocks(p(ability, "radius", 12.0) * radius * ls(instance, level, 0.7)));
                values.add("crush " + n(p(ability, "crush_damage", 4.0) * power * ls(instance, level, 1.0)) + " / 0.5s");
                values.add("duration " + n(p(ability, "seconds", 5.0)) + "s");
            }
            case "maelstrom" -> {
                values.add("radius " + blocks(p(ability, "radius", 12.0) * radius * ls(instance, level, 0.6)));
                values.add("height " + blocks(p(ability, "height", 18.0) * ls(instance, level, 0.5)));
                values.add("damage " + n(p(ability, "damage", 6.0) * power * ls(instance, level, 1.0)) + "/s");
                values.add("duration " + n(p(ability, "seconds", 8.0)) + "s");
            }
            case "water_dash" -> {
                values.add("speed " + n(p(ability, "speed", 2.2) * mobility * ls(instance, level, 0.6)));
                values.add("damage " + n(p(ability, "damage", 0.0) * power * ls(instance, level, 0.8)) + " / contact pulse");
                values.add("12 pulses over 0.6s");
            }
            case "frost_domain" -> {
                values.add("radius " + blocks(p(ability, "radius", 10.0) * radius * ls(instance, level, 0.6)));
                // The scaled damage is halved before it is shown as a per-second figure.
                values.add("damage " + n(p(ability, "damage", 4.0) * power * ls(instance, level, 1.0) / 2.0) + "/s");
                values.add("duration " + n(p(ability, "seconds", 8.0) * ls(instance, level, 0.4)) + "s");
            }
            case "water_beam" -> {
                values.add("range " + blocks(p(ability, "range", 14.0) * ls(instance, level, 0.5)));
                values.add("damage " + n(p(ability, "damage", 6.0) * power * ls(instance, level, 1.0)));
                values.add("knockback " + n(p(ability, "knockback", 2.0) * power));
            }
            case "solar_core_orb" -> {
                double damage = p(ability, "damage", 12.0) * power * ls(instance, level, 1.0);
                values.add("maximum radius " + blocks(p(ability, "max_size", 8.0) * radius));
                values.add("damage " + n(damage) + " / 0.5s");
                // The flare is 1.5 times the per-pulse damage. Lifetime is in ticks, so the
                // default of 120 shows "6s".
                values.add("final flare " + n(damage * 1.5));
                values.add("lifetime " + n(p(ability, "lifetime", 120.0) / 20.0) + "s");
            }
            case "leap_slam" -> {
                double crater = p(ability, "crater_radius", 8.0) * radius * ls(instance, level, 0.8);
                double damage = p(ability, "damage", 20.0) * power * ls(instance, level, 1.0);
                values.add("crater radius " + blocks(crater));
                // The shockwave radius follows the crater at 1.6 times, and the quake at 0.15
                // times the damage. With defaults and all scales at 1, this reads crater 8 blocks,
                // shockwave 12.8 blocks, and quake 3/s for 5s.
                values.add("shockwave radius " + blocks(crater * 1.6));
                values.add("damage " + n(damage) + " / wave contact");
                values.add("quake " + n(damage * 0.15) + "/s for " + whole(p(ability, "quake_seconds", 5.0)) + "s");
            }
            case "excavate" -> {
                values.add("excavation radius " + blocks(p(ability, "radius", 4.0) * radius * ls(instance, level, 1.0)));
                values.add("cast range " + blocks(p(ability, "cast_range", 24.0)));
            }
            // For unrecognised effects, every parameter is shown as a readable name and value,
            // e.g. "max_up" 16 becomes "Max Up 16".
            default -> ability.params().forEach((key, value) -> values.add(readable(key) + " " + n(value.doubleValue())));
        }
        // Rewind takes its cooldown from its own cooldown_seconds parameter, by default 3600 × 20
        // = 72000 ticks, times the gear cooldown multiplier, and bypasses
        // AbilityScaling.cooldownTicks. Every other effect uses the shared scaling.
        long cooldown = ability.effect().equals("rewind")
                ? Math.round(p(ability, "cooldown_seconds", 3600.0) * 20.0
                        * GearArtifactEffects.cooldownMultiplier(powers, instance.definition()))
                : AbilityScaling.cooldownTicks(powers, instance, ability);
        // Passive abilities and zero cooldowns are hidden, except rewind, which always shows its
        // cooldown. With a multiplier of 1, the 72000 ticks print as "cooldown 1h".
        if ((ability.type() != AbilityType.PASSIVE && cooldown > 0L) || ability.effect().equals("rewind")) {
            values.add("cooldown " + duration(cooldown));
        }
        return String.join(" | ", values);
    }

    /**
     * Gathers sentences for the instance trait, three hybrid bonuses found through
     * RankMath.hasHybrid, and at most one effect-specific caveat. They are joined with ". ",
     * giving an empty string when nothing applies.
     */
    private static String note(PlayerPowers powers, PowerInstance instance, AbilityDefinition ability) {
        List<String> notes = new ArrayList<>();
        // The null check is required because a switch on a null enum reference throws
        // NullPointerException.
        if (instance.trait() != null) switch (instance.trait()) {
            case OVERCHARGE -> notes.add("Overcharge modifiers included: +25% power, +10% cooldown");
            case EFFICIENT -> notes.add("Efficient modifier included: -20% cooldown");
            case WIDE_AURA -> notes.add("Wide Aura modifier included: +50% radius");
            case SWIFT -> notes.add("Swift modifier included: +20% movement speed/range");
            // Any trait without a listed modifier adds no note.
            default -> {
            }
        }
        if (RankMath.hasHybrid(powers, "flashstep") && AbilityScaling.isMobilityEffect(ability.effect())) {
            notes.add("Flashstep included: +30% mobility, -20% cooldown");
        }
        if (RankMath.hasHybrid(powers, "blastwave") && ability.effect().equals("push")) {
            notes.add("Blastwave: also ignites targets for 3s");
        }
        // This tests the definition's raw cooldownTicks, not the scaled cooldown shown in the
        // stats line.
        if (RankMath.hasHybrid(powers, "continuum") && ability.cooldownTicks() > 0) {
            notes.add("Continuum included: -10% cooldown");
        }
        // The branches are exclusive, so an ability gets at most one effect-specific caveat.
        if (ability.effect().equals("chrono_freeze")) {
            notes.add("All damage against frozen targets is multiplied by 3");
        } else if (ability.effect().equals("lightning_target") || ability.effect().equals("lightning_smite")
                || ability.effect().equals("lightning_ring") || ability.effect().equals("storm")) {
            notes.add("Real lightning also uses Minecraft's normal lightning damage and fire rules");
        } else if (ability.effect().equals("explosive_projectile")) {
            notes.add("Explosion strength is not fixed damage; distance, armor, and cover change the result");
        }
        return String.join(". ", notes);
    }

    /**
     * Called only by the bolt and aoe branches to list the secondary effects applied on hit. Each
     * rider is shown only when its parameter is positive.
     */
    private static void addRiders(List<String> values, AbilityDefinition ability, int level, PowerInstance instance) {
        addPositive(values, "burn", p(ability, "fire_seconds", 0.0), "s");
        double slow = p(ability, "slow_seconds", 0.0);
        if (slow > 0.0) {
            // Only aoe scales slow duration by level, with a bonus of 0.8 at max. Bolt shows the
            // raw seconds.
            if (ability.effect().equals("aoe")) slow *= ls(instance, level, 0.8);
            // The slow amplifier is zero-based like the others, so the default of 1 shows
            // "Slowness 2".
            values.add("Slowness " + whole(p(ability, "slow_amplifier", 1.0) + 1.0) + " for " + whole(slow) + "s");
        }
        addPositive(values, "knockback", p(ability, "knockback", 0.0), "");
        // The terrain parameters act as on/off flags: any positive value adds the phrase, and the
        // amount itself is not shown.
        if (p(ability, "fire_terrain", 0.0) > 0.0) values.add("scorches terrain");
        if (p(ability, "ice_terrain", 0.0) > 0.0) values.add("freezes terrain");
    }

    /**
     * Keeps only parameters whose key is in EFFECT_NAMES, showing each value rounded to a whole
     * level. The order follows the params map's own iteration order.
     */
    private static List<String> potionEffects(AbilityDefinition ability) {
        List<String> effects = new ArrayList<>();
        ability.params().forEach((key, value) -> {
            if (EFFECT_NAMES.containsKey(key)) effects.add(EFFECT_NAMES.get(key) + " " + whole(value.doubleValue()));
        });
        return effects;
    }

    /**
     * Zero and negative values are dropped, which keeps optional stats such as damage or knockback
     * out of the line when unset.
     */
    private static void addPositive(List<String> values, String label, double value, String suffix) {
        if (value > 0.0) values.add(label + " " + n(value) + suffix);
    }

    /**
     * Delegates to the definition's parameter lookup, with the fallback used when the key is
     * absent.
     */
    private static double p(AbilityDefinition ability, String key, double fallback) {
        return ability.param(key, fallback);
    }

    /**
     * Passes the requested level, the instance's maximum level and the per-stat bonus to
     * AbilityScaling. Every level-dependent number in stats goes through here.
     */
    private static double ls(PowerInstance instance, int level, double bonusAtMax) {
        return AbilityScaling.levelScale(level, instance.maxLevel(), bonusAtMax);
    }

    /**
     * Chooses the singular only when the value is within 0.001 of 1. 1.0 gives "1 block" and 1.5
     * gives "1.5 blocks".
     */
    private static String blocks(double value) {
        return n(value) + (Math.abs(value - 1.0) < 0.001 ? " block" : " blocks");
    }

    /**
     * Converts ticks to seconds and uses the largest unit that divides evenly. 72000 ticks gives
     * "1h" and 1200 gives "1m". 1800 ticks (90s) is not a whole minute, so it stays "90s". 108000
     * ticks (5400s) is not a whole hour, so it becomes "90m".
     */
    private static String duration(long ticks) {
        double seconds = ticks / 20.0;
        if (seconds >= 3600.0 && Math.abs(seconds % 3600.0) < 0.001) return n(seconds / 3600.0) + "h";
        if (seconds >= 60.0 && Math.abs(seconds % 60.0) < 0.001) return n(seconds / 60.0) + "m";
        return n(seconds) + "s";
    }

    /**
     * Splits on underscores and capitalises the first letter of each piece. Empty pieces from
     * doubled underscores are left empty, which produces a double space when joined. String.split
     * also drops trailing empty pieces.
     */
    private static String readable(String id) {
        String[] words = id.split("_");
        for (int i = 0; i < words.length; i++) if (!words[i].isEmpty())
            words[i] = Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1);
        return String.join(" ", words);
    }

    /**
     * Math.round rounds halves upward, so 2.5 prints "3" and -2.5 prints "-2".
     */
    private static String whole(double value) { return Long.toString(Math.round(value)); }

    /**
     * Values within 0.005 of an integer print without decimals. Otherwise one decimal is used, and
     * Locale.ROOT keeps a '.' separator whatever the user's locale. 2.004 gives "2", 3.14 gives
     * "3.1" and 12.8 stays "12.8".
     */
    private static String n(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.005) return Long.toString(Math.round(value));
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
