// Stand-in for Minecraft's AttributeMap: a living entity's attribute instances, made from its supplier.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import org.jspecify.annotations.Nullable;

import java.util.*;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();
    private final Set<AttributeInstance> dirty = new LinkedHashSet<>();

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }
    public @Nullable AttributeInstance getInstance(Holder<Attribute> a) {
        return instances.computeIfAbsent(a, k -> supplier.createInstance(dirty::add, k));
    }
    public boolean hasAttribute(Holder<Attribute> a) { return instances.get(a) != null || supplier.hasAttribute(a); }
    /**
     * Reading a value creates and caches the instance here; Minecraft's getValue only looks up an
     * existing instance, else reads the supplier.
     */
    public double getValue(Holder<Attribute> a) { AttributeInstance i = getInstance(a); return i != null ? i.getValue() : supplier.getValue(a); }
    public double getBaseValue(Holder<Attribute> a) { AttributeInstance i = getInstance(a); return i != null ? i.getBaseValue() : supplier.getBaseValue(a); }
}
