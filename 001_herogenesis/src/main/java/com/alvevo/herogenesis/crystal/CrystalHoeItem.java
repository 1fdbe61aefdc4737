/*
 * Makes a hoe that also acts as a crystal equipment piece: it keeps the affinity given at
 * construction and reports its kind as a hoe. It passes itself to CrystalEquipmentTooltip for both
 * the tooltip lines and the enchantment-glint decision, so that helper can read the affinity and
 * kind.
 */
package com.alvevo.herogenesis.crystal;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class CrystalHoeItem extends HoeItem implements CrystalEquipmentPiece {
	/**
	 * Set once per registered hoe; CrystalOres passes one affinity for each of its three hoes.
	 */
	private final CrystalAffinity affinity;

	public CrystalHoeItem(ToolMaterial material, float attackDamage, float attackSpeed,
			Item.Properties properties, CrystalAffinity affinity) {
		super(material, attackDamage, attackSpeed, properties);
		this.affinity = affinity;
	}

	@Override
	public CrystalAffinity affinity() {
		return affinity;
	}

	@Override
	public CrystalEquipmentKind kind() {
		return CrystalEquipmentKind.HOE;
	}

	public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
			Consumer<Component> consumer, TooltipFlag flag) {
		CrystalEquipmentTooltip.append(stack, this, display, consumer, flag);
	}

	@Override
	public boolean isFoil(ItemStack stack) {
		return CrystalEquipmentTooltip.hasNaturalGlint(this, stack);
	}
}
