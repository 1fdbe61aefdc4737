// Stand-in for Minecraft's ValueInput: the read side of loading, over a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

import java.util.Optional;

public class ValueInput {
    private final CompoundTag tag;
    public ValueInput(CompoundTag tag) { this.tag = tag == null ? new CompoundTag() : tag; }
    /** The tag being read. */
    public CompoundTag tag() { return tag; }
    public byte getByteOr(String k, byte d) { return tag.getByteOr(k, d); }
    public short getShortOr(String k, short d) { return tag.getShortOr(k, d); }
    public int getIntOr(String k, int d) { return tag.getIntOr(k, d); }
    public long getLongOr(String k, long d) { return tag.getLongOr(k, d); }
    public float getFloatOr(String k, float d) { return tag.getFloatOr(k, d); }
    public double getDoubleOr(String k, double d) { return tag.getDoubleOr(k, d); }
    public boolean getBooleanOr(String k, boolean d) { return tag.getBooleanOr(k, d); }
    public String getStringOr(String k, String d) { return tag.getStringOr(k, d); }
    public Optional<Integer> getInt(String k) { return tag.getInt(k); }
    public Optional<Long> getLong(String k) { return tag.getLong(k); }
    public Optional<String> getString(String k) { return tag.getString(k); }
    public Optional<int[]> getIntArray(String k) { return tag.getIntArray(k); }
    public <T> Optional<T> read(String k, Codec<T> codec) { return tag.read(k, codec); }
    public Optional<ValueInput> child(String k) { return tag.getCompound(k).map(ValueInput::new); }
    public boolean contains(String k) { return tag.contains(k); }
    public Iterable<String> keySet() { return tag.keySet(); }
}
