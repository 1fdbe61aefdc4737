/*
 * Shows the ranked leaderboard from the snapshot held by ClientPowerCache. The constructor asks
 * the server for data, and extractContent shows a loading line while the cache returns null. After
 * that it draws the hero or villain rows, depending on showVillains. The toggle button flips that
 * flag and rebuilds the widgets so its label follows.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.LeaderboardPacket;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * The ranking board, read-only.
 *
 * <p>The board is two lists — heroes and villains — and a toggle button flips
 * between them. Data is a snapshot requested from the server when the screen is
 * created, not live.
 */
public final class LeaderboardScreen extends HeroScreen {
    /** Which board is shown. */
    private boolean showVillains;

    public LeaderboardScreen() {
        super(Component.translatable("screen.herogenesis.leaderboard"));
        // Sent once per constructed instance, not per init, so resizing does not request again.
        HeroNetwork.sendToServer(new LeaderboardPacket.Request());
    }

    @Override
    protected void initContent() {
        // The toggle sits between the tab strip and the rows: flip hero/villain board.
        addRenderableWidget(Button.builder(toggleLabel(), b -> {
                    showVillains = !showVillains;
                    // rebuildWidgets reruns init and so initContent, which creates the button
                    // again with the new toggleLabel. showVillains is a field and keeps its value
                    // across the rebuild.
                    rebuildWidgets();
                })
                .bounds(left + panelWidth() / 2 - 60, contentTop(), 120, 14).build());
    }

    private Component toggleLabel() {
        return Component.translatable(showVillains
                ? "screen.herogenesis.leaderboard.villains"
                : "screen.herogenesis.leaderboard.heroes");
    }

    @Override
    protected void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        LeaderboardPacket data = ClientPowerCache.leaderboard();
        int x = left + 16;
        int y = contentTop() + 22;
        // A null board means no snapshot is cached yet, so only the loading line is drawn.
        if (data == null) {
            graphics.centeredText(font, Component.translatable("screen.herogenesis.leaderboard.loading"),
                    left + panelWidth() / 2, y + 20, COLOR_MUTED);
            return;
        }
        List<LeaderboardPacket.Row> rows = showVillains ? data.villains() : data.heroes();
        if (rows.isEmpty()) {
            // An empty list reuses the lang key of the leaderboard command's empty message.
            graphics.centeredText(font, Component.translatable("command.herogenesis.leaderboard.empty"),
                    left + panelWidth() / 2, y + 20, COLOR_MUTED);
            return;
        }
        // Positions start at 1 in list order. Columns sit at fixed offsets of 20, 180 and 230 px,
        // and each row is 12 px tall.
        int position = 1;
        for (LeaderboardPacket.Row row : rows) {
            graphics.text(font, position + ".", x, y, COLOR_MUTED, false);
            graphics.text(font, row.name(), x + 20, y, COLOR_TEXT, false);
            graphics.text(font, row.rank(), x + 180, y, COLOR_ACCENT, false);
            // The score is rounded to a whole number with the ROOT locale, so 1234.6 shows as
            // "1235".
            graphics.text(font, String.format(Locale.ROOT, "%.0f", row.score()), x + 230, y, 0xFFE0C060, false);
            y += 12;
            position++;
        }
    }
}
