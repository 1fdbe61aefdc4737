// Stand-in for Minecraft's CompoundTag: a map from names to NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import org.jetbrains.annotations.Nullable;

public class CompoundTag implements Tag {
    /** Writes the compound into any format and reads any map-shaped value back as a compound. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag tag) { return DataResult.success(NbtOps.INSTANCE.convertTo(ops, tag)); }
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T in) {
            Tag t = ops.convertTo(NbtOps.INSTANCE, in);
            return t instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound tag: " + t);
        }
    };

    private final Map<String, Tag> tags;

    /**
     * Keeps keys in insertion order, so keySet, write and toString follow that order; Minecraft
     * backs a compound with a HashMap, whose order is not defined.
     */
    public CompoundTag() { this.tags = new LinkedHashMap<>(); }
    public CompoundTag(Map<String, Tag> tags) { this.tags = new LinkedHashMap<>(tags); }

    @Nullable public Tag put(String key, Tag value) {
        if (value == null) throw new NullPointerException("Null value for " + key);
        return tags.put(key, value);
    }
    public void putByte(String k, byte v) { tags.put(k, ByteTag.valueOf(v)); }
    public void putShort(String k, short v) { tags.put(k, ShortTag.valueOf(v)); }
    public void putInt(String k, int v) { tags.put(k, IntTag.valueOf(v)); }
    public void putLong(String k, long v) { tags.put(k, LongTag.valueOf(v)); }
    public void putFloat(String k, float v) { tags.put(k, FloatTag.valueOf(v)); }
    public void putDouble(String k, double v) { tags.put(k, DoubleTag.valueOf(v)); }
    public void putString(String k, String v) { tags.put(k, StringTag.valueOf(v)); }
    public void putBoolean(String k, boolean v) { tags.put(k, ByteTag.valueOf(v)); }
    public void putIntArray(String k, int[] v) { tags.put(k, new IntArrayTag(v)); }

    @Nullable public Tag get(String k) { return tags.get(k); }
    public boolean contains(String k) { return tags.containsKey(k); }
    public Set<String> keySet() { return tags.keySet(); }
    public Set<Map.Entry<String, Tag>> entrySet() { return tags.entrySet(); }
    public Collection<Tag> values() { return tags.values(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    @Nullable public Tag remove(String k) { return tags.remove(k); }

    private <T> Optional<T> opt(String k, Function<Tag, Optional<T>> f) {
        Tag t = tags.get(k);
        return t == null ? Optional.empty() : f.apply(t);
    }
    public Optional<Byte> getByte(String k) { return opt(k, Tag::asByte); }
    public Optional<Short> getShort(String k) { return opt(k, Tag::asShort); }
    public Optional<Integer> getInt(String k) { return opt(k, Tag::asInt); }
    public Optional<Long> getLong(String k) { return opt(k, Tag::asLong); }
    public Optional<Float> getFloat(String k) { return opt(k, Tag::asFloat); }
    public Optional<Double> getDouble(String k) { return opt(k, Tag::asDouble); }
    public Optional<Boolean> getBoolean(String k) { return opt(k, Tag::asBoolean); }
    public Optional<String> getString(String k) { return opt(k, Tag::asString); }
    public Optional<CompoundTag> getCompound(String k) { return opt(k, Tag::asCompound); }
    public Optional<ListTag> getList(String k) { return opt(k, Tag::asList); }
    public Optional<int[]> getIntArray(String k) { return tags.get(k) instanceof IntArrayTag t ? Optional.of(t.getAsIntArray()) : Optional.empty(); }

    public byte getByteOr(String k, byte d) { return getByte(k).orElse(d); }
    public short getShortOr(String k, short d) { return getShort(k).orElse(d); }
    public int getIntOr(String k, int d) { return getInt(k).orElse(d); }
    public long getLongOr(String k, long d) { return getLong(k).orElse(d); }
    public float getFloatOr(String k, float d) { return getFloat(k).orElse(d); }
    public double getDoubleOr(String k, double d) { return getDouble(k).orElse(d); }
    public boolean getBooleanOr(String k, boolean d) { return getBoolean(k).orElse(d); }
    public String getStringOr(String k, String d) { return getString(k).orElse(d); }
    public CompoundTag getCompoundOrEmpty(String k) { return getCompound(k).orElseGet(CompoundTag::new); }
    public ListTag getListOrEmpty(String k) { return getList(k).orElseGet(ListTag::new); }

    /** Encodes a value with a codec into this compound under the key (skipped when encoding fails). */
    public <T> void store(String k, Codec<T> codec, T value) { store(k, codec, NbtOps.INSTANCE, value); }
    public <T> void store(String k, Codec<T> codec, DynamicOps<Tag> ops, T value) {
        codec.encodeStart(ops, value).result().ifPresent(t -> tags.put(k, t));
    }
    public <T> void storeNullable(String k, Codec<T> codec, @Nullable T value) { if (value != null) store(k, codec, value); }
    public <T> Optional<T> read(String k, Codec<T> codec) { return read(k, codec, NbtOps.INSTANCE); }
    public <T> Optional<T> read(String k, Codec<T> codec, DynamicOps<Tag> ops) {
        Tag t = tags.get(k);
        return t == null ? Optional.empty() : codec.parse(ops, t).result();
    }

    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag oc && tags.get(e.getKey()) instanceof CompoundTag mine) mine.merge(oc);
            else tags.put(e.getKey(), e.getValue().copy());
        }
        return this;
    }

    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public Optional<CompoundTag> asCompound() { return Optional.of(this); }
    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }
    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
