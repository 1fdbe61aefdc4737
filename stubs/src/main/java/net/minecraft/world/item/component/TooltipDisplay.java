// Stand-in for Minecraft's TooltipDisplay: whether a tooltip is hidden and which components it leaves out.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.SequencedSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public record TooltipDisplay(boolean hideTooltip, SequencedSet<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, new LinkedHashSet<>());
    public static final Codec<TooltipDisplay> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("hide_tooltip", false).forGetter(TooltipDisplay::hideTooltip),
            Identifier.CODEC.listOf().optionalFieldOf("hidden_components", List.of()).forGetter(TooltipDisplay::hiddenIds)
        ).apply(i, TooltipDisplay::fromIds));

    private static TooltipDisplay fromIds(boolean hide, List<Identifier> ids) {
        Registry<DataComponentType<?>> reg = Registry.of(Registries.DATA_COMPONENT_TYPE);
        SequencedSet<DataComponentType<?>> set = new LinkedHashSet<>();
        // Ids with no registered component are dropped without notice here, while Minecraft's
        // codec fails to decode them.
        ids.stream().map(reg::getValue).filter(Objects::nonNull).forEach(set::add);
        return new TooltipDisplay(hide, set);
    }
    private List<Identifier> hiddenIds() {
        Registry<DataComponentType<?>> reg = Registry.of(Registries.DATA_COMPONENT_TYPE);
        return hiddenComponents.stream().map(reg::getKey).filter(Objects::nonNull).toList();
    }

    public boolean shows(DataComponentType<?> type) { return !hideTooltip && !hiddenComponents.contains(type); }
}
