// Stand-in for Minecraft's CreativeModeTabs: the vanilla tab keys and tabs, registered as minecraft:<name>.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = tab("building_blocks", Items.STONE, Items.STONE, Items.COBBLESTONE, Items.STONE_BRICKS, Items.CHISELED_STONE_BRICKS, Items.OAK_PLANKS, Items.OAK_LOG, Items.OBSIDIAN, Items.IRON_BLOCK, Items.GOLD_BLOCK, Items.DIAMOND_BLOCK, Items.AMETHYST_BLOCK);
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = tab("natural_blocks", Items.GRASS_BLOCK, Items.GRASS_BLOCK, Items.DIRT, Items.SAND, Items.GRAVEL, Items.DEEPSLATE, Items.MAGMA_BLOCK, Items.SNOW_BLOCK, Items.BLUE_ICE, Items.CRYING_OBSIDIAN);
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = tab("functional_blocks", Items.CHEST, Items.CHEST, Items.CRAFTING_TABLE, Items.TORCH, Items.LANTERN, Items.SEA_LANTERN, Items.GLOWSTONE, Items.LODESTONE, Items.BEACON, Items.ANVIL, Items.BELL, Items.LECTERN, Items.BOOKSHELF, Items.LADDER, Items.CANDLE);
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = tab("redstone_blocks", Items.REDSTONE, Items.REDSTONE, Items.LEVER, Items.REDSTONE_LAMP);
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = tab("tools_and_utilities", Items.DIAMOND_PICKAXE, Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.IRON_SHOVEL, Items.DIAMOND_SHOVEL, Items.IRON_HOE, Items.DIAMOND_HOE, Items.LEAD, Items.NAME_TAG, Items.WRITABLE_BOOK);
    public static final ResourceKey<CreativeModeTab> COMBAT = tab("combat", Items.NETHERITE_SWORD, Items.WOODEN_SWORD, Items.STONE_SWORD, Items.IRON_SWORD, Items.DIAMOND_SWORD, Items.NETHERITE_SWORD, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS, Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS, Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS, Items.ARROW, Items.TOTEM_OF_UNDYING);
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = tab("food_and_drinks", Items.GOLDEN_APPLE, Items.APPLE, Items.BREAD, Items.GOLDEN_CARROT, Items.GOLDEN_APPLE, Items.ENCHANTED_GOLDEN_APPLE);
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = tab("ingredients", Items.IRON_INGOT, Items.COAL, Items.RAW_IRON, Items.IRON_INGOT, Items.COPPER_INGOT, Items.GOLD_NUGGET, Items.GOLD_INGOT, Items.NETHERITE_INGOT, Items.EMERALD, Items.DIAMOND, Items.LAPIS_LAZULI, Items.QUARTZ, Items.AMETHYST_SHARD, Items.ECHO_SHARD, Items.STICK, Items.STRING, Items.FEATHER, Items.LEATHER, Items.PAPER, Items.BOOK, Items.BONE, Items.BLAZE_ROD, Items.GHAST_TEAR, Items.NETHER_STAR, Items.ROTTEN_FLESH, Items.FIRE_CHARGE, Items.GLOWSTONE_DUST, Items.EXPERIENCE_BOTTLE, Items.ENDER_PEARL, Items.WHEAT);
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = tab("spawn_eggs", Items.BOOK);
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = tab("op_blocks", Items.SPAWNER, Items.SPAWNER);
    /**
     * Unlike Minecraft, which also registers search, inventory and hotbar as tabs, these three are
     * only keys with no registered tab.
     */
    public static final ResourceKey<CreativeModeTab> SEARCH = key("search");
    public static final ResourceKey<CreativeModeTab> INVENTORY = key("inventory");
    public static final ResourceKey<CreativeModeTab> HOTBAR = key("hotbar");

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> key(String name) { return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name)); }

    private static ResourceKey<CreativeModeTab> tab(String name, ItemLike icon, ItemLike... items) {
        ResourceKey<CreativeModeTab> key = key(name);
        Registry.of(Registries.CREATIVE_MODE_TAB).register(key.identifier(), CreativeModeTab.builder()
            .title(Component.translatable("itemGroup." + name)).icon(() -> new ItemStack(icon))
            .displayItems((p, out) -> { for (ItemLike i : items) out.accept(i); }).build());
        return key;
    }

    /** Every registered tab (vanilla and mod) with its contents built, in registry order. */
    public static List<CreativeModeTab> allTabs() {
        Registry<CreativeModeTab> reg = Registry.of(Registries.CREATIVE_MODE_TAB);
        List<CreativeModeTab> tabs = new ArrayList<>();
        for (Identifier id : reg.keySet()) tabs.add(reg.getValue(id));
        return tabs;
    }

}
