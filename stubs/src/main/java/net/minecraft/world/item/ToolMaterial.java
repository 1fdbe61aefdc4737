// Stand-in for Minecraft's ToolMaterial: durability, mining speed, damage bonus, enchantability and tags of a tool tier.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
                           int enchantmentValue, TagKey<Item> repairItems) {
    public static final ToolMaterial WOOD = new ToolMaterial(blocks("incorrect_for_wooden_tool"), 59, 2.0F, 0.0F, 15, items("wooden_tool_materials"));
    public static final ToolMaterial STONE = new ToolMaterial(blocks("incorrect_for_stone_tool"), 131, 4.0F, 1.0F, 5, items("stone_tool_materials"));
    public static final ToolMaterial IRON = new ToolMaterial(blocks("incorrect_for_iron_tool"), 250, 6.0F, 2.0F, 14, items("iron_tool_materials"));
    public static final ToolMaterial DIAMOND = new ToolMaterial(blocks("incorrect_for_diamond_tool"), 1561, 8.0F, 3.0F, 10, items("diamond_tool_materials"));
    public static final ToolMaterial GOLD = new ToolMaterial(blocks("incorrect_for_gold_tool"), 32, 12.0F, 0.0F, 22, items("gold_tool_materials"));
    public static final ToolMaterial NETHERITE = new ToolMaterial(blocks("incorrect_for_netherite_tool"), 2031, 9.0F, 4.0F, 15, items("netherite_tool_materials"));

    private static TagKey<Block> blocks(String p) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(p)); }
    private static TagKey<Item> items(String p) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(p)); }

    /** Tool properties: durability, repair, enchantability, mining rule and attack modifiers. */
    public Item.Properties applyToolProperties(Item.Properties props, TagKey<Block> mineable, float attackDamage, float attackSpeed) {
        return applyCommon(props).tool(this, mineable, false).weaponAttributes(attackDamage + attackDamageBonus, attackSpeed);
    }

    public Item.Properties applySwordProperties(Item.Properties props, float attackDamage, float attackSpeed) {
        return applyCommon(props).tool(this, null, true).weaponAttributes(attackDamage + attackDamageBonus, attackSpeed);
    }

    private Item.Properties applyCommon(Item.Properties props) {
        return props.durability(durability).repairable(repairItems).enchantable(enchantmentValue);
    }
}
