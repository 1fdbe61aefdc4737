/*
 * Fills a MerchantOffers with trades for two merchant kinds: fixed offers first, then a few drawn
 * at random, without repeats, from pools. buy builds offers that pay emeralds for an item. sell
 * builds offers that take emeralds plus a second item and give a result. Pool entries are
 * suppliers, so only the drawn offers are ever built, and each call makes a fresh draw from the
 * RandomSource passed in.
 */
package com.alvevo.herogenesis.entity;

import com.alvevo.herogenesis.item.HeroItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ItemLike;

public final class MerchantStock {
    private MerchantStock() {
    }

    /**
     * Three fixed sells, then 2 of 6 buy offers, 2 of 6 artifacts, 1 of 3 rare items and 1 of 2
     * rings. Every pool is at least as large as its draw, so the result is nine offers.
     */
    public static void populatePowerMerchant(MerchantOffers offers, RandomSource random) {
        // The sell arguments are the emerald count, the second item and its count, the result and
        // its count, and the use limit. Here 10 emeralds plus 1 book give one manual, tradable 3
        // times.
        offers.add(sell(Items.EMERALD, 10, Items.BOOK, 1, HeroItems.TRAINING_MANUAL.get(), 1, 3));
        offers.add(sell(Items.EMERALD, 18, Items.AMETHYST_BLOCK, 1, HeroItems.POWER_CRYSTAL.get(), 1, 2));
        offers.add(sell(Items.EMERALD, 12, Items.BOOK, 1, HeroItems.PURIFICATION_MANUAL.get(), 1, 2));

        // The buy arguments are the item, how many the player hands over, the emeralds paid and
        // the use limit. For example, 4 lightning essence earn 6 emeralds, up to 8 times.
        List<Supplier<MerchantOffer>> buying = List.of(
                () -> buy(HeroItems.LIGHTNING_ESSENCE.get(), 4, 6, 8),
                () -> buy(HeroItems.EMBER_FANG.get(), 4, 6, 8),
                () -> buy(HeroItems.FROST_SHARD.get(), 5, 5, 8),
                () -> buy(HeroItems.RESONANT_CRYSTAL.get(), 3, 8, 6),
                () -> buy(HeroItems.GALE_SCALE.get(), 3, 9, 6),
                () -> buy(HeroItems.MIMIC_TOOTH.get(), 4, 8, 6));
        addRandom(offers, buying, 2, random);

        List<Supplier<MerchantOffer>> artifacts = List.of(
                () -> sell(Items.EMERALD, 26, HeroItems.EMBER_FANG.get(), 4, HeroItems.PHOENIX_FEATHER.get(), 1, 1),
                () -> sell(Items.EMERALD, 30, HeroItems.LIGHTNING_ESSENCE.get(), 4, HeroItems.ANGEL_WING.get(), 1, 1),
                () -> sell(Items.EMERALD, 28, HeroItems.RESONANT_CRYSTAL.get(), 2, HeroItems.STORM_CRYSTAL_SHARD.get(), 1, 1),
                () -> sell(Items.EMERALD, 28, HeroItems.EMBER_FANG.get(), 4, HeroItems.LIVING_EMBER.get(), 1, 1),
                () -> sell(Items.EMERALD, 22, HeroItems.LIGHTNING_ESSENCE.get(), 3, HeroItems.AWAKENING_MANUAL.get(), 1, 1),
                () -> sell(Items.EMERALD, 24, HeroItems.RESONANT_CRYSTAL.get(), 2, HeroItems.BINDING_MANUAL.get(), 1, 1));
        addRandom(offers, artifacts, 2, random);

        List<Supplier<MerchantOffer>> rare = List.of(
                () -> sell(Items.EMERALD, 52, HeroItems.EARTH_CORE.get(), 1, HeroItems.DRAGON_HEART.get(), 1, 1),
                () -> sell(Items.EMERALD, 54, HeroItems.RESONANT_CRYSTAL.get(), 4, HeroItems.GRAVITY_STONE.get(), 1, 1),
                () -> sell(Items.EMERALD, 60, Items.ECHO_SHARD, 4, HeroItems.TIME_FRAGMENT.get(), 1, 1));
        addRandom(offers, rare, 1, random);

        List<Supplier<MerchantOffer>> masterworkRings = List.of(
                () -> sell(Items.EMERALD, 64, HeroItems.RESONANT_CRYSTAL.get(), 12,
                        HeroItems.PRISM_CONVERGENCE_RING.get(), 1, 1),
                () -> sell(Items.EMERALD, 64, HeroItems.VOID_RESIDUE.get(), 12,
                        HeroItems.CHRONOWEAVE_RING.get(), 1, 1));
        addRandom(offers, masterworkRings, 1, random);
    }

