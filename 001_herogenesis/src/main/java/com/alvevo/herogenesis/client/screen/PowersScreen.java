/*
 * visiblePowers rebuilds the filtered, sorted list from ClientPowerCache on every init and every
 * frame, and both initContent and extractContent slice it with pageRows. That keeps the row
 * buttons and the drawn rows aligned as long as the cache does not change between a rebuild and a
 * draw. The filter, sort and page fields are this screen's only state. Each header button changes
 * one of them and rebuilds the widgets. Equip toggles are sent to the server and predicted
 * locally, and Details opens PowerDetailsScreen with this screen as the one to return to.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.LoadoutPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.AbilityType;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Paged, filterable list of every power the player knows. Per-row buttons open
 * the details screen or toggle loadout membership.
 */
public final class PowersScreen extends HeroScreen {
    private static final int ROWS_PER_PAGE = 5;
    /**
     * 30 px fits a name line, an info line and an XP bar, and matches the two stacked 13-px
     * buttons at y and y + 15.
     */
    private static final int ROW_HEIGHT = 30;
    private static final int ROW_BUTTON_WIDTH = 52;

    /**
     * next() cycles through the constants in declaration order and wraps back to ALL. The key is
     * the lowercased name; for example, NOT_INNATE gives "filter.herogenesis.not_innate".
     */
    private enum Filter {
        ALL, ACTIVE, PASSIVE, INNATE, NOT_INNATE;

        Filter next() {
            return values()[(ordinal() + 1) % values().length];
        }

