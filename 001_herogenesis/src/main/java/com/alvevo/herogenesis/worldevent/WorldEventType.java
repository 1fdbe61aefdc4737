/*
 * Lists the world events with a duration in ticks and three flags each. id() is the lowercase
 * constant name; it is the key stored in saved data and the suffix of the translation key, and
 * byId maps it back to a constant.
 */
package com.alvevo.herogenesis.worldevent;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public enum WorldEventType {
    /**
     * At 20 ticks per second, 3 * 60 * 20 = 3600 ticks, which is three minutes.
     */
    HERO_PATROL(3 * 60 * 20, false, false, true),
    POWER_STORM(3 * 60 * 20, false, true, false),
    VILLAGE_SIEGE(5 * 60 * 20, true, true, false),
    METEOR_SHOWER(4 * 60 * 20, false, true, false),
    CULT_RITUAL(3 * 60 * 20, false, false, true);

    /**
     * 72000 ticks, one hour of game time, added to the finish tick in WorldEventData.finish.
     */
    public static final long REPEAT_COOLDOWN_TICKS = 60L * 60L * 20L;

    private final int durationTicks;
    private final boolean villageRequired;
    private final boolean automatic;
    private final boolean workInProgress;

    WorldEventType(int durationTicks, boolean villageRequired, boolean automatic, boolean workInProgress) {
        this.durationTicks = durationTicks;
        this.villageRequired = villageRequired;
        this.automatic = automatic;
        this.workInProgress = workInProgress;
    }

    public int durationTicks() {
        return durationTicks;
    }

    public boolean villageRequired() {
        return villageRequired;
    }

    public boolean automatic() {
        return automatic;
    }

    public boolean workInProgress() {
        return workInProgress;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "world_event.herogenesis." + id();
    }

    /**
     * The match ignores case, so "POWER_STORM" and "power_storm" both resolve; an unknown or empty
     * id gives an empty Optional.
     */
    public static Optional<WorldEventType> byId(String id) {
        return Arrays.stream(values()).filter(type -> type.id().equalsIgnoreCase(id)).findFirst();
    }
}
