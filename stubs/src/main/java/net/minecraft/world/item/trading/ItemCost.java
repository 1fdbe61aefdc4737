// Stand-in for Minecraft's ItemCost: an item and count a trade asks for.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class ItemCost {
    public static final Codec<ItemCost> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("id").forGetter(c -> c.item.getId()),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemCost::count)
        ).apply(i, (id, n) -> new ItemCost(Registry.of(Registries.ITEM).getValue(id), n)));
    private final Item item;
    private final int count;

    public ItemCost(ItemLike item) { this(item, 1); }
    public ItemCost(ItemLike item, int count) { this.item = item.asItem(); this.count = count; }
    public ItemCost(Holder<Item> item, int count) { this(item.value(), count); }

    public Holder<Item> item() { return item.builtInRegistryHolder(); }
    public Item getItem() { return item; }
    public int count() { return count; }
    public ItemStack itemStack() { return new ItemStack(item, count); }
    /**
     * Only the item is compared here; Minecraft's ItemCost also requires the stack to match the
     * cost's component predicate.
     */
    public boolean test(ItemStack stack) { return stack.is(item); }
    public ItemCost withCount(int n) { return new ItemCost(item, n); }

    @Override public String toString() { return count + " " + item; }
}
