// Stand-in for Minecraft's ListTag: an ordered list of NBT tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() { this.list = new ArrayList<>(); }
    public ListTag(List<Tag> tags) { this.list = new ArrayList<>(tags); }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    public Optional<CompoundTag> getCompound(int i) { return i >= 0 && i < size() ? get(i).asCompound() : Optional.empty(); }
    public CompoundTag getCompoundOrEmpty(int i) { return getCompound(i).orElseGet(CompoundTag::new); }
    public Optional<ListTag> getList(int i) { return i >= 0 && i < size() ? get(i).asList() : Optional.empty(); }
    public ListTag getListOrEmpty(int i) { return getList(i).orElseGet(ListTag::new); }
    public Optional<String> getString(int i) { return i >= 0 && i < size() ? get(i).asString() : Optional.empty(); }
    public String getStringOr(int i, String def) { return getString(i).orElse(def); }
    public Optional<Integer> getInt(int i) { return i >= 0 && i < size() ? get(i).asInt() : Optional.empty(); }
    public int getIntOr(int i, int def) { return getInt(i).orElse(def); }
    public Optional<Long> getLong(int i) { return i >= 0 && i < size() ? get(i).asLong() : Optional.empty(); }
    public long getLongOr(int i, long def) { return getLong(i).orElse(def); }
    public Optional<Double> getDouble(int i) { return i >= 0 && i < size() ? get(i).asDouble() : Optional.empty(); }
    public double getDoubleOr(int i, double def) { return getDouble(i).orElse(def); }
    public Optional<Float> getFloat(int i) { return i >= 0 && i < size() ? get(i).asFloat() : Optional.empty(); }
    public float getFloatOr(int i, float def) { return getFloat(i).orElse(def); }

    @Override public byte getId() { return TAG_LIST; }
    @Override public Optional<ListTag> asList() { return Optional.of(this); }
    @Override public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.add(t.copy());
        return c;
    }
    /** Stand-in binary form: count, then each element with its own type id (lists may mix types). */
    @Override public void write(DataOutput out) throws IOException {
        // Minecraft's format writes one element type id and then the count, not a count and then
        // an id per element, so lists written here do not match vanilla's layout.
        out.writeInt(list.size());
        for (Tag t : list) { out.writeByte(t.getId()); t.write(out); }
    }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i > 0 ? "," : "").append(list.get(i));
        return sb.append(']').toString();
    }
}
