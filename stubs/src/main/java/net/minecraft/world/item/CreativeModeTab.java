// Stand-in for Minecraft's CreativeModeTab: a titled, ordered list of items built from its generator plus Forge's contents event.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceKey<CreativeModeTab>> tabsBefore, tabsAfter;
    private List<ItemStack> displayItems = List.of();
    private ItemStack iconItemStack;

    private CreativeModeTab(Builder b) {
        displayName = b.title; iconGenerator = b.icon; displayItemsGenerator = b.generator;
        tabsBefore = List.copyOf(b.before); tabsAfter = List.copyOf(b.after);
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }
    public boolean contains(ItemStack stack) { return displayItems.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack)); }

    public ResourceKey<CreativeModeTab> getKey() {
        Identifier id = Registry.of(Registries.CREATIVE_MODE_TAB).getKey(this);
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, id == null ? Identifier.withDefaultNamespace("unregistered") : id);
    }

    /** Runs the tab's generator, then fires BuildCreativeModeTabContentsEvent so listeners can add items. */
    public List<ItemStack> buildContents(ItemDisplayParameters params) {
        List<ItemStack> items = new ArrayList<>();
        displayItemsGenerator.accept(params, (stack, visibility) -> {
            // Unlike Minecraft, which rejects a stack whose count is not one and the same stack
            // added twice, only an empty stack throws here, and visibility is ignored, so every
            // stack counts for this tab.
            if (stack.isEmpty()) throw new IllegalArgumentException("empty stack in creative tab " + getKey().identifier());
            items.add(stack);
        });
        BuildCreativeModeTabContentsEvent.BUS.post(new BuildCreativeModeTabContentsEvent(getKey(), items));
        displayItems = List.copyOf(items);
        return displayItems;
    }
    public List<ItemStack> buildContents() { return buildContents(new ItemDisplayParameters(true)); }

    public record ItemDisplayParameters(boolean hasPermissions) {}

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);
        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void accept(ItemLike item) { accept(new ItemStack(item)); }
        default void accept(ItemLike item, TabVisibility visibility) { accept(new ItemStack(item), visibility); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }

    public static class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator = (p, o) -> {};
        private final List<ResourceKey<CreativeModeTab>> before = new ArrayList<>(), after = new ArrayList<>();

        public Builder title(Component c) { title = c; return this; }
        public Builder icon(Supplier<ItemStack> s) { icon = s; return this; }
        public Builder displayItems(DisplayItemsGenerator g) { generator = g; return this; }
        @SafeVarargs public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... keys) { before.addAll(List.of(keys)); return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
