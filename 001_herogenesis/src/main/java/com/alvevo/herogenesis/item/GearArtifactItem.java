/*
 * An item that carries a gear type, an availability label, attribute bonuses and traits, all fixed
 * at construction. GearArtifactService turns the bonuses into attribute modifiers,
 * GearArtifactEffects reads the traits, and the tooltip lists both. Construction rejects an
 * artifact that has neither bonuses nor traits, and Bonus rejects near-zero amounts.
 */
package com.alvevo.herogenesis.item;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class GearArtifactItem extends Item {
    private final GearArtifactType gearType;
    private final GearArtifactAvailability availability;
    /**
     * Both lists are unmodifiable; List.copyOf and List.of throw on null elements.
     */
    private final List<Bonus> bonuses;
    private final List<GearArtifactTrait> traits;

    public record Bonus(GearArtifactStat stat, double amount, AttributeModifier.Operation operation) {
        public Bonus {
            // Any magnitude under 1e-7 counts as zero, while negative amounts above that pass.
            if (Math.abs(amount) < 0.0000001D) {
                throw new IllegalArgumentException("Gear artifact bonuses cannot be zero");
            }
        }
    }

    public GearArtifactItem(Properties properties, GearArtifactType gearType,
                            GearArtifactAvailability availability, List<Bonus> bonuses,
                            GearArtifactTrait... traits) {
        super(properties);
        this.gearType = gearType;
        this.availability = availability;
        this.bonuses = List.copyOf(bonuses);
        this.traits = List.of(traits);
        // The check runs on the stored copies, so a caller's later change to its list cannot empty
        // them.
        if (this.bonuses.isEmpty() && this.traits.isEmpty()) {
            throw new IllegalArgumentException("A gear artifact needs at least one bonus or trait");
        }
    }

    public GearArtifactType gearType() {
        return gearType;
    }

    public List<Bonus> bonuses() {
        return bonuses;
    }

    public List<GearArtifactTrait> traits() {
        return traits;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        builder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        builder.accept(Component.translatable("item.herogenesis.gear_artifact.type",
                        Component.translatable(gearType.translationKey()))
                .withStyle(ChatFormatting.DARK_AQUA));
        // WIP_BOSS_DROP is shown in gold, LEGENDARY_WORLD_RELIC in light purple, and every other
        // value in dark green.
        builder.accept(Component.translatable(availability.translationKey())
                .withStyle(availability == GearArtifactAvailability.WIP_BOSS_DROP ? ChatFormatting.GOLD
                        : availability == GearArtifactAvailability.LEGENDARY_WORLD_RELIC
                        ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.DARK_GREEN));
        // One line per bonus, in list order, followed by one line per trait.
        for (Bonus bonus : bonuses) {
            String amount = formatAmount(bonus);
            builder.accept(Component.translatable("item.herogenesis.gear_artifact.bonus", amount,
                            Component.translatable(bonus.stat().translationKey()))
                    .withStyle(ChatFormatting.AQUA));
        }
        for (GearArtifactTrait trait : traits) {
            builder.accept(Component.translatable(trait.translationKey()).withStyle(ChatFormatting.AQUA));
        }
        builder.accept(Component.translatable("item.herogenesis.gear_artifact.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    private static String formatAmount(Bonus bonus) {
        // Bonuses using ADD_MULTIPLIED_TOTAL are shown as a percentage, and knockback resistance
        // is shown as one whatever its operation.
        boolean percent = bonus.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                || bonus.stat() == GearArtifactStat.KNOCKBACK_RESISTANCE;
        double display = percent ? bonus.amount() * 100.0 : bonus.amount();
        // For example, knockback resistance 0.5 becomes 50.0, then "50", then "+50%". A flat armor
        // bonus of 2.0 becomes "2", then "+2".
        String number = BigDecimal.valueOf(display).stripTrailingZeros().toPlainString();
        return "+" + number + (percent ? "%" : "");
    }
}
