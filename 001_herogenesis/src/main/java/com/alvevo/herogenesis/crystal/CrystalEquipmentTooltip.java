/*
 * Builds the two tooltip lines shared by crystal items: an italic gray description keyed by the
 * item's description id plus ".desc", then a bonus line colored by affinity. The bonus key
 * combines the affinity id with a kind group; for example, a Sunstone axe uses
 * "item.herogenesis.crystal_equipment.sunstone.tool". hasNaturalGlint always gives Sunstone items
 * the enchanted glint and gives other items one only when enchanted.
 */
package com.alvevo.herogenesis.crystal;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

final class CrystalEquipmentTooltip {
    private CrystalEquipmentTooltip() {
    }

    static void append(ItemStack stack, CrystalEquipmentPiece piece,
                       TooltipDisplay display, Consumer<Component> builder,
                       TooltipFlag flag) {
        builder.accept(Component.translatable(stack.getItem().getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        // All armor shares one group, sword and pickaxe each get their own, and axe, shovel and
        // hoe share "tool".
        String group = piece.kind().isArmor() ? "armor"
                : piece.kind() == CrystalEquipmentKind.SWORD ? "sword"
                : piece.kind() == CrystalEquipmentKind.PICKAXE ? "pickaxe"
                : "tool";
        MutableComponent bonus = Component.translatable(
                "item.herogenesis.crystal_equipment." + piece.affinity().id() + "." + group);
        ChatFormatting color = switch (piece.affinity()) {
            case MOONSTONE -> ChatFormatting.AQUA;
            case SUNSTONE -> ChatFormatting.GOLD;
            case VOIDSTONE -> ChatFormatting.LIGHT_PURPLE;
        };
        builder.accept(bonus.withStyle(color));
    }

    static boolean hasNaturalGlint(CrystalEquipmentPiece piece, ItemStack stack) {
        return piece.affinity() == CrystalAffinity.SUNSTONE || stack.isEnchanted();
    }
}
