/*
 * Draws a fixed-size stats panel against the right screen edge from the client power cache. render
 * checks the stats-panel preference and scales only by the UI-size HUD scale, so the HUD-scale
 * preference and the HUD offset do not move it. renderScaled picks a faction (villain, hero or
 * neutral) once, which sets the border and accent colours used by the frame, the bars and the
 * boost text. It then lays out sections top to bottom by threading a running y through helpers
 * that return the next y. Before the cache has data, values show "-" and the alignment title is
 * drawn in grey.
 */
package com.alvevo.herogenesis.client.hud;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.client.ClientPreferences;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.rank.AlignmentTitle;
import com.alvevo.herogenesis.rank.Rank;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Stats panel docked to the right screen edge, vertically centred: rank and
 * score, power/slot/synergy counts, alignment and the selected power.
 */
public final class StatsPanelOverlay {
    public static final Identifier LAYER_ID = Identifier.fromNamespaceAndPath("herogenesis", "stats_panel");

    /**
     * All sizes are in un-scaled units; content spans WIDTH minus twice PADDING, which is 114.
     */
    private static final int WIDTH = 128;
    private static final int HEIGHT = 196;
    private static final int MARGIN_RIGHT = 4;
    private static final int PADDING = 7;
    private static final int LINE_HEIGHT = 11;
    private static final int HEADER_TRIM = 3;

    private static final int COLOR_BG = 0xC80D0D14;
    private static final int COLOR_HEADER_STRIP = 0xE0141420;
    private static final int COLOR_BORDER_HERO = 0xFF3C3C55;
    private static final int COLOR_BORDER_VILLAIN = 0xFF55284F;
    private static final int COLOR_ACCENT_HERO = 0xFFD4A017;
    private static final int COLOR_ACCENT_VILLAIN = 0xFFB050C8;
    private static final int COLOR_ACCENT_NEUTRAL = 0xFF9A9AA8;
    private static final int COLOR_KEY = 0xFF9A9AA8;
    private static final int COLOR_VALUE = 0xFFFFFFFF;
    private static final int COLOR_BAR_BACK = 0xFF26262E;
    private static final int COLOR_DIVIDER = 0x50FFFFFF;

    private StatsPanelOverlay() {
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }
        if (!ClientPreferences.showStatsPanel()) {
            return;
        }

