// Stand-in for Minecraft's SoundEvent: a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, float range) {
    /**
     * Range is always 16 here; Minecraft scales a variable range with volume above 1.
     */
    public static SoundEvent createVariableRangeEvent(Identifier id) { return new SoundEvent(id, 16f); }
    @Override public String toString() { return location.toString(); }
}