        String translationKey() {
            return "filter.herogenesis." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The same cycle and naming scheme as Filter. Despite its name, TIER orders by
     * RankMath.powerScore, as visiblePowers shows.
     */
    private enum Sort {
        TIER, LEVEL;

        Sort next() {
            return values()[(ordinal() + 1) % values().length];
        }

        String translationKey() {
            return "sort.herogenesis." + name().toLowerCase(Locale.ROOT);
        }
    }

    private Filter filter = Filter.ALL;
    private Sort sort = Sort.TIER;
    /**
     * Zero-based page index, clamped in initContent whenever the list gets shorter.
     */
    private int page;

    public PowersScreen() {
        super(Component.translatable("screen.herogenesis.powers"));
    }

    private int rowsTop() {
        return contentTop() + 18;
    }

    private int rowTextWidth() {
        // Width left for the text and XP bar after the button column and its margins.
        return panelWidth() - ROW_BUTTON_WIDTH - 24;
    }

    @Override
    protected void initContent() {
        addRenderableWidget(Button.builder(filterLabel(), button -> {
                filter = filter.next();
                // Changing the filter resets to the first page because the row count may change.
                // Sorting keeps the page because the count stays the same.
                page = 0;
                rebuildWidgets();
            })
            .bounds(left + 8, contentTop(), 100, 14)
            .build());

        addRenderableWidget(Button.builder(sortLabel(), button -> {
                sort = sort.next();
                rebuildWidgets();
            })
            .bounds(left + 112, contentTop(), 80, 14)
            .build());

        List<PowerInstance> rows = visiblePowers();
        // Ceiling division with a minimum of one page: 11 rows gives (11 + 4) / 5 = 3 pages, and 0
        // rows still gives 1.
        int pages = Math.max(1, (rows.size() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
        page = Math.min(page, pages - 1);

        addRenderableWidget(Button.builder(Component.literal("<"), button -> {
                page = Math.max(0, page - 1);
                rebuildWidgets();
            })
            .bounds(left + panelWidth() - 58, contentTop(), 22, 14)
            .build());
        addRenderableWidget(Button.builder(Component.literal(">"), button -> {
                // pages is captured when the button is built; every page change rebuilds, so the
                // captured value stays current.
                page = Math.min(pages - 1, page + 1);
                rebuildWidgets();
            })
            .bounds(left + panelWidth() - 32, contentTop(), 22, 14)
            .build());

        int y = rowsTop();
        for (PowerInstance instance : pageRows(rows)) {
            addRowButtons(instance, y);
            y += ROW_HEIGHT;
        }
    }

    private void addRowButtons(PowerInstance instance, int y) {
        int buttonX = left + panelWidth() - ROW_BUTTON_WIDTH - 8;
        boolean equipped = ClientPowerCache.powers().isEquipped(instance.powerId());

        // Passes this instance as the previous screen, so closing the details returns here with
        // the same filter, sort and page.
        addRenderableWidget(Button.builder(Component.translatable("button.herogenesis.details"), button ->
                minecraft.gui.setScreen(new PowerDetailsScreen(instance.powerId(), this)))
            .bounds(buttonX, y, ROW_BUTTON_WIDTH, 13)
            .build());

        // equipped is fixed at build time; the rebuild after the click flips the label.
        addRenderableWidget(Button.builder(Component.translatable(equipped ? "button.herogenesis.unequip" : "button.herogenesis.equip"), button -> {
                HeroNetwork.sendToServer(new LoadoutPacket(equipped ? LoadoutPacket.Action.UNEQUIP : LoadoutPacket.Action.EQUIP, instance.powerId()));
                onLoadoutChangePredicted(instance, equipped);
                rebuildWidgets();
            })
            .bounds(buttonX, y + 15, ROW_BUTTON_WIDTH, 13)
            .build());
    }

    /** Optimistic client-side update so the button flips before the server replies. */
    private void onLoadoutChangePredicted(PowerInstance instance, boolean wasEquipped) {
        PlayerPowers powers = ClientPowerCache.powers();
        if (wasEquipped) powers.unequip(instance.powerId());
        else powers.equip(instance.powerId());
    }

    @Override
    protected void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        List<PowerInstance> rows = visiblePowers();
        // With no matching powers, only this message is drawn and the page counter is skipped.
        if (rows.isEmpty()) {
            graphics.centeredText(font, Component.translatable("screen.herogenesis.powers.none"),
                left + panelWidth() / 2, rowsTop() + 40, 0xFF9A9AA8);
            return;
        }

        int y = rowsTop();
        for (PowerInstance instance : pageRows(rows)) {
            drawRow(graphics, instance, y);
            y += ROW_HEIGHT;
        }

        int pages = Math.max(1, (rows.size() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
        // The page counter is centred to the left of the two arrow buttons; it shows page + 1
        // because the index is zero-based.
        graphics.centeredText(font, (page + 1) + "/" + pages, left + panelWidth() - 113, contentTop() + 3, 0xFF9A9AA8);
    }

    private void drawRow(GuiGraphicsExtractor graphics, PowerInstance instance, int y) {
        PowerDefinition definition = instance.definition();
        int x = left + 10;

        String name = definition != null
            ? Component.translatable(definition.translationKey()).getString()
            : instance.powerId().getPath();
        if (instance.isInnate()) name += " ★";
        int nameColor = definition != null ? definition.tier().argb() : 0xFFFFFFFF;
        graphics.text(font, name, x, y, nameColor, false);

        // "?" stands in for the tier when the power has no definition in the cache.
        String tier = definition != null ? definition.tier().displayName() : "?";
        String info = "[" + tier + "]  Lv." + instance.level() + "/" + instance.maxLevel() + "  "
            + Component.translatable("screen.herogenesis.powers.rank").getString() + " "
            + RankMath.powerRank(instance).displayName() + "  "
            + Component.translatable(instance.mastery().translationKey()).getString() + "  "
            + abilityTypeSummary(definition);
        graphics.text(font, info, x, y + 9, 0xFF9A9AA8, false);

        // Same full-at-max rule as the details screen: the bar is forced to 1.0 and labelled maxed
        // instead of dividing by xpToNextLevel.
        double fraction = instance.level() >= instance.maxLevel() ? 1.0 : instance.xp() / instance.xpToNextLevel();
        String label = instance.level() >= instance.maxLevel()
            ? Component.translatable("screen.herogenesis.powers.maxed").getString()
            : String.format(Locale.ROOT, "%.0f / %.0f XP", instance.xp(), instance.xpToNextLevel());
        drawProgressBar(graphics, x, y + 19, rowTextWidth() - 4, fraction, 0xFF3D8A3D, label);
    }

    /**
     * Uses the "both" key only when active and passive abilities are both present. Any other case,
     * including an empty ability list, gets the active key unless there is a passive ability.
     */
    private String abilityTypeSummary(PowerDefinition definition) {
        if (definition == null) return "";
        boolean hasActive = definition.abilities().stream().anyMatch(ab -> ab.type() == AbilityType.ACTIVE);
        boolean hasPassive = definition.abilities().stream().anyMatch(ab -> ab.type() == AbilityType.PASSIVE);
        if (hasActive && hasPassive) return Component.translatable("ability_type.herogenesis.both").getString();
        return Component.translatable(hasPassive ? "ability_type.herogenesis.passive" : "ability_type.herogenesis.active").getString();
    }

    private List<PowerInstance> visiblePowers() {
        // Both orders are highest first. Stream.sorted is stable, so ties keep the order of
        // powers().
        return ClientPowerCache.powers().powers().stream()
            .filter(this::matchesFilter)
            .sorted(sort == Sort.TIER
                ? Comparator.comparingDouble(RankMath::powerScore).reversed()
                : Comparator.comparingInt(PowerInstance::level).reversed())
            .toList();
    }

    private boolean matchesFilter(PowerInstance instance) {
        PowerDefinition definition = instance.definition();
        // A power without a definition passes only ALL, INNATE and NOT_INNATE.
        return switch (filter) {
            case ALL -> true;
            case ACTIVE -> definition != null && definition.abilities().stream().anyMatch(ab -> ab.type() == AbilityType.ACTIVE);
            case PASSIVE -> definition != null && definition.abilities().stream().anyMatch(ab -> ab.type() == AbilityType.PASSIVE);
            case INNATE -> instance.isInnate();
            case NOT_INNATE -> !instance.isInnate();
        };
    }

    private List<PowerInstance> pageRows(List<PowerInstance> rows) {
        // Both bounds are clamped, so a stale page index gives an empty slice instead of throwing.
        // Example: 7 rows on page 1 gives subList(5, 7).
        int from = page * ROWS_PER_PAGE;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + ROWS_PER_PAGE, rows.size()));
    }

    private Component filterLabel() {
        return Component.translatable("button.herogenesis.filter").append(": ").append(Component.translatable(filter.translationKey()));
    }

    private Component sortLabel() {
        return Component.translatable("button.herogenesis.sort").append(": ").append(Component.translatable(sort.translationKey()));
    }
}
