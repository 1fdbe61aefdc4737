// Stand-in for Minecraft's SynchedEntityData: an entity's synched values, one per accessor (ids counted per class chain).
package net.minecraft.network.syncher;

import java.util.*;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Object owner;
    private final Map<Integer, DataItem<?>> items;
    private boolean dirty;

    private SynchedEntityData(Object owner, Map<Integer, DataItem<?>> items) { this.owner = owner; this.items = items; }

    /** A new accessor for clazz: one past the last id of clazz (or of its nearest superclass with ids). */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) id = LAST_ID.get(clazz) + 1;
        else {
            int last = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass())
                if (LAST_ID.containsKey(c)) { last = LAST_ID.get(c); break; }
            id = last + 1;
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_ID.put(clazz, id);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> a) {
        DataItem<T> i = (DataItem<T>) items.get(a.id());
        if (i == null) throw new IllegalArgumentException("Data value id not defined: " + a.id() + " on " + owner);
        return i;
    }
    public boolean has(EntityDataAccessor<?> a) { return items.containsKey(a.id()); }
    public <T> T get(EntityDataAccessor<T> a) { return item(a).value; }
    public <T> void set(EntityDataAccessor<T> a, T value) { set(a, value, false); }
    public <T> void set(EntityDataAccessor<T> a, T value, boolean force) {
        DataItem<T> i = item(a);
        if (force || !Objects.equals(i.value, value)) {
            i.value = a.serializer().copy(value); i.dirty = true; dirty = true;
            notifyOwner(a);
        }
    }
    /**
     * Owners that are not a SyncedDataHolder are silently skipped here; Minecraft's owner is
     * always a SyncedDataHolder, so it is always told of the change.
     */
    private void notifyOwner(EntityDataAccessor<?> a) { if (owner instanceof SyncedDataHolder h) h.onSyncedDataUpdated(a); }
    @SuppressWarnings("unchecked")
    private <T> void assign(DataValue<T> v) {
        DataItem<T> i = (DataItem<T>) items.get(v.id());
        if (i != null) { i.value = v.value(); notifyOwner(i.accessor); }
    }

    public static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;
        boolean dirty;
        DataItem(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.initial = value; this.value = value; }
        public T getValue() { return value; }
        DataValue<T> pack() { return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value)); }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {}

    public static class Builder {
        private final Object owner;
        private final Map<Integer, DataItem<?>> items = new TreeMap<>();
        /** owner: the entity; told of changes when it is a SyncedDataHolder. */
        public Builder(Object owner) { this.owner = owner; }
        public <T> Builder define(EntityDataAccessor<T> a, T value) {
            if (items.containsKey(a.id())) throw new IllegalArgumentException("Duplicate id value for " + a.id() + "!");
            items.put(a.id(), new DataItem<>(a, value));
            return this;
        }
        /**
         * Gaps in the ids are accepted here, unlike Minecraft, whose build throws when an id of
         * the entity's class chain was never defined.
         */
        public SynchedEntityData build() { return new SynchedEntityData(owner, items); }
    }
}
