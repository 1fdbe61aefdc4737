// Stand-in for Minecraft's ItemLore: extra tooltip lines kept on an item stack.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());
    /** Lines are saved as their plain text. */
    public static final Codec<ItemLore> CODEC = Codec.STRING.listOf().xmap(
        l -> new ItemLore(l.stream().map(s -> (Component) Component.literal(s)).toList()),
        lore -> lore.lines().stream().map(Component::getString).toList());

    public ItemLore withLineAdded(Component line) { List<Component> l = new ArrayList<>(lines); l.add(line); return new ItemLore(List.copyOf(l)); }
}
