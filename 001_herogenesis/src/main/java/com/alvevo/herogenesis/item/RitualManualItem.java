/*
 * Written book that also triggers one ritual. A plain use on a block opens it like a book through
 * the parent's use. A secondary (sneak) use on the server resolves the ritual in RitualRegistry
 * and passes the clicked position and held stack to RitualService.activate, which decides between
 * CONSUME and FAIL. The static content helper builds book pages from numbered translation keys,
 * and the tooltip adds a hint plus an optional work-in-progress line.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.ritual.RitualDefinition;
import com.alvevo.herogenesis.ritual.RitualRegistry;
import com.alvevo.herogenesis.ritual.RitualService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.context.UseOnContext;

public final class RitualManualItem extends WrittenBookItem {
    private final Identifier ritualId;
    private final boolean workInProgress;

    public RitualManualItem(Properties properties, String ritualId, boolean workInProgress) {
        super(properties);
        // The constructor argument is only a path; the namespace is always herogenesis.
        this.ritualId = Identifier.fromNamespaceAndPath("herogenesis", ritualId);
        this.workInProgress = workInProgress;
    }

    /**
     * Adds one translatable page per key prefix+n for n from 1 to pageCount. For example, a count
     * of 3 gives prefix1, prefix2 and prefix3, and a count of 0 or less gives no pages. The author
     * and generation are fixed.
     */
    public static WrittenBookContent content(String title, String pageKeyPrefix, int pageCount) {
        List<Filterable<Component>> pages = new ArrayList<>();
        for (int page = 1; page <= pageCount; page++) {
            pages.add(Filterable.passThrough(Component.translatable(pageKeyPrefix + page)));
        }
        return new WrittenBookContent(
            Filterable.passThrough(title),
            "The First Archivist",
            0,
            pages,
            true
        );
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Without a player there is nobody to show the book to or to activate the ritual for, so
        // the click is passed on.
        if (context.getPlayer() == null) {
            return InteractionResult.PASS;
        }
        // A click without secondary use behaves the same as using the book in the air.
        if (!context.isSecondaryUseActive()) {
            return super.use(context.getLevel(), context.getPlayer(), context.getHand());
        }
        // The client reports SUCCESS right away; the lookup and activation run only on the server.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.getLevel() instanceof ServerLevel level)
            || !(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.FAIL;
        }
        RitualDefinition ritual = RitualRegistry.get(this.ritualId);
        // A ritual id with no registered definition tells the player in red and fails.
        if (ritual == null) {
            player.sendSystemMessage(
                Component.translatable("ritual.herogenesis.definition_missing")
                    .withStyle(ChatFormatting.RED)
            );
            return InteractionResult.FAIL;
        }
        // The held stack is passed along with the ritual, and the boolean result maps to CONSUME
        // on success and FAIL otherwise.
        return RitualService.activate(player, level, context.getClickedPos(), ritual, context.getItemInHand())
            ? InteractionResult.CONSUME
            : InteractionResult.FAIL;
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        TooltipContext context,
        TooltipDisplay display,
        Consumer<Component> builder,
        TooltipFlag flag
    ) {
        builder.accept(Component.translatable(getDescriptionId() + ".desc")
            .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        builder.accept(Component.translatable("item.herogenesis.ritual_manual.hint")
            .withStyle(ChatFormatting.AQUA));
        // The bold extra line appears only for manuals constructed with workInProgress set.
        if (this.workInProgress) {
            builder.accept(Component.translatable("item.herogenesis.ritual_manual.wip")
                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
        }
    }
}
