// Stand-in for Minecraft's AttributeSupplier: the default base values of an entity type's attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import org.jspecify.annotations.Nullable;

import java.util.*;
import java.util.function.Consumer;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> bases;

    AttributeSupplier(Map<Holder<Attribute>, Double> bases) { this.bases = Map.copyOf(bases); }
    public static Builder builder() { return new Builder(); }
    public boolean hasAttribute(Holder<Attribute> a) { return bases.containsKey(a); }
    public double getBaseValue(Holder<Attribute> a) {
        Double v = bases.get(a);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + a.getRegisteredName());
        return v;
    }
    /**
     * Returns the raw base here, with no clamp to the attribute's range, while Minecraft's
     * supplier gives its instance's sanitized value.
     */
    public double getValue(Holder<Attribute> a) { return getBaseValue(a); }
    public Set<Holder<Attribute>> attributes() { return bases.keySet(); }
    public @Nullable AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Holder<Attribute> a) {
        Double v = bases.get(a);
        if (v == null) return null;
        AttributeInstance i = new AttributeInstance(a, onDirty);
        i.setBaseValue(v);
        return i;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> bases = new LinkedHashMap<>();
        public Builder() {}
        public Builder(AttributeSupplier from) { bases.putAll(from.bases); }
        public Builder add(Holder<Attribute> a) { bases.put(a, a.value().getDefaultValue()); return this; }
        public Builder add(Holder<Attribute> a, double value) { bases.put(a, value); return this; }
        public Builder combine(Builder other) { bases.putAll(other.bases); return this; }
        public boolean hasAttribute(Holder<Attribute> a) { return bases.containsKey(a); }
        /**
         * The builder stays editable after build here; Minecraft's builder throws on changes made
         * after building.
         */
        public AttributeSupplier build() { return new AttributeSupplier(bases); }
    }
}
