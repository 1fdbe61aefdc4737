// Stand-in for Minecraft's ShovelItem: a shovel made of a tool material (mining rule, durability and attack modifiers).
package net.minecraft.world.item;

/**
 * Unlike Minecraft's shovel, this has no useOn, so it never turns grass into path.
 */
public class ShovelItem extends Item {
    public ShovelItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.shovel(material, attackDamage, attackSpeed));
    }
}
