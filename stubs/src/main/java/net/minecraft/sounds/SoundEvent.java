// Stand-in for Minecraft's SoundEvent: a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, float range) {
    public static SoundEvent createVariableRangeEvent(Identifier id) { return new SoundEvent(id, 16f); }
    public static SoundEvent createFixedRangeEvent(Identifier id, float range) { return new SoundEvent(id, range); }
    public float getRange(float volume) { return volume > 1f ? 16f * volume : range; }
    @Override public String toString() { return location.toString(); }
}
