/*
 * Vanilla shovel that carries a fixed CrystalAffinity and reports the SHOVEL kind, so shared
 * crystal-equipment code can treat it like the other pieces. Tooltip lines and glint are not
 * worked out here; both go to CrystalEquipmentTooltip with this item as the piece.
 */
package com.alvevo.herogenesis.crystal;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A crystal shovel: a vanilla shovel of the given material,
 * plus the shared {@link CrystalEquipmentPiece} affinity behaviour.
 */
public final class CrystalShovelItem extends ShovelItem implements CrystalEquipmentPiece {

	private final CrystalAffinity affinity;

	/**
	 * Material, damage and speed go straight to ShovelItem; the affinity is set once per item, so
	 * every stack of it shares it.
	 */
	public CrystalShovelItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties props, CrystalAffinity affinity) {
		super(material, attackDamage, attackSpeed, props);
		this.affinity = affinity;
	}

	@Override
	public CrystalAffinity affinity() {
		return affinity;
	}

	@Override
	public CrystalEquipmentKind kind() {
		return CrystalEquipmentKind.SHOVEL;
	}

	public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
		CrystalEquipmentTooltip.append(stack, this, display, builder, tooltipFlag);
	}

	@Override
	public boolean isFoil(ItemStack stack) {
		// Replaces the default foil rule; CrystalEquipmentTooltip.hasNaturalGlint alone decides
		// whether the stack shines.
		return CrystalEquipmentTooltip.hasNaturalGlint(this, stack);
	}
}
