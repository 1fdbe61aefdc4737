/*
 * An axe item that carries a crystal affinity and always reports the AXE kind, so
 * CrystalEquipmentEffects can read both through CrystalEquipmentPiece. Its tooltip lines and glint
 * come from CrystalEquipmentTooltip, which gives Sunstone axes a glint even without enchantments.
 */
package com.alvevo.herogenesis.crystal;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class CrystalAxeItem extends AxeItem implements CrystalEquipmentPiece {
    private final CrystalAffinity affinity;

    public CrystalAxeItem(ToolMaterial material, float attackDamage, float attackSpeed,
                          Item.Properties properties, CrystalAffinity affinity) {
        // Damage and speed set the axe's normal stats. While the axe is held,
        // CrystalEquipmentEffects adds the affinity bonuses as separate player attribute
        // modifiers.
        super(material, attackDamage, attackSpeed, properties);
        this.affinity = affinity;
    }

    @Override
    public CrystalAffinity affinity() {
        return affinity;
    }

    @Override
    public CrystalEquipmentKind kind() {
        return CrystalEquipmentKind.AXE;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display, Consumer<Component> builder,
                                TooltipFlag flag) {
        CrystalEquipmentTooltip.append(stack, this, display, builder, flag);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return CrystalEquipmentTooltip.hasNaturalGlint(this, stack);
    }
}
