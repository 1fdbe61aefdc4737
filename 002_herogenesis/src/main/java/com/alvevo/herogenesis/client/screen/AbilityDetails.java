/*
 * Builds the text a screen shows for one ability of one power: a description, a stats line at the
 * power's current level, a stats line at its max level, and a note listing modifiers that are
 * already folded into those numbers. create calls stats twice with only the level changed, so both
 * lines share the same power, radius and mobility multipliers. Each effect name picks a fixed
 * description and its own formula for each stat, reading parameters with per-effect fallbacks.
 * Small helpers format numbers, block counts, tick durations and snake_case keys for display.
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

final class AbilityDetails {
    /**
     * Plain strings ready for display; maxStats may hold a fixed sentence in place of stats, and
     * note is empty when nothing applies.
     */
    record Readout(String description, String currentStats, String maxStats, String note) {}

    /**
     * Maps ability parameter keys to the effect names potionEffects prints; Map.ofEntries builds
     * an immutable map and throws at class load if a key appears twice.
     */
    private static final Map<String, String> EFFECT_NAMES = Map.ofEntries(
            Map.entry("speed", "Speed"),
            Map.entry("slowness", "Slowness"),
            Map.entry("haste", "Haste"),
            Map.entry("strength", "Strength"),
            Map.entry("jump", "Jump Boost"),
            Map.entry("regeneration", "Regeneration"),
            Map.entry("resistance", "Resistance"),
            Map.entry("fire_resistance", "Fire Resistance"),
            Map.entry("water_breathing", "Water Breathing"),
            Map.entry("invisibility", "Invisibility"),
            Map.entry("weakness", "Weakness"),
            Map.entry("absorption", "Absorption"),
            Map.entry("glowing", "Glowing"),
            Map.entry("slow_falling", "Slow Falling"),
            Map.entry("health_boost", "Health Boost"),
            Map.entry("night_vision", "Night Vision")
    );

    private AbilityDetails() {}

    /**
     * Needs a non-null power, since both stats calls and the level lookups read from it.
     */
    static Readout create(PlayerPowers powers, PowerInstance power, AbilityDefinition ability) {
        String current = stats(powers, power, ability, power.level());
        String maximum = stats(powers, power, ability, power.maxLevel());
        // When the two readouts come out as identical strings, for example because no stat on this
        // effect depends on level or the difference vanishes in rounding, the max line is replaced
        // so the screen does not repeat the same numbers.
        if (current.equals(maximum)) maximum = "No additional level scaling.";
        return new Readout(description(ability), current, maximum, note(powers, power, ability));
    }

    private static String description(AbilityDefinition ability) {
        // Descriptions are keyed by the effect string, not the ability's name, so abilities
        // sharing an effect share text.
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
            case "maelstrom" -> "Creates an aimed natural-disaster tornado that pulls, spins, lifts, and repeatedly damages targets. With terrain damage enabled, it tears up safe surface blocks, carries them around the funnel, throws some outward, and drops the rest when it ends.";
            case "water_dash" -> "Launches you forward with a damaging water trail and prevents fall damage for 10 seconds.";
            case "frost_domain" -> "Freezes the ground and creates a blizzard that freezes, heavily slows, and damages targets inside.";
            case "water_beam" -> "Fires a piercing water beam that damages and pushes every living target along its line.";
            case "solar_core_orb" -> "Creates a growing miniature sun that melts terrain, burns targets twice per second, then flares.";
            case "leap_slam" -> "Leaps toward your aim and breaks the landing zone into a deep crater, glowing faults, three shock fronts, and a violent earthquake.";
            case "excavate" -> "Excavates a spherical area of breakable blocks at the point under your crosshair.";
            // An unknown effect gets generic text, for example "foo_bar" becomes "Uses the Foo Bar
            // effect with the parameters listed below."
            default -> "Uses the " + readable(ability.effect()) + " effect with the parameters listed below.";
        };
    }

    /**
     * Returns one " | "-joined line of stats for the given level; the level only enters through
     * ls, so stats that skip ls read the same at every level.
     */
    private static String stats(PlayerPowers powers, PowerInstance power, AbilityDefinition ability, int level) {
        // These three multipliers depend on the player and power but not on the level argument, so
        // they are computed once and reused by every case below.
        double powerMultiplier = AbilityScaling.powerScale(powers, power);
        double radiusMultiplier = AbilityScaling.radiusScale(powers, power);
        double mobilityMultiplier = AbilityScaling.mobilityScale(powers, power);
        List<String> values = new ArrayList<>();
        switch (ability.effect()) {
            case "launch_glide" -> {
                values.add("up velocity " + n(p(ability, "up", 1.2D) * mobilityMultiplier * ls(power, level, 0.5D)));
                values.add("forward velocity " + n(p(ability, "forward", 0.8D) * mobilityMultiplier * ls(power, level, 0.5D)));
            }
            case "dash" -> {
                values.add("speed " + n(p(ability, "speed", 1.8D) * mobilityMultiplier * ls(power, level, 0.4D)));
                addPositive(values, "damage", p(ability, "damage", 0.0D) * powerMultiplier, "");
                // Vertical lift is not scaled by any multiplier, and addPositive hides it when the
                // parameter is set to zero or below.
                addPositive(values, "vertical", p(ability, "vertical", 0.2D), "");
            }
            // These three effects share a single range stat scaled by mobility and not by level.
            case "blink", "void_step", "swap" -> values.add("range " + blocks(p(ability, "range", 16.0D) * mobilityMultiplier));
            case "blink_up" -> values.add("maximum rise " + blocks(p(ability, "max_up", 16.0D) * mobilityMultiplier));
            case "projectile_fire" -> {
                values.add("projectiles " + whole(p(ability, "count", 1.0D)));
                addPositive(values, "spread", p(ability, "spread", 0.12D), "");
            }
            case "explosive_projectile" -> {
                values.add("fireballs " + whole(p(ability, "count", 1.0D)));
                // The scaled strength is rounded to a whole number before display.
                values.add("explosion strength " + whole(Math.round(p(ability, "explosion_power", 1.0D) * powerMultiplier * ls(power, level, 1.0D))));
                // Dividing by 20 converts the interval from game ticks to seconds, so 10 ticks
                // shows as "volley gap 0.5s".
                addPositive(values, "volley gap", p(ability, "volley_interval", 0.0D) / 20.0D, "s");
            }
            case "bolt" -> {
                values.add("damage " + n(p(ability, "damage", 4.0D) * powerMultiplier * ls(power, level, 1.0D)));
                // Bolt range grows with level but, unlike the teleport ranges, ignores the
                // mobility multiplier.
                values.add("range " + blocks(p(ability, "range", 16.0D) * ls(power, level, 0.5D)));
                addRiders(values, ability, level, power);
            }
            case "lightning_target" -> {
                values.add("range " + blocks(p(ability, "range", 32.0D)));
                // Lightning damage uses a fixed base of 5 scaled only by the power multiplier, not
                // by any ability parameter.
                values.add("lightning damage " + n(5.0D * powerMultiplier));
            }
            case "lightning_ring" -> {
                values.add("strikes " + whole(p(ability, "count", 6.0D)));
                values.add("ring radius " + blocks(p(ability, "radius", 6.0D) * radiusMultiplier));
            }
            case "lightning_smite" -> {
                values.add("range " + blocks(p(ability, "range", 12.0D) * ls(power, level, 0.8D)));
                values.add("lightning damage " + n(5.0D * powerMultiplier));
                addPositive(values, "bonus damage", p(ability, "damage", 0.0D) * powerMultiplier * ls(power, level, 1.0D), "");
            }
            case "storm" -> {
                // The level-scaled strike count is rounded, so fractional counts never show.
                values.add("strikes " + whole(Math.round(p(ability, "strikes", 10.0D) * ls(power, level, 1.0D))));
                values.add("radius " + blocks(p(ability, "radius", 10.0D) * radiusMultiplier * ls(power, level, 0.6D)));
                values.add("interval " + n(p(ability, "interval", 4.0D) / 20.0D) + "s");
                values.add("damage " + n(5.0D * powerMultiplier) + " / strike");
            }
            case "aoe" -> {
                values.add("radius " + blocks(p(ability, "radius", 5.0D) * radiusMultiplier * ls(power, level, 0.6D)));
                addPositive(values, "damage", p(ability, "damage", 0.0D) * powerMultiplier * ls(power, level, 1.0D), "");
                addRiders(values, ability, level, power);
            }
            case "push" -> {
                values.add("radius " + blocks(p(ability, "radius", 6.0D) * radiusMultiplier * ls(power, level, 0.5D)));
                values.add("push " + n(p(ability, "strength", 1.5D) * powerMultiplier * ls(power, level, 0.5D)));
                addPositive(values, "damage", p(ability, "damage", 0.0D) * powerMultiplier * ls(power, level, 1.0D), "");
                addPositive(values, "lift", p(ability, "lift", 0.4D), "");
            }
            case "pull" -> {
                values.add("radius " + blocks(p(ability, "radius", 8.0D) * radiusMultiplier));
                values.add("pull " + n(p(ability, "strength", 0.8D) * powerMultiplier));
            }
            case "time_dilation" -> {
                values.add("radius " + blocks(p(ability, "radius", 8.0D) * radiusMultiplier * ls(power, level, 0.6D)));
                // Duration is rounded to whole seconds here, while most other durations keep one
                // decimal through n.
                values.add("duration " + whole(p(ability, "seconds", 5.0D) * ls(power, level, 0.6D)) + "s");
                // Minecraft effect amplifiers start at zero, so the default amplifier 2 shows as
                // Slowness 3.
                values.add("Slowness " + whole(p(ability, "amplifier", 2.0D) + 1.0D));
                values.add("Weakness 2");
            }
            case "heal" -> {
                // Healing also folds in the gear multiplier for this power's definition; half the
                // value is shown as hearts because one heart is two health.
                double healing = p(ability, "amount", 4.0D) * powerMultiplier * GearArtifactEffects.healingMultiplier(powers, power.definition()) * ls(power, level, 1.0D);
                values.add("heals " + n(healing) + " health / " + n(healing / 2.0D) + " hearts");
            }
            case "self_effect" -> {
                values.addAll(potionEffects(ability));
                values.add("duration " + n(p(ability, "duration", 10.0D)) + "s");
            }
            case "passive_effects" -> values.addAll(potionEffects(ability));
            case "creative_flight" -> {
                double speed = p(ability, "speed", 0.05D) * mobilityMultiplier;
                values.add("flight speed " + n(speed));
                // The ratio is against 0.05, so a scaled speed of 0.1 shows as "2x vanilla
                // creative speed".
                values.add(n(speed / 0.05D) + "x vanilla creative speed");
            }
            case "descent_control" -> values.add("triggers below -0.6 vertical speed");
            case "aerial_ram" -> {
                values.add("damage " + n(p(ability, "damage", 6.0D) * powerMultiplier));
                values.add("contact radius 1.5 blocks");
                values.add("minimum speed " + n(p(ability, "min_speed", 0.8D)));
            }
            case "freeze_aura" -> {
                values.add("radius " + blocks(p(ability, "radius", 4.0D) * radiusMultiplier));
                values.add("Slowness " + whole(p(ability, "slow_amplifier", 1.0D) + 1.0D));
                values.add("3s duration / 2s pulse");
            }
            case "static_skin" -> {
                values.add("retaliation damage " + n(p(ability, "damage", 2.0D) * powerMultiplier));
                values.add("melee radius 3 blocks");
                values.add("Slowness 2 for 2s");
            }
            case "rewind" -> {
                values.add("restores 50% maximum health");
                values.add("Regeneration 2 for 10s");
                values.add("Resistance 2 for 5s");
            }
            case "chrono_freeze" -> {
                values.add("radius " + blocks(p(ability, "radius", 12.0D) * radiusMultiplier * ls(power, level, 0.7D)));
                values.add("freeze " + n(p(ability, "seconds", 8.0D) * ls(power, level, 0.5D)) + "s");
                addPositive(values, "initial damage", p(ability, "damage", 0.0D) * powerMultiplier * ls(power, level, 1.0D), "");
            }
            case "gravity_lock" -> {
                values.add("radius " + blocks(p(ability, "radius", 8.0D) * radiusMultiplier * ls(power, level, 0.7D)));
                values.add("pin " + n(p(ability, "seconds", 3.0D) * ls(power, level, 0.5D)) + "s");
                values.add("damage " + n(p(ability, "damage", 6.0D) * powerMultiplier * ls(power, level, 1.0D)));
            }
            case "reveal_aura" -> {
                values.add("radius " + blocks(p(ability, "radius", 24.0D) * radiusMultiplier * ls(power, level, 1.0D)));
                values.add("2s scan interval");
                values.add("4s outline refresh");
            }
            case "gravity_vortex" -> {
                values.add("radius " + blocks(p(ability, "radius", 12.0D) * radiusMultiplier * ls(power, level, 0.7D)));
                values.add("crush " + n(p(ability, "crush_damage", 4.0D) * powerMultiplier * ls(power, level, 1.0D)) + " / 0.5s");
                values.add("duration " + n(p(ability, "seconds", 5.0D)) + "s");
            }
            case "maelstrom" -> {
                // Kept in a local so the debris bound below can use the same scaled radius.
                double radius = p(ability, "radius", 12.0D) * radiusMultiplier * ls(power, level, 0.6D);
                values.add("radius " + blocks(p(ability, "radius", 12.0D) * radiusMultiplier * ls(power, level, 0.6D)));
                values.add("minimum height " + blocks(p(ability, "height", 18.0D) * ls(power, level, 0.5D)));
                values.add("outdoors: reaches the local cloud layer");
                values.add("underground: stops at and tears through ceilings");
                values.add("cast range " + blocks(p(ability, "cast_range", 20.0D)));
                values.add("damage " + n(p(ability, "damage", 6.0D) * powerMultiplier * ls(power, level, 1.0D)) + "/s");
                values.add("duration " + n(p(ability, "seconds", 8.0D)) + "s");
                // Debris is twice the radius, clamped to 32..64: radius 12 gives 24 and shows 32,
                // radius 20 shows 40, radius 40 gives 80 and shows 64.
                values.add("terrain debris up to " + Math.max(32L, Math.min(64L, Math.round(radius * 2.0D))) + " blocks (server setting)");
                values.add("ravages terrain/structures across its full radius (server setting)");
            }
            case "water_dash" -> {
                values.add("speed " + n(p(ability, "speed", 2.2D) * mobilityMultiplier * ls(power, level, 0.6D)));
                values.add("damage " + n(p(ability, "damage", 0.0D) * powerMultiplier * ls(power, level, 0.8D)) + " / contact pulse");
                values.add("12 pulses over 0.6s");
            }
            case "frost_domain" -> {
                values.add("radius " + blocks(p(ability, "radius", 10.0D) * radiusMultiplier * ls(power, level, 0.6D)));
                // The level-scaled damage is halved and shown per second, so a base of 4 with
                // every factor at 1 shows "2/s".
                values.add("damage " + n(p(ability, "damage", 4.0D) * powerMultiplier * ls(power, level, 1.0D) / 2.0D) + "/s");
                values.add("duration " + n(p(ability, "seconds", 8.0D) * ls(power, level, 0.4D)) + "s");
            }
            case "water_beam" -> {
                values.add("range " + blocks(p(ability, "range", 14.0D) * ls(power, level, 0.5D)));
                values.add("damage " + n(p(ability, "damage", 6.0D) * powerMultiplier * ls(power, level, 1.0D)));
                values.add("knockback " + n(p(ability, "knockback", 2.0D) * powerMultiplier));
            }
            case "solar_core_orb" -> {
                double damage = p(ability, "damage", 12.0D) * powerMultiplier * ls(power, level, 1.0D);
                double finalRadius = p(ability, "max_size", 8.0D) * radiusMultiplier;
                double ticks = p(ability, "lifetime", 120.0D);
                // Travel distance is speed per tick times lifetime in ticks; the defaults give
                // 0.45 * 120 = 54 blocks over 6 seconds.
                double travel = p(ability, "speed", 0.45D) * ticks;
                double bang = p(ability, "supernova_radius", 20.0D) * radiusMultiplier;
                double supernovaDamage = damage * p(ability, "supernova_damage_multiplier", 2.5D);
                values.add("core size " + blocks(finalRadius));
                // Burn and melt radii derive from the core size; with radius multiplier 1 and core
                // 8, burn is 8 * 1.18 + 1 = 10.4 blocks and melt is 8 * 0.92 = 7.4 blocks.
                values.add("burn radius " + blocks(finalRadius * 1.18D + 1.0D));
                values.add("terrain melt radius " + blocks(finalRadius * 0.92D));
                values.add("forms " + blocks(p(ability, "spawn_distance", 3.5D)) + " ahead");
                values.add("travel distance " + blocks(travel));
                values.add("damage " + n(damage) + " / 0.5s");
                values.add("supernova radius " + blocks(bang));
                values.add("supernova damage " + n(supernovaDamage) + " at center");
                values.add("supernova burn 12s + radial launch");
                values.add("lifetime " + n(ticks / 20.0D) + "s");
            }
            case "leap_slam" -> {
                // With every factor at 1 the default crater is 8 * 1.18 = 9.44 blocks.
                double crater = p(ability, "crater_radius", 8.0D) * radiusMultiplier * ls(power, level, 0.8D) * 1.18D;
                double damage = p(ability, "damage", 20.0D) * powerMultiplier * ls(power, level, 1.0D);
                values.add("crater radius " + blocks(crater));
                // Depth is ceil(crater * 0.56) clamped to 6..9; the 9.44 crater gives ceil(5.29) =
                // 6, and a crater over about 16 blocks always shows 9.
                values.add("crater depth " + whole(Math.max(6.0D, Math.min(9.0D, Math.ceil(crater * 0.56D)))) + " blocks");
                values.add("shockwave radius " + blocks(crater * 1.85D));
                // Landing, wave and quake damage all derive from one value; a damage of 20 shows
                // landing 25, wave 20 and quake 3/s.
                values.add("landing damage " + n(damage * 1.25D));
                values.add("damage " + n(damage) + " / wave contact");
                values.add("quake " + n(damage * 0.15D) + "/s for " + whole(p(ability, "quake_seconds", 5.0D)) + "s");
            }
            case "excavate" -> {
                values.add("excavation radius " + blocks(p(ability, "radius", 4.0D) * radiusMultiplier * ls(power, level, 1.0D)));
                values.add("cast range " + blocks(p(ability, "cast_range", 24.0D)));
            }
            // Unknown effects list every parameter as "Readable Key value", in the params map's
            // iteration order.
            default -> ability.params().forEach((key, value) -> values.add(readable(key) + " " + n(value.doubleValue())));
        }
        // Rewind uses its own cooldown calculation; every other effect uses the general one.
        long cooldown = ability.effect().equals("rewind")
                ? AbilityScaling.rewindCooldownTicks(powers, power, ability)
                : AbilityScaling.cooldownTicks(powers, power, ability);
        // Operator precedence groups this as (not passive and positive cooldown) or rewind, so
        // rewind always shows its cooldown, even as a passive or at zero.
        if (ability.type() != AbilityType.PASSIVE && cooldown > 0L || ability.effect().equals("rewind"))
            values.add("cooldown " + duration(cooldown));
        return String.join(" | ", values);
    }

    /**
     * Builds a ". "-joined list of notes; with nothing to report the note is an empty string.
     */
    private static String note(PlayerPowers powers, PowerInstance power, AbilityDefinition ability) {
        List<String> notes = new ArrayList<>();
        // A null trait skips the switch, and a trait outside these four cases adds no note.
        if (power.trait() != null) switch (power.trait()) {
            case OVERCHARGE -> notes.add("Overcharge modifiers included: +25% power, +10% cooldown");
            case EFFICIENT -> notes.add("Efficient modifier included: -20% cooldown");
            case WIDE_AURA -> notes.add("Wide Aura modifier included: +50% radius");
            case SWIFT -> notes.add("Swift modifier included: +20% movement speed/range");
        }
        // Flashstep only applies to effects AbilityScaling classifies as mobility effects.
        if (RankMath.hasHybrid(powers, "flashstep") && AbilityScaling.isMobilityEffect(ability.effect()))
            notes.add("Flashstep included: +30% mobility, -20% cooldown");
        if (RankMath.hasHybrid(powers, "blastwave") && ability.effect().equals("push"))
            notes.add("Blastwave: also ignites targets for 3s");
        // This checks the ability's base cooldown, not the scaled one, so any ability with a
        // positive configured cooldown gets the note.
        if (RankMath.hasHybrid(powers, "continuum") && ability.cooldownTicks() > 0)
            notes.add("Continuum included: -10% cooldown");
        // The else-if chain adds at most one of these effect-specific notes.
        if (ability.effect().equals("chrono_freeze")) notes.add("All damage against frozen targets is multiplied by 3");
        else if (ability.effect().equals("lightning_target") || ability.effect().equals("lightning_smite")
                || ability.effect().equals("lightning_ring") || ability.effect().equals("storm"))
            notes.add("Real lightning also uses Minecraft's normal lightning damage and fire rules");
        else if (ability.effect().equals("explosive_projectile"))
            notes.add("Explosion strength is not fixed damage; distance, armor, and cover change the result");
        return String.join(". ", notes);
    }

    /**
     * Lists secondary effects shared by bolt and aoe; each rider appears only when its parameter
     * is positive.
     */
    private static void addRiders(List<String> values, AbilityDefinition ability, int level, PowerInstance power) {
        addPositive(values, "burn", p(ability, "fire_seconds", 0.0D), "s");
        double slow = p(ability, "slow_seconds", 0.0D);
        if (slow > 0.0D) {
            // Only aoe scales the slow duration by level; bolt always shows the configured
            // seconds.
            if (ability.effect().equals("aoe")) slow *= ls(power, level, 0.8D);
            // Both amplifier and duration are rounded to whole numbers, and the amplifier gets +1
            // for its displayed level.
            values.add("Slowness " + whole(p(ability, "slow_amplifier", 1.0D) + 1.0D) + " for " + whole(slow) + "s");
        }
        addPositive(values, "knockback", p(ability, "knockback", 0.0D), "");
        // Terrain flags are treated as on when their parameter is above zero, and the value itself
        // is not shown.
        if (p(ability, "fire_terrain", 0.0D) > 0.0D) values.add("scorches terrain");
        if (p(ability, "ice_terrain", 0.0D) > 0.0D) values.add("freezes terrain");
    }

    /**
     * Keeps only parameters whose key is in EFFECT_NAMES, printing the raw parameter value rounded
     * as the level; other keys are ignored.
     */
    private static List<String> potionEffects(AbilityDefinition ability) {
        List<String> effects = new ArrayList<>();
        ability.params().forEach((key, value) -> {
            if (EFFECT_NAMES.containsKey(key)) effects.add(EFFECT_NAMES.get(key) + " " + whole(value.doubleValue()));
        });
        return effects;
    }

    private static void addPositive(List<String> values, String name, double value, String suffix) {
        // Zero, negative and NaN values are all skipped, since each fails the > 0 test.
        if (value > 0.0D) values.add(name + " " + n(value) + suffix);
    }

    private static double p(AbilityDefinition ability, String name, double fallback) {
        // Reads a numeric parameter, passing the per-stat fallback that each case above supplies.
        return ability.param(name, fallback);
    }

    private static double ls(PowerInstance power, int level, double bonus) {
        // Passes the displayed level, the power's max level and a stat-specific bonus to the
        // shared level curve; the bonus differs per stat, so stats on one ability can grow at
        // different rates.
        return AbilityScaling.levelScale(level, power.maxLevel(), bonus);
    }

    private static String blocks(double value) {
        // Uses the singular only when the value is within 0.001 of one.
        return n(value) + (Math.abs(value - 1.0D) < 0.001D ? " block" : " blocks");
    }

    /**
     * Picks the largest unit that divides evenly: 72000 ticks is 3600 s and shows "1h", 108000
     * ticks is 5400 s and shows "90m", and 1800 ticks shows "90s".
     */
    private static String duration(long ticks) {
        // Minecraft runs 20 ticks per second.
        double seconds = ticks / 20.0D;
        if (seconds >= 3600.0D && Math.abs(seconds % 3600.0D) < 0.001D) return n(seconds / 3600.0D) + "h";
        if (seconds >= 60.0D && Math.abs(seconds % 60.0D) < 0.001D) return n(seconds / 60.0D) + "m";
        return n(seconds) + "s";
    }

    private static String readable(String key) {
        String[] words = key.split("_");
        for (int i = 0; i < words.length; i++) {
            // Capitalises the first letter of each underscore-separated word, so "max_up" becomes
            // "Max Up"; empty pieces from doubled underscores stay empty.
            if (!words[i].isEmpty()) words[i] = Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1);
        }
        return String.join(" ", words);
    }

    private static String whole(double value) {
        // Math.round rounds halves up, so 2.5 shows as "3".
        return Long.toString(Math.round(value));
    }

    // Near-integers print without decimals, everything else with one decimal place.
    private static String n(double value) {
        // The 0.005 tolerance turns 2.004 into "2", while 2.36 shows "2.4"; Locale.ROOT keeps the
        // decimal point a dot whatever the user's locale.
        return Math.abs(value - Math.rint(value)) < 0.005D
                ? Long.toString(Math.round(value))
                : String.format(Locale.ROOT, "%.1f", value);
    }
}
