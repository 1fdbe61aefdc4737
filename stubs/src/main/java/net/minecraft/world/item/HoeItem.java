// Stand-in for Minecraft's HoeItem: a hoe made of a tool material (mining rule, durability and attack modifiers).
package net.minecraft.world.item;

/**
 * No tilling here: useOn passes, unlike Minecraft's hoe.
 */
public class HoeItem extends Item {
    public HoeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.hoe(material, attackDamage, attackSpeed));
    }
}
