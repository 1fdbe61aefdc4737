// Stand-in for Minecraft's WrittenBookItem: a signed book; using it opens it (the stand-in prints its pages).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;

public class WrittenBookItem extends Item {
    public WrittenBookItem(Properties properties) { super(properties); }

    @Override
    public Component getName(ItemStack stack) {
        WrittenBookContent content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content != null && !content.title().raw().isBlank()) return Component.literal(content.title().raw());
        return super.getName(stack);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Unlike Minecraft, no item-used stat is awarded.
        openBook(player, stack);
        return InteractionResult.SUCCESS;
    }

    /** The book screen, as text: title, author and each page. */
    public static void openBook(Player player, ItemStack stack) {
        WrittenBookContent content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content == null) return;
        StringBuilder sb = new StringBuilder("[book ").append(player.getName().getString()).append("] ")
            .append(content.title().raw()).append(" by ").append(content.author());
        int n = 1;
        for (var page : content.pages()) sb.append("\n  page ").append(n++).append(": ").append(page.raw().getString());
        standin.Host.out.accept(sb.toString());
    }
}
