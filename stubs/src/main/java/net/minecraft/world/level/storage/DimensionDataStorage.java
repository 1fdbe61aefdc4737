// Stand-in for Minecraft's DimensionDataStorage: the saved data of one level, created through its type.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import org.jspecify.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionDataStorage {
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();
    /** Encoded data kept for types not yet asked for (what a save file would hold). */
    private final Map<String, Tag> saved = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T t = get(type);
        if (t == null) { t = type.constructor().get(); cache.put(type, t); }
        return t;
    }
    @SuppressWarnings("unchecked")
    public <T extends SavedData> @Nullable T get(SavedDataType<T> type) {
        SavedData d = cache.get(type);
        if (d != null) return (T) d;
        Tag raw = saved.remove(type.id().toString());
        if (raw == null || type.codec() == null) return null;
        T t = type.codec().parse(NbtOps.INSTANCE, raw).result().orElse(null);
        if (t != null) cache.put(type, t);
        return t;
    }
    public <T extends SavedData> void set(SavedDataType<T> type, T data) { cache.put(type, data); }

    /** Plumbing: encodes every dirty entry through its type's codec (as a save would) and clears the flags. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag saveAll() {
        CompoundTag out = new CompoundTag();
        saved.forEach(out::put);
        for (Map.Entry<SavedDataType<?>, SavedData> e : cache.entrySet()) {
            SavedDataType type = e.getKey();
            if (type.codec() == null) continue;
            ((com.mojang.serialization.Codec) type.codec()).encodeStart(NbtOps.INSTANCE, e.getValue()).result()
                    .ifPresent(t -> out.put(type.id().toString(), (Tag) t));
            e.getValue().setDirty(false);
        }
        return out;
    }
}
