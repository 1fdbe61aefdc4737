// Stand-in for Minecraft's Items: the vanilla items the mod and the console name, registered as minecraft:<name>.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Every entry built with Item::new is a plain Item here, including ender pearls, experience
 * bottles, arrows, fire charges, leads, name tags, writable books and player heads, which
 * Minecraft builds from their own item classes. Foods such as bread, apples and golden carrots get
 * no food properties, so they cannot be eaten as they can in Minecraft.
 */
public final class Items {
    static { Block touch = Blocks.AIR; }
    /**
     * AIR is a plain Item here, while Minecraft builds it as the item form of the air block.
     */
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    // plain items
    public static final Item DIAMOND = item("diamond"), EMERALD = item("emerald"), BOOK = item("book"), PAPER = item("paper"),
        ECHO_SHARD = item("echo_shard"), AMETHYST_SHARD = item("amethyst_shard"), BREAD = item("bread"),
        EXPERIENCE_BOTTLE = register("experience_bottle", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON)),
        GLOWSTONE_DUST = item("glowstone_dust"), GOLDEN_CARROT = item("golden_carrot"), GOLD_NUGGET = item("gold_nugget"),
        RAW_IRON = item("raw_iron"), GOLD_INGOT = item("gold_ingot"), IRON_INGOT = item("iron_ingot"), COPPER_INGOT = item("copper_ingot"),
        NETHERITE_INGOT = item("netherite_ingot"), REDSTONE = item("redstone"), FEATHER = item("feather"), ROTTEN_FLESH = item("rotten_flesh"),
        FIRE_CHARGE = item("fire_charge"), STICK = item("stick"), COAL = item("coal"), LEATHER = item("leather"), BONE = item("bone"),
        STRING = item("string"), ARROW = item("arrow"), WHEAT = item("wheat"), APPLE = item("apple"), LAPIS_LAZULI = item("lapis_lazuli"),
        BLAZE_ROD = item("blaze_rod"), ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16)),
        GHAST_TEAR = item("ghast_tear"), QUARTZ = item("quartz"), WRITABLE_BOOK = register("writable_book", Item::new, new Item.Properties().stacksTo(1)),
        LEAD = item("lead"), NAME_TAG = item("name_tag"),
        NETHER_STAR = register("nether_star", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON)),
        GOLDEN_APPLE = register("golden_apple", Item::new, new Item.Properties().rarity(Rarity.RARE)),
        ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", Item::new, new Item.Properties().rarity(Rarity.EPIC)
            .component(net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)),
        TOTEM_OF_UNDYING = register("totem_of_undying", Item::new, new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)),
        PLAYER_HEAD = register("player_head", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON).useBlockDescriptionPrefix()),
        WRITTEN_BOOK = register("written_book", WrittenBookItem::new, new Item.Properties().stacksTo(16));
    // tools and weapons
    public static final Item WOODEN_SWORD = register("wooden_sword", Item::new, new Item.Properties().sword(ToolMaterial.WOOD, 3.0F, -2.4F)),
        STONE_SWORD = register("stone_sword", Item::new, new Item.Properties().sword(ToolMaterial.STONE, 3.0F, -2.4F)),
        IRON_SWORD = register("iron_sword", Item::new, new Item.Properties().sword(ToolMaterial.IRON, 3.0F, -2.4F)),
        DIAMOND_SWORD = register("diamond_sword", Item::new, new Item.Properties().sword(ToolMaterial.DIAMOND, 3.0F, -2.4F)),
        NETHERITE_SWORD = register("netherite_sword", Item::new, new Item.Properties().sword(ToolMaterial.NETHERITE, 3.0F, -2.4F).fireResistant()),
        WOODEN_PICKAXE = register("wooden_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.WOOD, 1.0F, -2.8F)),
        STONE_PICKAXE = register("stone_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.STONE, 1.0F, -2.8F)),
        IRON_PICKAXE = register("iron_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.IRON, 1.0F, -2.8F)),
        DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F)),
        NETHERITE_PICKAXE = register("netherite_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.NETHERITE, 1.0F, -2.8F).fireResistant()),
        IRON_AXE = register("iron_axe", p -> new AxeItem(ToolMaterial.IRON, 6.0F, -3.1F, p), new Item.Properties()),
        DIAMOND_AXE = register("diamond_axe", p -> new AxeItem(ToolMaterial.DIAMOND, 5.0F, -3.0F, p), new Item.Properties()),
        IRON_SHOVEL = register("iron_shovel", p -> new ShovelItem(ToolMaterial.IRON, 1.5F, -3.0F, p), new Item.Properties()),
        DIAMOND_SHOVEL = register("diamond_shovel", p -> new ShovelItem(ToolMaterial.DIAMOND, 1.5F, -3.0F, p), new Item.Properties()),
        IRON_HOE = register("iron_hoe", p -> new HoeItem(ToolMaterial.IRON, -2.0F, -1.0F, p), new Item.Properties()),
        DIAMOND_HOE = register("diamond_hoe", p -> new HoeItem(ToolMaterial.DIAMOND, -3.0F, 0.0F, p), new Item.Properties());
    // armour
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorMaterials.IRON, ArmorType.HELMET),
        IRON_CHESTPLATE = armor("iron_chestplate", ArmorMaterials.IRON, ArmorType.CHESTPLATE),
        IRON_LEGGINGS = armor("iron_leggings", ArmorMaterials.IRON, ArmorType.LEGGINGS),
        IRON_BOOTS = armor("iron_boots", ArmorMaterials.IRON, ArmorType.BOOTS),
        DIAMOND_HELMET = armor("diamond_helmet", ArmorMaterials.DIAMOND, ArmorType.HELMET),
        DIAMOND_CHESTPLATE = armor("diamond_chestplate", ArmorMaterials.DIAMOND, ArmorType.CHESTPLATE),
        DIAMOND_LEGGINGS = armor("diamond_leggings", ArmorMaterials.DIAMOND, ArmorType.LEGGINGS),
        DIAMOND_BOOTS = armor("diamond_boots", ArmorMaterials.DIAMOND, ArmorType.BOOTS),
        NETHERITE_HELMET = armor("netherite_helmet", ArmorMaterials.NETHERITE, ArmorType.HELMET),
        NETHERITE_CHESTPLATE = armor("netherite_chestplate", ArmorMaterials.NETHERITE, ArmorType.CHESTPLATE),
        NETHERITE_LEGGINGS = armor("netherite_leggings", ArmorMaterials.NETHERITE, ArmorType.LEGGINGS),
        NETHERITE_BOOTS = armor("netherite_boots", ArmorMaterials.NETHERITE, ArmorType.BOOTS);
    // block items (a plain item when the block is not there)
    public static final Item STONE = block("stone"), DIRT = block("dirt"), GRASS_BLOCK = block("grass_block"), COBBLESTONE = block("cobblestone"),
        OAK_PLANKS = block("oak_planks"), OAK_LOG = block("oak_log"), STONE_BRICKS = block("stone_bricks"),
        CHISELED_STONE_BRICKS = block("chiseled_stone_bricks"), OBSIDIAN = block("obsidian"), CRYING_OBSIDIAN = block("crying_obsidian"),
        MAGMA_BLOCK = block("magma_block"), IRON_BLOCK = block("iron_block"), GOLD_BLOCK = block("gold_block"), DIAMOND_BLOCK = block("diamond_block"),
        GLASS = block("glass"), CANDLE = block("candle"), AMETHYST_BLOCK = block("amethyst_block"), LODESTONE = block("lodestone"),
        WHITE_WOOL = block("white_wool"), SNOW_BLOCK = block("snow_block"), BOOKSHELF = block("bookshelf"), BLUE_ICE = block("blue_ice"),
        BEACON = block("beacon"), ANVIL = block("anvil"), CHEST = block("chest"), TORCH = block("torch"), SEA_LANTERN = block("sea_lantern"),
        GLOWSTONE = block("glowstone"), OAK_FENCE = block("oak_fence"), DARK_OAK_FENCE = block("dark_oak_fence"), LEVER = block("lever"),
        LADDER = block("ladder"), SAND = block("sand"), GRAVEL = block("gravel"), BEDROCK = block("bedrock"), DEEPSLATE = block("deepslate"),
        CRAFTING_TABLE = block("crafting_table"), REDSTONE_LAMP = block("redstone_lamp"), LANTERN = block("lantern"), BELL = block("bell"),
        LECTERN = block("lectern"), SPAWNER = block("spawner");

    static { registerMissingBlockItems(); }

    private Items() {}

    /** Every minecraft: block without an item gets a BlockItem (so /give and hand can name any vanilla block). */
    public static void registerMissingBlockItems() {
        // Minecraft lists every block item by hand. Here any registered minecraft: block still
        // without an item gets a BlockItem under its block id, even a block that has no item in
        // Minecraft.
        Registry<Block> blocks = Registry.of(Registries.BLOCK);
        for (Identifier id : new ArrayList<>(blocks.keySet())) {
            Block b = blocks.getValue(id);
            if (b == null || !id.getNamespace().equals("minecraft") || Item.BY_BLOCK.containsKey(b) || Registry.of(Registries.ITEM).containsKey(id)) continue;
            if (id.getPath().equals("air")) continue;
            register(id.getPath(), p -> new BlockItem(b, p), new Item.Properties().useBlockDescriptionPrefix());
        }
    }

    private static Item item(String name) { return register(name, Item::new, new Item.Properties()); }

    private static Item armor(String name, net.minecraft.world.item.equipment.ArmorMaterial m, ArmorType type) {
        return register(name, Item::new, new Item.Properties().humanoidArmor(m, type));
    }

    private static Item block(String name) {
        Block b = Registry.of(Registries.BLOCK).getValue(Identifier.withDefaultNamespace(name));
        // An unregistered block name becomes a plain Item, while each of Minecraft's block items
        // wraps its block.
        if (b == null) return register(name, Item::new, new Item.Properties().useBlockDescriptionPrefix());
        return register(name, p -> new BlockItem(b, p), new Item.Properties().useBlockDescriptionPrefix());
    }

    public static <T extends Item> T register(String name, Function<Item.Properties, T> factory, Item.Properties props) {
        Identifier id = Identifier.withDefaultNamespace(name);
        T item = factory.apply(props.setId(ResourceKey.create(Registries.ITEM, id)));
        Registry.of(Registries.ITEM).register(id, item);
        return item;
    }
}
