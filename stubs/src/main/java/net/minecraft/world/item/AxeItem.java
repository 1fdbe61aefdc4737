// Stand-in for Minecraft's AxeItem: a axe made of a tool material (mining rule, durability and attack modifiers).
package net.minecraft.world.item;

/**
 * No log stripping on useOn, unlike Minecraft.
 */
public class AxeItem extends Item {
    public AxeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.axe(material, attackDamage, attackSpeed));
    }
}
