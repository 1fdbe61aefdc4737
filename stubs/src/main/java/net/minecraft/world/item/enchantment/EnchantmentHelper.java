// Stand-in for Minecraft's EnchantmentHelper: reads and edits enchantment levels on stacks and worn equipment.
package net.minecraft.world.item.enchantment;

import java.util.function.UnaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) { return stack.getEnchantments().getLevel(enchantment); }

    /** Highest level of the enchantment over everything the entity holds or wears. */
    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        int best = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) best = Math.max(best, getItemEnchantmentLevel(enchantment, entity.getItemBySlot(slot)));
        return best;
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) { return stack.getEnchantments(); }

    public static void updateEnchantments(ItemStack stack, UnaryOperator<ItemEnchantments> f) {
        ItemEnchantments next = f.apply(stack.getEnchantments());
        stack.set(DataComponents.ENCHANTMENTS, next);
    }

    public static boolean hasAnyEnchantments(ItemStack stack) { return stack.isEnchanted(); }
}
