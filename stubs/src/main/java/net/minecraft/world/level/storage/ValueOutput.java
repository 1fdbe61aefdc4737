// Stand-in for Minecraft's ValueOutput: the write side of saving, over a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import org.jspecify.annotations.Nullable;

public class ValueOutput {
    private final CompoundTag tag;
    public ValueOutput(CompoundTag tag) { this.tag = tag; }
    public ValueOutput() { this(new CompoundTag()); }
    /** The tag being written. */
    public CompoundTag tag() { return tag; }
    public void putByte(String k, byte v) { tag.putByte(k, v); }
    public void putShort(String k, short v) { tag.putShort(k, v); }
    public void putInt(String k, int v) { tag.putInt(k, v); }
    public void putLong(String k, long v) { tag.putLong(k, v); }
    public void putFloat(String k, float v) { tag.putFloat(k, v); }
    public void putDouble(String k, double v) { tag.putDouble(k, v); }
    public void putBoolean(String k, boolean v) { tag.putBoolean(k, v); }
    public void putString(String k, String v) { tag.putString(k, v); }
    public void putIntArray(String k, int[] v) { tag.putIntArray(k, v); }
    public <T> void store(String k, Codec<T> codec, T value) { tag.store(k, codec, value); }
    public <T> void storeNullable(String k, Codec<T> codec, @Nullable T value) { if (value != null) store(k, codec, value); }
    public ValueOutput child(String k) { CompoundTag c = new CompoundTag(); tag.put(k, c); return new ValueOutput(c); }
    public void discard(String k) { tag.remove(k); }
    public boolean isEmpty() { return tag.isEmpty(); }
}
