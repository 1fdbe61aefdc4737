/*
 * Declares the blocks, items, tags and materials of the three crystal families and queues them for
 * registration under the herogenesis namespace. Static initializers run top to bottom: each ore,
 * block item, material item and equipment piece goes to a deferred register as a supplier, while
 * tool and armor materials are built at once from the repair tags. register must then be called
 * with the mod's bus group so the registers attach and the creative-tab listener is added. The
 * suppliers run only later, when registration fires. equipment(...) gives each family's nine
 * pieces in a fixed order that the creative tab also uses.
 */
package com.alvevo.herogenesis.crystal;

import com.alvevo.herogenesis.item.HeroItems;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CrystalOres {
	/**
	 * Both registers must stay above the RegistryObject fields, because those fields call BLOCKS
	 * and ITEMS while the class initializes; declared later, they would still be null at that
	 * moment.
	 */
	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "herogenesis");
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "herogenesis");

	/**
	 * Tint passed to CrystalOreBlock, one per affinity; the stone and deepslate ores of an
	 * affinity share it.
	 */
	private static final int MOONSTONE_COLOR = 0xCFE9FF;
	private static final int SUNSTONE_COLOR = 0xFFC24D;
	private static final int VOIDSTONE_COLOR = 0xB06CFF;

	/**
	 * After the color come the light level, the experience range, the map color and the deepslate
	 * flag. For example, moonstone ore glows at 6 with an experience range of 2 to 5, while
	 * voidstone glows at 5 with 3 to 7 and has no deepslate variant.
	 */
	public static final RegistryObject<Block> MOONSTONE_ORE = ore("moonstone_ore", MOONSTONE_COLOR, 6,
			UniformInt.of(2, 5), MapColor.COLOR_LIGHT_BLUE, false);
	public static final RegistryObject<Block> DEEPSLATE_MOONSTONE_ORE = ore("deepslate_moonstone_ore", MOONSTONE_COLOR,
			6, UniformInt.of(2, 5), MapColor.COLOR_LIGHT_BLUE, true);
	public static final RegistryObject<Block> SUNSTONE_ORE = ore("sunstone_ore", SUNSTONE_COLOR, 9,
			UniformInt.of(2, 5), MapColor.COLOR_ORANGE, false);
	public static final RegistryObject<Block> DEEPSLATE_SUNSTONE_ORE = ore("deepslate_sunstone_ore", SUNSTONE_COLOR, 9,
			UniformInt.of(2, 5), MapColor.COLOR_ORANGE, true);
	public static final RegistryObject<Block> VOIDSTONE_ORE = ore("voidstone_ore", VOIDSTONE_COLOR, 5,
			UniformInt.of(3, 7), MapColor.COLOR_PURPLE, false);

	/**
	 * Each block item reuses its block's id and holds the block's RegistryObject, which is looked
	 * up only when the item's supplier runs.
	 */
	public static final RegistryObject<Item> MOONSTONE_ORE_ITEM = blockItem("moonstone_ore", MOONSTONE_ORE);
	public static final RegistryObject<Item> DEEPSLATE_MOONSTONE_ORE_ITEM = blockItem("deepslate_moonstone_ore", DEEPSLATE_MOONSTONE_ORE);
	public static final RegistryObject<Item> SUNSTONE_ORE_ITEM = blockItem("sunstone_ore", SUNSTONE_ORE);
	public static final RegistryObject<Item> DEEPSLATE_SUNSTONE_ORE_ITEM = blockItem("deepslate_sunstone_ore", DEEPSLATE_SUNSTONE_ORE);
	public static final RegistryObject<Item> VOIDSTONE_ORE_ITEM = blockItem("voidstone_ore", VOIDSTONE_ORE);

	/**
	 * The boolean marks raw forms, which picks the tooltip hint in CrystalMaterialItem; raw forms
	 * are uncommon and ingots rare.
	 */
	public static final RegistryObject<Item> RAW_MOONSTONE = gem("raw_moonstone", Rarity.UNCOMMON, true);
	public static final RegistryObject<Item> MOONSTONE_INGOT = gem("moonstone_ingot", Rarity.RARE, false);
	public static final RegistryObject<Item> RAW_SUNSTONE = gem("raw_sunstone", Rarity.UNCOMMON, true);
	public static final RegistryObject<Item> SUNSTONE_INGOT = gem("sunstone_ingot", Rarity.RARE, false);
	public static final RegistryObject<Item> RAW_VOIDSTONE = gem("raw_voidstone", Rarity.UNCOMMON, true);
	public static final RegistryObject<Item> VOIDSTONE_INGOT = gem("voidstone_ingot", Rarity.RARE, false);

	/**
	 * These must stay above the tool and armor materials, which read them while the class
	 * initializes.
	 */
	public static final TagKey<Item> MOONSTONE_REPAIRS = repairTag("moonstone_repair_materials");
	public static final TagKey<Item> SUNSTONE_REPAIRS = repairTag("sunstone_repair_materials");
	public static final TagKey<Item> VOIDSTONE_REPAIRS = repairTag("voidstone_repair_materials");

	/**
	 * The arguments are the tag of blocks this tier cannot mine, durability, mining speed, attack
	 * damage bonus, enchantability and repair tag. Moonstone and sunstone share diamond's 1561
	 * durability and block tag; voidstone uses 2031 and the netherite tag.
	 */
	public static final ToolMaterial MOONSTONE_TOOL_MATERIAL = new ToolMaterial(
			BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1561, 8.0F, 3.0F, 10, MOONSTONE_REPAIRS);
	public static final ToolMaterial SUNSTONE_TOOL_MATERIAL = new ToolMaterial(
			BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1561, 6.0F, 2.0F, 14, SUNSTONE_REPAIRS);
	public static final ToolMaterial VOIDSTONE_TOOL_MATERIAL = new ToolMaterial(
			BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2031, 9.0F, 4.0F, 15, VOIDSTONE_REPAIRS);

	/**
	 * After the affinity come durability, defense per armor type, enchantability, toughness,
	 * knockback resistance and repair tag. A full moonstone set gives 3+6+8+3 = 20 defense;
	 * voidstone gives 3+7+9+3 = 22, with toughness 4 and knockback resistance 0.15.
	 */
	public static final ArmorMaterial MOONSTONE_ARMOR_MATERIAL = armorMaterial(CrystalAffinity.MOONSTONE, 33,
			Map.of(ArmorType.BOOTS, 3, ArmorType.LEGGINGS, 6, ArmorType.CHESTPLATE, 8, ArmorType.HELMET, 3),
			10, 2.0F, 0.0F, MOONSTONE_REPAIRS);
	public static final ArmorMaterial SUNSTONE_ARMOR_MATERIAL = armorMaterial(CrystalAffinity.SUNSTONE, 33,
			Map.of(ArmorType.BOOTS, 2, ArmorType.LEGGINGS, 5, ArmorType.CHESTPLATE, 6, ArmorType.HELMET, 2),
			9, 0.0F, 0.0F, SUNSTONE_REPAIRS);
	public static final ArmorMaterial VOIDSTONE_ARMOR_MATERIAL = armorMaterial(CrystalAffinity.VOIDSTONE, 45,
			Map.of(ArmorType.BOOTS, 3, ArmorType.LEGGINGS, 7, ArmorType.CHESTPLATE, 9, ArmorType.HELMET, 3),
			18, 4.0F, 0.15F, VOIDSTONE_REPAIRS);

	/**
	 * The last argument makes the item fire resistant; only the voidstone pieces set it.
	 */
	public static final RegistryObject<Item> MOONSTONE_HELMET = armor("moonstone_helmet", CrystalAffinity.MOONSTONE,
			CrystalEquipmentKind.HELMET, MOONSTONE_ARMOR_MATERIAL, false);
	public static final RegistryObject<Item> MOONSTONE_CHESTPLATE = armor("moonstone_chestplate", CrystalAffinity.MOONSTONE,
			CrystalEquipmentKind.CHESTPLATE, MOONSTONE_ARMOR_MATERIAL, false);
	public static final RegistryObject<Item> MOONSTONE_LEGGINGS = armor("moonstone_leggings", CrystalAffinity.MOONSTONE,
			CrystalEquipmentKind.LEGGINGS, MOONSTONE_ARMOR_MATERIAL, false);
	public static final RegistryObject<Item> MOONSTONE_BOOTS = armor("moonstone_boots", CrystalAffinity.MOONSTONE,
			CrystalEquipmentKind.BOOTS, MOONSTONE_ARMOR_MATERIAL, false);
	public static final RegistryObject<Item> MOONSTONE_SWORD = sword("moonstone_sword", CrystalAffinity.MOONSTONE,
			MOONSTONE_TOOL_MATERIAL, false);
	public static final RegistryObject<Item> MOONSTONE_PICKAXE = pickaxe("moonstone_pickaxe", CrystalAffinity.MOONSTONE,
			MOONSTONE_TOOL_MATERIAL, false);
	/**
	 * Axes and hoes take damage and speed per affinity, unlike swords, pickaxes and shovels, whose
	 * values are fixed in their helpers below.
	 */
	public static final RegistryObject<Item> MOONSTONE_AXE = axe("moonstone_axe", CrystalAffinity.MOONSTONE,
			MOONSTONE_TOOL_MATERIAL, 5.0F, -3.0F, false);
	public static final RegistryObject<Item> MOONSTONE_SHOVEL = shovel("moonstone_shovel", CrystalAffinity.MOONSTONE,
			MOONSTONE_TOOL_MATERIAL, false);
	public static final RegistryObject<Item> MOONSTONE_HOE = hoe("moonstone_hoe", CrystalAffinity.MOONSTONE,
			MOONSTONE_TOOL_MATERIAL, -3.0F, 0.0F, false);

	public static final RegistryObject<Item> SUNSTONE_HELMET = armor("sunstone_helmet", CrystalAffinity.SUNSTONE,
			CrystalEquipmentKind.HELMET, SUNSTONE_ARMOR_MATERIAL, false);
	public static final RegistryObject<Item> SUNSTONE_CHESTPLATE = armor("sunstone_chestplate", CrystalAffinity.SUNSTONE,
			CrystalEquipmentKind.CHESTPLATE, SUNSTONE_ARMOR_MATERIAL, false);
	public static final RegistryObject<Item> SUNSTONE_LEGGINGS = armor("sunstone_leggings", CrystalAffinity.SUNSTONE,
			CrystalEquipmentKind.LEGGINGS, SUNSTONE_ARMOR_MATERIAL, false);
	public static final RegistryObject<Item> SUNSTONE_BOOTS = armor("sunstone_boots", CrystalAffinity.SUNSTONE,
			CrystalEquipmentKind.BOOTS, SUNSTONE_ARMOR_MATERIAL, false);
	public static final RegistryObject<Item> SUNSTONE_SWORD = sword("sunstone_sword", CrystalAffinity.SUNSTONE,
			SUNSTONE_TOOL_MATERIAL, false);
	public static final RegistryObject<Item> SUNSTONE_PICKAXE = pickaxe("sunstone_pickaxe", CrystalAffinity.SUNSTONE,
			SUNSTONE_TOOL_MATERIAL, false);
	/**
	 * The sunstone axe trades speed for damage: 6.0 at -3.1, against 5.0 at -3.0 for the other two
	 * affinities.
	 */
	public static final RegistryObject<Item> SUNSTONE_AXE = axe("sunstone_axe", CrystalAffinity.SUNSTONE,
			SUNSTONE_TOOL_MATERIAL, 6.0F, -3.1F, false);
	public static final RegistryObject<Item> SUNSTONE_SHOVEL = shovel("sunstone_shovel", CrystalAffinity.SUNSTONE,
			SUNSTONE_TOOL_MATERIAL, false);
	public static final RegistryObject<Item> SUNSTONE_HOE = hoe("sunstone_hoe", CrystalAffinity.SUNSTONE,
			SUNSTONE_TOOL_MATERIAL, -2.0F, -1.0F, false);

	public static final RegistryObject<Item> VOIDSTONE_HELMET = armor("voidstone_helmet", CrystalAffinity.VOIDSTONE,
			CrystalEquipmentKind.HELMET, VOIDSTONE_ARMOR_MATERIAL, true);
	public static final RegistryObject<Item> VOIDSTONE_CHESTPLATE = armor("voidstone_chestplate", CrystalAffinity.VOIDSTONE,
			CrystalEquipmentKind.CHESTPLATE, VOIDSTONE_ARMOR_MATERIAL, true);
	public static final RegistryObject<Item> VOIDSTONE_LEGGINGS = armor("voidstone_leggings", CrystalAffinity.VOIDSTONE,
			CrystalEquipmentKind.LEGGINGS, VOIDSTONE_ARMOR_MATERIAL, true);
	public static final RegistryObject<Item> VOIDSTONE_BOOTS = armor("voidstone_boots", CrystalAffinity.VOIDSTONE,
			CrystalEquipmentKind.BOOTS, VOIDSTONE_ARMOR_MATERIAL, true);
	public static final RegistryObject<Item> VOIDSTONE_SWORD = sword("voidstone_sword", CrystalAffinity.VOIDSTONE,
			VOIDSTONE_TOOL_MATERIAL, true);
	public static final RegistryObject<Item> VOIDSTONE_PICKAXE = pickaxe("voidstone_pickaxe", CrystalAffinity.VOIDSTONE,
			VOIDSTONE_TOOL_MATERIAL, true);
	public static final RegistryObject<Item> VOIDSTONE_AXE = axe("voidstone_axe", CrystalAffinity.VOIDSTONE,
			VOIDSTONE_TOOL_MATERIAL, 5.0F, -3.0F, true);
	public static final RegistryObject<Item> VOIDSTONE_SHOVEL = shovel("voidstone_shovel", CrystalAffinity.VOIDSTONE,
			VOIDSTONE_TOOL_MATERIAL, true);
	public static final RegistryObject<Item> VOIDSTONE_HOE = hoe("voidstone_hoe", CrystalAffinity.VOIDSTONE,
			VOIDSTONE_TOOL_MATERIAL, -4.0F, 0.0F, true);

	private CrystalOres() {
	}

	/**
	 * Call once with the mod's bus group. Both deferred registers attach to that group, while the
	 * tab listener goes on the event's own static bus.
	 */
	public static void register(BusGroup modBusGroup) {
		BLOCKS.register(modBusGroup);
		ITEMS.register(modBusGroup);
		BuildCreativeModeTabContentsEvent.BUS.addListener(CrystalOres::addToCreativeTab);
	}

	private static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
		// This event fires for every creative tab, so any tab but the mod's own is skipped; the
		// keys are compared by reference.
		if (event.getTabKey() != HeroItems.TAB.getKey()) {
			return;
		}
		// Accept order is display order: for each affinity the raw form, the ingot, then its ores,
		// with all equipment after the materials.
		event.accept(RAW_MOONSTONE);
		event.accept(MOONSTONE_INGOT);
		event.accept(MOONSTONE_ORE_ITEM);
		event.accept(DEEPSLATE_MOONSTONE_ORE_ITEM);
		event.accept(RAW_SUNSTONE);
		event.accept(SUNSTONE_INGOT);
		event.accept(SUNSTONE_ORE_ITEM);
		event.accept(DEEPSLATE_SUNSTONE_ORE_ITEM);
		event.accept(RAW_VOIDSTONE);
		event.accept(VOIDSTONE_INGOT);
		event.accept(VOIDSTONE_ORE_ITEM);
		acceptEquipment(event, CrystalAffinity.MOONSTONE);
		acceptEquipment(event, CrystalAffinity.SUNSTONE);
		acceptEquipment(event, CrystalAffinity.VOIDSTONE);
	}

	/**
	 * The deepslate flag raises destroy time from 3.0 to 4.5 and switches the sound. Explosion
	 * resistance stays at 3.0, and the light level is the same for every block state.
	 */
	private static RegistryObject<Block> ore(String id, int color, int light, IntProvider xp, MapColor mapColor,
			boolean deepslate) {
		return BLOCKS.register(id, () -> new CrystalOreBlock(color, xp, BlockBehaviour.Properties.of()
				.setId(BLOCKS.key(id)).mapColor(mapColor).strength(deepslate ? 4.5F : 3.0F, 3.0F)
				.requiresCorrectToolForDrops().sound(deepslate ? SoundType.DEEPSLATE : SoundType.STONE)
				.lightLevel(state -> light)));
	}

	private static RegistryObject<Item> blockItem(String id, RegistryObject<Block> block) {
		// block.get() stays inside the supplier so it is only resolved when items register, after
		// Forge has registered the blocks.
		return ITEMS.register(id, () -> new CrystalOreBlockItem(block.get(),
				new Item.Properties().setId(ITEMS.key(id))));
	}

	private static RegistryObject<Item> gem(String id, Rarity rarity, boolean raw) {
		return ITEMS.register(id, () -> new CrystalMaterialItem(new Item.Properties()
				.setId(ITEMS.key(id)).rarity(rarity), raw));
	}

	private static void acceptEquipment(BuildCreativeModeTabContentsEvent event, CrystalAffinity affinity) {
		for (RegistryObject<Item> item : equipment(affinity)) {
			event.accept(item);
		}
	}

	/**
	 * Each call returns a new array from the varargs helper, with nine entries in the order
	 * helmet, chestplate, leggings, boots, sword, pickaxe, axe, shovel, hoe. The switch has no
	 * default, so a new CrystalAffinity constant will not compile until it gets a case here.
	 */
	public static RegistryObject<Item>[] equipment(CrystalAffinity affinity) {
		return switch (affinity) {
			case MOONSTONE -> array(MOONSTONE_HELMET, MOONSTONE_CHESTPLATE, MOONSTONE_LEGGINGS, MOONSTONE_BOOTS,
					MOONSTONE_SWORD, MOONSTONE_PICKAXE, MOONSTONE_AXE, MOONSTONE_SHOVEL, MOONSTONE_HOE);
			case SUNSTONE -> array(SUNSTONE_HELMET, SUNSTONE_CHESTPLATE, SUNSTONE_LEGGINGS, SUNSTONE_BOOTS,
					SUNSTONE_SWORD, SUNSTONE_PICKAXE, SUNSTONE_AXE, SUNSTONE_SHOVEL, SUNSTONE_HOE);
			case VOIDSTONE -> array(VOIDSTONE_HELMET, VOIDSTONE_CHESTPLATE, VOIDSTONE_LEGGINGS, VOIDSTONE_BOOTS,
					VOIDSTONE_SWORD, VOIDSTONE_PICKAXE, VOIDSTONE_AXE, VOIDSTONE_SHOVEL, VOIDSTONE_HOE);
		};
	}

	@SafeVarargs
	private static RegistryObject<Item>[] array(RegistryObject<Item>... items) {
		return items;
	}

	/**
	 * Armor, swords and pickaxes all become CrystalEquipmentItem, with their stats set through
	 * Item.Properties; kind.armorType() supplies the ArmorType that humanoidArmor needs.
	 */
	private static RegistryObject<Item> armor(String id, CrystalAffinity affinity, CrystalEquipmentKind kind,
			ArmorMaterial material, boolean fireResistant) {
		return ITEMS.register(id, () -> new CrystalEquipmentItem(equipmentProperties(id, fireResistant)
				.humanoidArmor(material, kind.armorType()), affinity, kind));
	}

	private static RegistryObject<Item> sword(String id, CrystalAffinity affinity, ToolMaterial material,
			boolean fireResistant) {
		// Sword stats are the same for every affinity: 3.0 attack damage and -2.4 attack speed,
		// with the material supplying its own bonus.
		return ITEMS.register(id, () -> new CrystalEquipmentItem(equipmentProperties(id, fireResistant)
				.sword(material, 3.0F, -2.4F), affinity, CrystalEquipmentKind.SWORD));
	}

	private static RegistryObject<Item> pickaxe(String id, CrystalAffinity affinity, ToolMaterial material,
			boolean fireResistant) {
		// Pickaxe stats are likewise fixed at 1.0 damage and -2.8 speed for every affinity.
		return ITEMS.register(id, () -> new CrystalEquipmentItem(equipmentProperties(id, fireResistant)
				.pickaxe(material, 1.0F, -2.8F), affinity, CrystalEquipmentKind.PICKAXE));
	}

	private static RegistryObject<Item> axe(String id, CrystalAffinity affinity, ToolMaterial material,
			float attackDamage, float attackSpeed, boolean fireResistant) {
		// Axes, shovels and hoes use their own subclasses, which take the material and stats in
		// the constructor instead of through properties.
		return ITEMS.register(id, () -> new CrystalAxeItem(material, attackDamage, attackSpeed,
				equipmentProperties(id, fireResistant), affinity));
	}

	private static RegistryObject<Item> shovel(String id, CrystalAffinity affinity, ToolMaterial material,
			boolean fireResistant) {
		// Shovel stats are fixed at 1.5 damage and -3.0 speed for every affinity.
		return ITEMS.register(id, () -> new CrystalShovelItem(material, 1.5F, -3.0F,
				equipmentProperties(id, fireResistant), affinity));
	}

	private static RegistryObject<Item> hoe(String id, CrystalAffinity affinity, ToolMaterial material,
			float attackDamage, float attackSpeed, boolean fireResistant) {
		return ITEMS.register(id, () -> new CrystalHoeItem(material, attackDamage, attackSpeed,
				equipmentProperties(id, fireResistant), affinity));
	}

	/**
	 * Shared base for every equipment piece: an id keyed by its registry name, rare rarity, and
	 * fire resistance only when asked for.
	 */
	private static Item.Properties equipmentProperties(String id, boolean fireResistant) {
		Item.Properties properties = new Item.Properties().setId(ITEMS.key(id))
				.rarity(Rarity.RARE);
		return fireResistant ? properties.fireResistant() : properties;
	}

	private static TagKey<Item> repairTag(String path) {
		// For example, moonstone_repair_materials becomes herogenesis:moonstone_repair_materials.
		return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("herogenesis", path));
	}

	private static ArmorMaterial armorMaterial(CrystalAffinity affinity, int durability,
			Map<ArmorType, Integer> defense, int enchantmentValue, float toughness, float knockback,
			TagKey<Item> repairIngredient) {
		// All pieces of one affinity share one equipment asset named by affinity.id(), so the
		// asset is chosen per affinity, not per piece. Every material uses the diamond equip
		// sound.
		ResourceKey<EquipmentAsset> asset = ResourceKey.create(EquipmentAssets.ROOT_ID,
				Identifier.fromNamespaceAndPath("herogenesis", affinity.id()));
		return new ArmorMaterial(durability, defense, enchantmentValue, SoundEvents.ARMOR_EQUIP_DIAMOND,
				toughness, knockback, repairIngredient, asset);
	}
}
