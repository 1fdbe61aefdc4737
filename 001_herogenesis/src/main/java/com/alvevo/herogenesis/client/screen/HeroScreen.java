/*
 * Shared frame for the tabbed management screens. init centres the panel using the UI-size
 * preferences, adds a row of eight tabs and a Done button, then calls the subclass's initContent.
 * Each frame draws the panel and header, then widgets through super, then the subclass's
 * extractContent, then a no-data notice if the power cache is empty. Subclasses place their
 * content relative to left, top and contentTop().
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.client.ClientPreferences;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Base class for the management screens — a centred flat panel with a tab strip
 * so the views share chrome.
 */
public abstract class HeroScreen extends Screen {
    /** Width shaved off the header accent line. */
    private static final int HEADER_TRIM = 3;
    /** Padding added to the title width for the header accent line. */
    private static final int HEADER_BASE_PADDING = 40;

    /**
     * Palette shared with subclasses so every tab page uses the same colours.
     */
    protected static final int COLOR_PANEL = 0xF0101018;
    protected static final int COLOR_PANEL_BORDER = 0xFF3C3C55;
    protected static final int COLOR_ACCENT = 0xFFD4A017;
    protected static final int COLOR_TEXT = 0xFFFFFFFF;
    protected static final int COLOR_MUTED = 0xFF9A9AA8;
    protected static final int COLOR_BAR_BACK = 0xFF26262E;

    /**
     * Set in init, so they are zero until the screen is first initialised.
     */
    protected int left;
    protected int top;

    protected HeroScreen(Component title) {
        super(title);
    }

    @Override
    protected void init() {
        // Recomputed on every init, so a window resize re-centres the panel.
        this.left = (this.width - panelWidth()) / 2;
        this.top = (this.height - panelHeight()) / 2;
        addNavigationTabs();
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(left + panelWidth() / 2 - 40, top + panelHeight() - 24, 80, 18)
                .build());
        // Runs last so subclass widgets can rely on left and top already being set.
        initContent();
    }

    /** Each screen lays out its own widgets here. */
    protected abstract void initContent();

    /** Each screen paints its body here, below the tabs and above the Done button. */
    protected abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    private void addNavigationTabs() {
        int gap = 2;
        // Must match the eight addTab calls below; adding a tab means changing both.
        int tabCount = 8;
        // Integer division can leave a remainder. For panel width 400, (400-14)/8 = 48 and the
        // total is 8*48+14 = 398, so x starts 1 px in to centre the row.
        int tabWidth = (panelWidth() - (tabCount - 1) * gap) / tabCount;
        int totalTabWidth = tabCount * tabWidth + (tabCount - 1) * gap;
        int x = left + (panelWidth() - totalTabWidth) / 2;
        int y = top + 26;
        x = addTab(x, y, tabWidth, "tab.herogenesis.powers", PowersScreen::new);
        x += gap;
        x = addTab(x, y, tabWidth, "tab.herogenesis.rank", RankScreen::new);
        x += gap;
        x = addTab(x, y, tabWidth, "tab.herogenesis.stats", StatsScreen::new);
        x += gap;
        x = addTab(x, y, tabWidth, "tab.herogenesis.training", TrainingScreen::new);
        x += gap;
        x = addTab(x, y, tabWidth, "tab.herogenesis.alignment", AlignmentScreen::new);
        x += gap;
        x = addTab(x, y, tabWidth, "tab.herogenesis.loadout", LoadoutScreen::new);
        x += gap;
        x = addTab(x, y, tabWidth, "tab.herogenesis.leaderboard", LeaderboardScreen::new);
        x += gap;
        addTab(x, y, tabWidth, "tab.herogenesis.settings", SettingsScreen::new);
    }

    private int addTab(int x, int y, int tabWidth, String key, Supplier<HeroScreen> factory) {
        Button tab = Button.builder(Component.translatable(key), b -> {
                    // Clicking the current page's tab does nothing. Each check builds a screen
                    // through the factory, so the constructor's side effects run here too, such as
                    // LeaderboardScreen sending its request.
                    if (minecraft != null && !getClass().equals(factory.get().getClass())) {
                        minecraft.gui.setScreen(factory.get());
                    }
                })
                .bounds(x, y, tabWidth, 14)
                .build();
        // The tab for the screen already shown is disabled.
        tab.active = !getClass().equals(factory.get().getClass());
        addRenderableWidget(tab);
        // Returns the tab's right edge; the caller adds the gap before the next tab.
        return x + tabWidth;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The panel is drawn before super so widgets appear on it. Content is drawn after so it is
        // not covered by widgets.
        drawPanelAndHeader(graphics);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        extractContent(graphics, mouseX, mouseY, partialTick);

        if (!ClientPowerCache.hasData()) {
            graphics.centeredText(font, Component.translatable("screen.herogenesis.no_data"),
                    left + panelWidth() / 2, top + panelHeight() - 36, COLOR_MUTED);
        }
    }

    private void drawPanelAndHeader(GuiGraphicsExtractor graphics) {
        graphics.fill(left - 1, top - 1, left + panelWidth() + 1, top + panelHeight() + 1, COLOR_PANEL_BORDER);
        graphics.fill(left, top, left + panelWidth(), top + panelHeight(), COLOR_PANEL);

        // The accent line is the title width plus 37 px and is centred over the title.
        int underlineWidth = font.width(title) + HEADER_BASE_PADDING - HEADER_TRIM;
        int underlineLeft = left + (panelWidth() - underlineWidth) / 2;
        graphics.fill(underlineLeft, top + 6, underlineLeft + underlineWidth, top + 8, COLOR_ACCENT);
        graphics.centeredText(font, title, left + panelWidth() / 2, top + 12, COLOR_TEXT);
    }

    /** A labelled progress bar centred in a {@code barWidth}-wide span. */
    protected void drawProgressBar(GuiGraphicsExtractor graphics, int x, int y, int barWidth, double fraction,
                                   int fillColor, String label) {
        graphics.fill(x, y, x + barWidth, y + 8, COLOR_BAR_BACK);
        // The fraction is clamped to 0..1 and rounded. For example, width 100 and fraction 0.456
        // give 46 px, and with 0 nothing is filled.
        int filled = (int) Math.round(barWidth * Math.clamp(fraction, 0.0, 1.0));
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + 8, fillColor);
        }
        graphics.centeredText(font, label, x + barWidth / 2, y, COLOR_TEXT);
    }

    protected int contentTop() {
        // Tabs sit at top+26 and are 14 px tall, ending at top+40, so content starts 6 px below
        // them.
        return top + 46;
    }

    protected int panelWidth() {
        return ClientPreferences.uiSize().panelWidth();
    }

    protected int panelHeight() {
        return ClientPreferences.uiSize().panelHeight();
    }
}
