/*
 * Gear artifact bound to a legendary relic id. It passes the LEGENDARY_WORLD_RELIC availability to
 * the gear artifact constructor and always renders with the enchantment glint. It appends
 * world-unique and relocation notices after the parent's tooltip lines.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.legendary.LegendaryRelic;
import com.alvevo.herogenesis.legendary.LegendaryRelicId;
import com.alvevo.herogenesis.legendary.LegendaryRelicKind;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class LegendaryGearArtifactItem extends GearArtifactItem implements LegendaryRelic {
    private final LegendaryRelicId relicId;

    public LegendaryGearArtifactItem(
        Properties properties,
        LegendaryRelicId relicId,
        GearArtifactType gearType,
        List<Bonus> bonuses,
        GearArtifactTrait... traits
    ) {
        super(properties, gearType, GearArtifactAvailability.LEGENDARY_WORLD_RELIC, bonuses, traits);
        // Only relic ids of kind GEAR are accepted, so a mismatched id throws as soon as the item
        // is constructed.
        if (relicId.kind() != LegendaryRelicKind.GEAR) {
            throw new IllegalArgumentException(relicId + " is not a gear artifact");
        }
        this.relicId = relicId;
    }

    @Override
    public LegendaryRelicId legendaryRelicId() {
        return this.relicId;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        TooltipContext context,
        TooltipDisplay display,
        Consumer<Component> builder,
        TooltipFlag flag
    ) {
        // The parent's lines come first, so the legendary notices always close the tooltip.
        super.appendHoverText(stack, context, display, builder, flag);
        builder.accept(Component.translatable("item.herogenesis.legendary.world_unique")
            .withStyle(ChatFormatting.LIGHT_PURPLE));
        builder.accept(Component.translatable("item.herogenesis.legendary.relocation")
            .withStyle(ChatFormatting.DARK_GRAY));
    }
}
