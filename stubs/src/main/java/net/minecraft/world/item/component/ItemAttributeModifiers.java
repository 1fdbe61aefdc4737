// Stand-in for Minecraft's ItemAttributeModifiers: the attribute modifiers an item gives in given equipment slots.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import org.jspecify.annotations.Nullable;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());
    public static final Codec<ItemAttributeModifiers> CODEC = Entry.CODEC.listOf().xmap(ItemAttributeModifiers::new, ItemAttributeModifiers::modifiers);

    /** slot null = any slot. */
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, @Nullable EquipmentSlot slot) {
        /**
         * The slot is read with EquipmentSlot.valueOf, so a slot group that Minecraft accepts,
         * such as hand or armor, throws here instead of matching several slots.
         */
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.fieldOf("type").forGetter(e -> Registry.of(Registries.ATTRIBUTE).getKey(e.attribute().value())),
                Identifier.CODEC.fieldOf("id").forGetter(e -> e.modifier().id()),
                Codec.DOUBLE.fieldOf("amount").forGetter(e -> e.modifier().amount()),
                Codec.STRING.fieldOf("operation").forGetter(e -> e.modifier().operation().name().toLowerCase(Locale.ROOT)),
                Codec.STRING.optionalFieldOf("slot", "any").forGetter(e -> e.slot() == null ? "any" : e.slot().name().toLowerCase(Locale.ROOT))
            ).apply(i, (type, id, amount, op, slot) -> {
                Registry<Attribute> reg = Registry.of(Registries.ATTRIBUTE);
                return new Entry(reg.wrapAsHolder(reg.getValue(type)),
                    new AttributeModifier(id, amount, AttributeModifier.Operation.valueOf(op.toUpperCase(Locale.ROOT))),
                    slot.equals("any") ? null : EquipmentSlot.valueOf(slot.toUpperCase(Locale.ROOT)));
            }));

        public boolean matches(EquipmentSlot s) { return slot == null || slot == s; }
    }

    public static Builder builder() { return new Builder(); }


    public void forEach(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        for (Entry e : modifiers) if (e.matches(slot)) action.accept(e.attribute(), e.modifier());
    }

    /** The attribute's value from base with this item's modifiers for the slot: adds, then multiplied-base, then multiplied-total. */
    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        double value = base, multBase = 0.0, multTotal = 1.0;
        for (Entry e : modifiers) {
            if (!e.matches(slot) || !e.attribute().value().equals(attribute.value())) continue;
            double a = e.modifier().amount();
            switch (e.modifier().operation()) {
                case ADD_VALUE -> value += a;
                case ADD_MULTIPLIED_BASE -> multBase += a;
                case ADD_MULTIPLIED_TOTAL -> multTotal *= 1.0 + a;
            }
        }
        return (value + value * multBase) * multTotal;
    }

    public void addToTooltip(Consumer<Component> out) {
        for (Entry e : modifiers) {
            Identifier id = Registry.of(Registries.ATTRIBUTE).getKey(e.attribute().value());
            double a = e.modifier().amount();
            String amount = e.modifier().operation() == AttributeModifier.Operation.ADD_VALUE ? fmt(a) : fmt(a * 100) + "%";
            String where = e.slot() == null ? "" : " (" + e.slot().name().toLowerCase(Locale.ROOT) + ")";
            out.accept(Component.literal((a >= 0 ? "+" : "") + amount + " ").append(Component.translatable("attribute.name." + (id == null ? "unknown" : id.getPath())))
                .append(where).withStyle(a >= 0 ? ChatFormatting.BLUE : ChatFormatting.RED));
        }
    }
    private static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.2f", d).replaceAll("0+$", ""); }

    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();
        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, @Nullable EquipmentSlot slot) { entries.add(new Entry(attribute, modifier, slot)); return this; }
        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries)); }
    }
}
