// Stand-in for Minecraft's MerchantOffer: one trade (costs, result, uses, price adjustments, xp).
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    /**
     * Unlike Minecraft's codec, this one neither writes nor reads rewardExp or the special price,
     * so a decoded offer has rewardExp true and a special price difference of 0.
     */
    public static final Codec<MerchantOffer> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemCost.CODEC.fieldOf("buy").forGetter(o -> o.baseCostA),
            ItemCost.CODEC.optionalFieldOf("buyB").forGetter(o -> o.costB),
            ItemStack.CODEC.fieldOf("sell").forGetter(o -> o.result),
            Codec.INT.optionalFieldOf("uses", 0).forGetter(o -> o.uses),
            Codec.INT.optionalFieldOf("maxUses", 4).forGetter(o -> o.maxUses),
            Codec.INT.optionalFieldOf("xp", 1).forGetter(o -> o.xp),
            Codec.FLOAT.optionalFieldOf("priceMultiplier", 0.0F).forGetter(o -> o.priceMultiplier),
            Codec.INT.optionalFieldOf("demand", 0).forGetter(o -> o.demand)
        ).apply(i, MerchantOffer::new));

    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private boolean rewardExp = true;
    /**
     * No method in this stub changes specialPriceDiff or demand after construction; Minecraft
     * changes them through its special-price and demand updates.
     */
    private int specialPriceDiff;
    private int demand;
    private final float priceMultiplier;
    private final int xp;

    public MerchantOffer(ItemCost costA, ItemStack result, int maxUses, int xp, float priceMultiplier) { this(costA, Optional.empty(), result, maxUses, xp, priceMultiplier); }
    public MerchantOffer(ItemCost costA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp, float priceMultiplier) { this(costA, costB, result, 0, maxUses, xp, priceMultiplier, 0); }
    public MerchantOffer(ItemCost costA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier, int demand) {
        this.baseCostA = costA; this.costB = costB; this.result = result; this.uses = uses; this.maxUses = maxUses;
        this.xp = xp; this.priceMultiplier = priceMultiplier; this.demand = demand;
    }

    /** Cost A adjusted by demand and the special price difference, kept within 1..max stack size. */
    public ItemStack getCostA() { return baseCostA.itemStack().copyWithCount(costACount()); }
    private int costACount() {
        int base = baseCostA.count();
        int demandDiff = Math.max(0, Mth.floor(base * demand * priceMultiplier));
        return Mth.clamp(base + demandDiff + specialPriceDiff, 1, baseCostA.itemStack().getMaxStackSize());
    }
    public ItemStack getCostB() { return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY); }
    public ItemCost getItemCostA() { return baseCostA; }
    public Optional<ItemCost> getItemCostB() { return costB; }
    public ItemStack getResult() { return result; }
    public ItemStack assemble() { return result.copy(); }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public void increaseUses() { uses++; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public int getXp() { return xp; }

    /** True when the two payment stacks cover this offer's costs. */
    public boolean satisfiedBy(ItemStack a, ItemStack b) {
        if (!baseCostA.test(a) || a.getCount() < costACount()) return false;
        return costB.isEmpty() ? b.isEmpty() : costB.get().test(b) && b.getCount() >= costB.get().count();
    }

    /** Removes the costs from the payment stacks; false (and nothing taken) when they do not cover them. */
    public boolean take(ItemStack a, ItemStack b) {
        if (!satisfiedBy(a, b)) return false;
        a.shrink(costACount());
        costB.ifPresent(c -> b.shrink(c.count()));
        return true;
    }

    public MerchantOffer copy() {
        MerchantOffer o = new MerchantOffer(baseCostA, costB, result.copy(), uses, maxUses, xp, priceMultiplier, demand);
        o.specialPriceDiff = specialPriceDiff; o.rewardExp = rewardExp;
        return o;
    }

    @Override public String toString() {
        return getCostA().getCount() + " " + getCostA().getItem() + costB.map(c -> " + " + c).orElse("") + " -> " + result + " (" + uses + "/" + maxUses + ")";
    }
}