        // Unlike the power HUD, only the UI-size scale applies here.
        float scale = ClientPreferences.uiSize().hudScale();
        int viewWidth = Math.round(graphics.guiWidth() / scale);
        int viewHeight = Math.round(graphics.guiHeight() / scale);

        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        try {
            renderScaled(graphics, minecraft, viewWidth, viewHeight);
        } finally {
            graphics.pose().popMatrix();
        }
    }

    private static void renderScaled(GuiGraphicsExtractor graphics, Minecraft minecraft,
                                     int viewWidth, int viewHeight) {
        Font font = minecraft.font;
        PlayerPowers powers = ClientPowerCache.powers();
        boolean hasData = ClientPowerCache.hasData();
        // The villain path is tested first, so it wins over the alignment-based hero check; hero
        // needs an alignment of at least 50.
        boolean villain = hasData && RankMath.isVillainPath(powers);
        boolean hero = hasData && powers.alignment() >= 50;

        int accent = villain ? COLOR_ACCENT_VILLAIN : hero ? COLOR_ACCENT_HERO : COLOR_ACCENT_NEUTRAL;
        int x = viewWidth - WIDTH - MARGIN_RIGHT;
        // The panel is centred vertically; if the view is shorter than 196 units, y goes negative
        // and the top of the panel falls off-screen.
        int y = (viewHeight - HEIGHT) / 2;
        int contentX = x + PADDING;
        int contentWidth = WIDTH - PADDING * 2;

        drawFrame(graphics, font, x, y, villain, hero, accent);

        // The header strip ends at y + 16, so the first row starts at y + 20.
        int rowY = y + HEADER_TRIM + 17;

        Rank rank = RankMath.displayRank(powers);
        double score = RankMath.displayScore(powers);
        rowY = row(graphics, font, x, contentX, rowY, "hud.herogenesis.stats.rank",
                hasData ? rank.displayName() : "-", hasData ? rank.argb() : COLOR_ACCENT_NEUTRAL);
        rowY = row(graphics, font, x, contentX, rowY, "hud.herogenesis.stats.score",
                hasData ? String.format(Locale.ROOT, "%.0f", score) : "-", 0xFFE0C060);

        // Reading Rank.values() at ordinal + 1 needs a following constant; S_PLUS takes the else
        // branch instead, with a full bar and the peak label.
        if (hasData && rank != Rank.S_PLUS) {
            double floor = rank.heroScoreFloor();
            // Example: floor 100, ceiling 200 and score 150 give 0.5, which draws a half bar and
            // "50%"; bar() and the percent text each clamp to the range 0 to 1.
            double fraction = (score - floor) / (rank.heroScoreCeiling() - floor);
            Rank next = Rank.values()[rank.ordinal() + 1];
            bar(graphics, contentX, rowY, contentWidth, fraction, COLOR_ACCENT_HERO);
            graphics.text(font, Component.translatable("hud.herogenesis.stats.next").getString() + " "
                            + next.displayName(), contentX, rowY + 6, COLOR_KEY, true);
            // The percent text starts where "100%" would start, so it stays at a fixed x instead
            // of ending at the right edge.
            graphics.text(font, String.format(Locale.ROOT, "%.0f%%", Mth.clamp(fraction, 0.0, 1.0) * 100.0),
                    x + WIDTH - PADDING - font.width("100%"), rowY + 6, COLOR_VALUE, true);
        } else {
            bar(graphics, contentX, rowY, contentWidth, 1.0, accent);
            graphics.centeredText(font, Component.translatable(hasData ? "hud.herogenesis.stats.peak"
                    : "hud.herogenesis.stats.syncing").getString(), x + WIDTH / 2, rowY + 6, COLOR_KEY);
        }
        // Moves past the 4-unit bar and the label row drawn 6 units below it.
        rowY += LINE_HEIGHT + 6;

        rowY = divider(graphics, x, rowY);

        rowY = row(graphics, font, x, contentX, rowY, "hud.herogenesis.stats.powers",
                hasData ? String.valueOf(powers.powers().size()) : "-", 0xFFFFFF55);
        rowY = row(graphics, font, x, contentX, rowY, "hud.herogenesis.stats.slots",
                hasData ? powers.equippedPowers().size() + "/" + powers.unlockedSlots() : "-", 0xFF6EFF6E);
        rowY = row(graphics, font, x, contentX, rowY, "hud.herogenesis.stats.synergies",
                hasData ? "x" + RankMath.activeSynergies(powers.equippedPowers()).size() : "-", 0xFFB080FF);

        rowY = divider(graphics, x, rowY);

        // The title is chosen from the alignment even before data arrives; only its colour depends
        // on hasData.
        AlignmentTitle title = AlignmentTitle.byAlignment(powers.alignment());
        graphics.text(font, Component.translatable(title.translationKey()).getString(), contentX, rowY,
                hasData ? title.argb() : COLOR_KEY, true);
        // %+d always shows a sign, for example +120 or -45.
        String alignValue = hasData ? String.format(Locale.ROOT, "%+d", powers.alignment()) : "-";
        graphics.text(font, alignValue, x + WIDTH - PADDING - font.width(alignValue), rowY, COLOR_VALUE, true);
        rowY += LINE_HEIGHT - 1;
        drawAlignmentBar(graphics, contentX, rowY, contentWidth, powers.alignment());
        rowY += 7;

        // The villain boost is derived from corruption and the hero boost from alignment; a
        // neutral player gets 0, and the line is then drawn in the key colour.
        double boost = villain ? RankMath.villainBoost(powers.corruption())
                : hero ? RankMath.heroBoost(powers.alignment()) : 0.0;
        graphics.text(font, Component.translatable("hud.herogenesis.stats.boost").getString() + " +"
                + String.format(Locale.ROOT, "%.0f%%", boost * 100.0), contentX, rowY,
                boost > 0 ? accent : COLOR_KEY, true);
        rowY += LINE_HEIGHT;

        rowY = divider(graphics, x, rowY);

        drawSelectedPower(graphics, font, x, contentX, rowY, contentWidth, powers, hasData);
    }

    private static void drawFrame(GuiGraphicsExtractor graphics, Font font, int x, int y,
                                  boolean villain, boolean hero, int accent) {
        // 1px tinted border behind the dark body.
        graphics.fill(x - 1, y - 1, x + WIDTH + 1, y + HEIGHT + 1,
                villain ? COLOR_BORDER_VILLAIN : COLOR_BORDER_HERO);
        graphics.fill(x, y, x + WIDTH, y + HEIGHT, COLOR_BG);
        // The header strip is 16 units tall and covers the faction title.
        graphics.fill(x, y, x + WIDTH, y + HEADER_TRIM + 13, COLOR_HEADER_STRIP);

        // Header: faction title for a villain, a hero or a citizen.
        String titleText = Component.translatable(villain ? "hud.herogenesis.stats.villain"
                : hero ? "hud.herogenesis.stats.hero" : "hud.herogenesis.stats.citizen").getString();
        // A 113-unit accent line is centred with (128 - 113) / 2 = 7 units on each side.
        int headerWidth = WIDTH - 15;
        int headerX = x + (WIDTH - headerWidth) / 2;
        graphics.fill(headerX, y + 2, headerX + headerWidth, y + 3, accent);
        graphics.centeredText(font, titleText, x + WIDTH / 2, y + HEADER_TRIM + 3, accent);

        // Corner brackets in the accent colour.
        int bracket = 7;
        // Each entry holds a corner pixel just outside the body and the x and y direction pointing
        // inward; the two fills draw a 7-unit horizontal arm and a 7-unit vertical arm to form an
        // L.
        for (int[] corner : new int[][] {
                {x - 1, y - 1, 1, 1},
                {x + WIDTH, y - 1, -1, 1},
                {x - 1, y + HEIGHT, 1, -1},
                {x + WIDTH, y + HEIGHT, -1, -1},
        }) {
            int cornerX = corner[0];
            int cornerY = corner[1];
            int directionX = corner[2];
            int directionY = corner[3];
            graphics.fill(cornerX, cornerY, cornerX + directionX * bracket, cornerY + directionY, accent);
            graphics.fill(cornerX, cornerY, cornerX + directionX, cornerY + directionY * bracket, accent);
        }
    }

    /** Draws a hairline divider; returns the y offset just below it. */
    private static int divider(GuiGraphicsExtractor graphics, int x, int y) {
        // The 1-unit hairline is inset one unit past the padding; returning y + 6 leaves a gap
        // before the next content.
        graphics.fill(x + PADDING + 1, y + 1, x + WIDTH - PADDING - 1, y + 2, COLOR_DIVIDER);
        return y + 6;
    }

    /**
     * Draws the translated key on the left and the value right-aligned to the content edge, then
     * returns the y of the next row.
     */
    private static int row(GuiGraphicsExtractor graphics, Font font, int panelX, int contentX, int y,
                           String key, String value, int valueColor) {
        graphics.text(font, Component.translatable(key).getString(), contentX, y, COLOR_KEY, true);
        graphics.text(font, value, panelX + WIDTH - PADDING - font.width(value), y, valueColor, true);
        return y + LINE_HEIGHT;
    }

    private static void bar(GuiGraphicsExtractor graphics, int x, int y, int barWidth, double fraction, int fillColor) {
        graphics.fill(x, y, x + barWidth, y + 4, COLOR_BAR_BACK);
        // Example: a width of 114 at 0.5 fills 57 units; a zero fill skips the second draw.
        int filled = (int) Math.round(barWidth * Mth.clamp(fraction, 0.0, 1.0));
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + 4, fillColor);
        }
    }

    /** Center-anchored signed bar: hero fills right/green, villain left/red. */
    private static void drawAlignmentBar(GuiGraphicsExtractor graphics, int x, int y, int barWidth, int alignment) {
        graphics.fill(x, y, x + barWidth, y + 4, COLOR_BAR_BACK);
        int center = x + barWidth / 2;
        // The alignment is clamped to ±1000 and mapped onto half the bar. Example: width 114 and
        // alignment 500 give 500 / 1000 × 57 = 28.5, truncated to 28. An alignment of 0 still
        // draws a 1-unit green sliver because of Math.max.
        int offset = (int) (Mth.clamp(alignment, -1000, 1000) / 1000.0 * (barWidth / 2.0));
        if (offset >= 0) {
            graphics.fill(center, y, center + Math.max(1, offset), y + 4, 0xFF6EFF6E);
        } else {
            graphics.fill(center + offset, y, center, y + 4, 0xFFB03030);
        }
        // The white centre tick is drawn last, one unit taller above and below the bar, so it
        // stays visible over either fill.
        graphics.fill(center, y - 1, center + 1, y + 5, 0xFFFFFFFF);
    }

    private static void drawSelectedPower(GuiGraphicsExtractor graphics, Font font, int panelX, int x, int y,
                                          int barWidth, PlayerPowers powers, boolean hasData) {
        PowerInstance instance = hasData ? powers.selectedPower() : null;
        PowerDefinition definition = instance != null ? instance.definition() : null;
        // A missing instance or definition both fall back to the no-power placeholder.
        if (instance == null || definition == null) {
            graphics.text(font, Component.translatable("hud.herogenesis.stats.no_power").getString(), x, y + 4,
                    COLOR_KEY, true);
            return;
        }

        // A star is appended when the selected power is the training focus.
        boolean focused = instance.powerId().equals(powers.trainingFocus());
        String name = Component.translatable(definition.translationKey()).getString() + (focused ? " \u2605" : "");
        graphics.text(font, name, x, y, definition.tier().argb(), true);
        y += LINE_HEIGHT - 1;

        graphics.text(font, "Lv." + instance.level() + "  "
                + Component.translatable(instance.mastery().translationKey()).getString(), x, y, COLOR_VALUE, true);
        String powerRank = RankMath.powerRank(instance).displayName();
        graphics.text(font, powerRank, panelX + WIDTH - PADDING - font.width(powerRank), y,
                RankMath.powerRank(instance).argb(), true);
        y += LINE_HEIGHT - 1;

        // At or above max level the bar is full; otherwise it shows xp over the XP needed, for
        // example 30 / 120 = 0.25.
        double fraction = instance.level() >= instance.maxLevel() ? 1.0 : instance.xp() / instance.xpToNextLevel();
        bar(graphics, x, y, barWidth, fraction, 0xFF3D8A3D);
        y += 7;
        String xpText = instance.level() >= instance.maxLevel()
                ? Component.translatable("screen.herogenesis.powers.maxed").getString()
                : String.format(Locale.ROOT, "%.0f/%.0f XP", instance.xp(), instance.xpToNextLevel());
        graphics.text(font, xpText, x, y, COLOR_KEY, true);
        // The count of enabled passives, suffixed with "P", is shown only when at least one is on.
        int passivesOn = instance.enabledPassives().size();
        if (passivesOn > 0) {
            String passiveText = passivesOn + "P";
            graphics.text(font, passiveText, panelX + WIDTH - PADDING - font.width(passiveText), y,
                    0xFF6EC8FF, true);
        }
    }
}