    /**
     * Three fixed offers plus 4 of the 7 contraband offers, seven offers in all.
     */
    public static void populateBlackMarket(MerchantOffers offers, RandomSource random) {
        offers.add(buy(HeroItems.VOID_RESIDUE.get(), 3, 12, 6));
        offers.add(sell(Items.EMERALD, 20, HeroItems.VOID_RESIDUE.get(), 2, HeroItems.PACT_SIGIL.get(), 1, 2));
        offers.add(sell(Items.EMERALD, 32, HeroItems.VOID_RESIDUE.get(), 4, HeroItems.BLOOD_TITHE_MANUAL.get(), 1, 1));

        List<Supplier<MerchantOffer>> contraband = List.of(
                () -> sell(Items.EMERALD, 64, HeroItems.VOID_RESIDUE.get(), 8, HeroItems.VOID_EYE.get(), 1, 1),
                () -> sell(Items.EMERALD, 48, Items.ECHO_SHARD, 4, HeroItems.TIME_FRAGMENT.get(), 1, 1),
                () -> sell(Items.EMERALD, 48, HeroItems.EARTH_CORE.get(), 1, HeroItems.GRAVITY_STONE.get(), 1, 1),
                () -> sell(Items.EMERALD, 48, HeroItems.EARTH_CORE.get(), 1, HeroItems.DRAGON_HEART.get(), 1, 1),
                () -> sell(Items.EMERALD, 40, HeroItems.MIMIC_TOOTH.get(), 4, Items.TOTEM_OF_UNDYING, 1, 1),
                () -> sell(Items.EMERALD, 64, HeroItems.EARTH_CORE.get(), 2, Items.ENCHANTED_GOLDEN_APPLE, 1, 1),
                () -> sell(Items.EMERALD, 18, HeroItems.VOID_RESIDUE.get(), 1, HeroItems.CONTRABAND_LEDGER.get(), 1, 1));
        addRandom(offers, contraband, 4, random);
    }

    /**
     * Every buy offer grants 8 merchant XP per use and has a 0.05 price multiplier.
     */
    private static MerchantOffer buy(ItemLike input, int inputCount, int emeralds, int maxUses) {
        return new MerchantOffer(new ItemCost(input, inputCount), new ItemStack(Items.EMERALD, emeralds), maxUses, 8, 0.05F);
    }

    /**
     * Two-input trade that grants 12 merchant XP per use and has a 0.05 price multiplier.
     */
    private static MerchantOffer sell(ItemLike first, int firstCount, ItemLike second, int secondCount,
            ItemLike result, int resultCount, int maxUses) {
        return new MerchantOffer(new ItemCost(first, firstCount),
                Optional.of(new ItemCost(second, secondCount)),
                new ItemStack(result.asItem(), resultCount), maxUses, 12, 0.05F);
    }

    /**
     * Draws from a mutable copy, because the pools are built with List.of, which rejects remove.
     * Removing each pick means no entry repeats. If count exceeds the pool size, the loop stops
     * once the copy is empty. For example, with a pool of 3 and a count of 1, nextInt(3) picks
     * index 0, 1 or 2.
     */
    private static void addRandom(MerchantOffers offers, List<Supplier<MerchantOffer>> pool, int count,
            RandomSource random) {
        List<Supplier<MerchantOffer>> remaining = new ArrayList<>(pool);
        for (int i = 0; i < count && !remaining.isEmpty(); i++) {
            // Only the chosen supplier is invoked, so only that offer is constructed.
            offers.add(remaining.remove(random.nextInt(remaining.size())).get());
        }
    }
}
