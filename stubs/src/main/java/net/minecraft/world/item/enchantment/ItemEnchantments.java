// Stand-in for Minecraft's ItemEnchantments: the enchantments on a stack with their levels.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Identifier.CODEC, Codec.INT).xmap(ItemEnchantments::fromIds, ItemEnchantments::toIds);
    /** Keyed by the enchantment value (holders of one entry may be different objects). */
    private final Map<Enchantment, Integer> levels;

    private ItemEnchantments(Map<Enchantment, Integer> levels) { this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels)); }

    private static ItemEnchantments fromIds(Map<Identifier, Integer> ids) {
        Map<Enchantment, Integer> m = new LinkedHashMap<>();
        Registry<Enchantment> reg = Registry.of(Registries.ENCHANTMENT);
        // Minecraft's codec fails on an unknown id or a level outside 1..255. This stub skips
        // unknown ids and levels of 0 or less, and lowers levels above 255 to 255.
        ids.forEach((id, lvl) -> { Enchantment e = reg.getValue(id); if (e != null && lvl > 0) m.put(e, Math.min(lvl, 255)); });
        return new ItemEnchantments(m);
    }
    private Map<Identifier, Integer> toIds() {
        Map<Identifier, Integer> m = new LinkedHashMap<>();
        Registry<Enchantment> reg = Registry.of(Registries.ENCHANTMENT);
        levels.forEach((e, lvl) -> { Identifier id = reg.getKey(e); if (id != null) m.put(id, lvl); });
        return m;
    }

    public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment.value(), 0); }
    public ItemEnchantments withLevel(Holder<Enchantment> enchantment, int level) {
        Map<Enchantment, Integer> m = new LinkedHashMap<>(levels);
        if (level <= 0) m.remove(enchantment.value()); else m.put(enchantment.value(), Math.min(level, 255));
        return new ItemEnchantments(m);
    }
    public Set<Holder<Enchantment>> keySet() {
        Registry<Enchantment> reg = Registry.of(Registries.ENCHANTMENT);
        Set<Holder<Enchantment>> s = new java.util.LinkedHashSet<>();
        for (Enchantment e : levels.keySet()) s.add(reg.wrapAsHolder(e));
        return s;
    }
    public int size() { return levels.size(); }
    public boolean isEmpty() { return levels.isEmpty(); }
    public void addToTooltip(Consumer<Component> out) {
        Registry<Enchantment> reg = Registry.of(Registries.ENCHANTMENT);
        // Minecraft lists tooltip lines in the order given by an enchantment tag; this stub uses
        // the map's insertion order.
        levels.forEach((e, lvl) -> out.accept(Enchantment.getFullname(reg.wrapAsHolder(e), lvl)));
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments i && i.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }
    @Override public String toString() { return "ItemEnchantments" + toIds(); }
}
