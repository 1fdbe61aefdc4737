/*
 * A two-page screen. The settings page has buttons and sliders that edit ClientPreferences, and
 * the guide page steps through help topics whose text comes from translation keys. Each button
 * changes state and then calls rebuildWidgets, which runs initContent again, so labels, the
 * disabled page button and the slider positions reflect the new values. The page and topic fields
 * are not widgets, so they survive those rebuilds. Slider changes reach ClientPreferences at once
 * through their consumers, and flush is called when the screen is removed.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPreferences;

import java.util.List;
import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class SettingsScreen extends HeroScreen {
    /**
     * Chooses which widget set initContent builds and which branch extractContent draws.
     */
    private enum Page { SETTINGS, GUIDE }
    /**
     * Declaration order is the guide's reading order and drives both the arrow navigation and the
     * "n/total" counter.
     */
    private enum HelpTopic {
        GETTING_STARTED, POWERS_TRAINING, ATTRIBUTES, GEAR_ARTIFACTS, GEAR_SOURCES,
        LEGENDARY_ARTIFACTS, ALIGNMENT_BOUNTIES, NPCS_TRADING, EVENTS_RITUALS,
        CRYSTAL_EQUIPMENT, CONTROLS_UI;

        /**
         * floorMod makes stepping back from the first topic wrap to the last: floorMod(-1, 11) is
         * 10, which is CONTROLS_UI. A plain remainder would give -1 and an out-of-range index.
         */
        HelpTopic previous() { return values()[Math.floorMod(ordinal() - 1, values().length)]; }
        /**
         * Wraps forward from the last topic back to GETTING_STARTED.
         */
        HelpTopic next() { return values()[(ordinal() + 1) % values().length]; }
        /**
         * Builds keys such as "guide.herogenesis.getting_started.title" from the lower-cased
         * constant name.
         */
        String key(String suffix) {
            return "guide.herogenesis." + name().toLowerCase(Locale.ROOT) + "." + suffix;
        }
    }

    private Page page = Page.SETTINGS;
    private HelpTopic topic = HelpTopic.GETTING_STARTED;

    public SettingsScreen() { super(Component.translatable("screen.herogenesis.settings")); }

    @Override
    protected void initContent() {
        // The page selector row sits at the top of the content area, and each page's own widgets
        // start 20 pixels below it.
        int modeY = contentTop();
        Button settings = Button.builder(Component.translatable("screen.herogenesis.settings.page.settings"),
                ignored -> switchPage(Page.SETTINGS)).bounds(left + 8, modeY, 82, 14).build();
        // The button for the current page is disabled, which marks it as active and prevents a
        // pointless rebuild.
        settings.active = page != Page.SETTINGS;
        addRenderableWidget(settings);
        Button guide = Button.builder(Component.translatable("screen.herogenesis.settings.page.guide"),
                ignored -> switchPage(Page.GUIDE)).bounds(left + 94, modeY, 82, 14).build();
        guide.active = page != Page.GUIDE;
        addRenderableWidget(guide);
        if (page == Page.SETTINGS) addSettingsButtons(modeY + 20);
        else addGuideButtons(modeY + 20);
    }

    /**
     * Rebuilding is needed because the widget set depends on page.
     */
    private void switchPage(Page next) { page = next; rebuildWidgets(); }

    private void addSettingsButtons(int startY) {
        int gap = 6;
        // Two columns with 8-pixel side margins and a 6-pixel gap. With a panel width of 300, each
        // button is (300-6-16)/2 = 139 wide, and the right column starts at left+153.
        int buttonWidth = (panelWidth() - gap - 16) / 2;
        int rightX = left + 8 + buttonWidth + gap;
        // Cycling options call next() on the current value and toggles invert it. Each lambda
        // reads the preference when clicked, not when the button was built.
        addSetting(left + 8, startY, buttonWidth, "setting.herogenesis.ui_size",
                ClientPreferences.uiSize().translationKey(), () -> ClientPreferences.setUiSize(
                        ClientPreferences.uiSize().next()));
        addSetting(rightX, startY, buttonWidth, "setting.herogenesis.dialog_speed",
                ClientPreferences.dialogSpeed().translationKey(), () -> ClientPreferences.setDialogSpeed(
                        ClientPreferences.dialogSpeed().next()));
        startY += 20;
        addSetting(left + 8, startY, buttonWidth, "setting.herogenesis.popup_duration",
                ClientPreferences.popupDuration().translationKey(), () -> ClientPreferences.setPopupDuration(
                        ClientPreferences.popupDuration().next()));
        addToggle(rightX, startY, buttonWidth, "setting.herogenesis.power_hud",
                ClientPreferences.showPowerHud(), () -> ClientPreferences.setShowPowerHud(
                        !ClientPreferences.showPowerHud()));
        startY += 20;
        addToggle(left + 8, startY, buttonWidth, "setting.herogenesis.stats_panel",
                ClientPreferences.showStatsPanel(), () -> ClientPreferences.setShowStatsPanel(
                        !ClientPreferences.showStatsPanel()));
        addToggle(rightX, startY, buttonWidth, "setting.herogenesis.notifications",
                ClientPreferences.showNotifications(), () -> ClientPreferences.setShowNotifications(
                        !ClientPreferences.showNotifications()));
        startY += 20;
        addToggle(left + 8, startY, buttonWidth, "setting.herogenesis.notification_sounds",
                ClientPreferences.notificationSounds(), () -> ClientPreferences.setNotificationSounds(
                        !ClientPreferences.notificationSounds()));
        addToggle(rightX, startY, buttonWidth, "setting.herogenesis.action_warnings",
                ClientPreferences.showActionWarnings(), () -> ClientPreferences.setShowActionWarnings(
                        !ClientPreferences.showActionWarnings()));
        startY += 20;
        addToggle(left + 8, startY, buttonWidth, "setting.herogenesis.control_scroll",
                ClientPreferences.controlScroll(), () -> ClientPreferences.setControlScroll(
                        !ClientPreferences.controlScroll()));
        addToggle(rightX, startY, buttonWidth, "setting.herogenesis.automatic_intro",
                ClientPreferences.automaticIntro(), () -> ClientPreferences.setAutomaticIntro(
                        !ClientPreferences.automaticIntro()));
        startY += 20;
        // Three sliders share the row: panelWidth minus 16 pixels of margins and two 6-pixel gaps,
        // divided by 3. With a width of 300, each slider is 90 wide, at left+8, left+104 and
        // left+200.
        int third = (panelWidth() - 28) / 3;
        int sx1 = left + 8 + third + 6;
        int sx2 = sx1 + third + 6;
        // The scale slider is continuous from 0.5 to 2.0. The two offset sliders are integer
        // sliders from -160 to 160, so their value is already rounded before the int cast.
        addRenderableWidget(new RangeSlider(left + 8, startY, third, 15, 0.5, 2.0,
                ClientPreferences.hudScale(), false, "setting.herogenesis.hud_scale",
                v -> ClientPreferences.setHudScale((float) v)));
        addRenderableWidget(new RangeSlider(sx1, startY, third, 15, -160, 160,
                ClientPreferences.hudOffsetX(), true, "setting.herogenesis.hud_x",
                v -> ClientPreferences.setHudOffsetX((int) v)));
        addRenderableWidget(new RangeSlider(sx2, startY, third, 15, -160, 160,
                ClientPreferences.hudOffsetY(), true, "setting.herogenesis.hud_y",
                v -> ClientPreferences.setHudOffsetY((int) v)));
        // The reset button is anchored to the panel bottom. Rebuilding after the reset makes every
        // button label and slider position show the defaults.
        addRenderableWidget(Button.builder(Component.translatable("setting.herogenesis.reset"), ignored -> {
            ClientPreferences.resetToDefaults();
            rebuildWidgets();
        }).bounds(left + 8, top + panelHeight() - 47, 112, 15).build());
    }

    /**
     * The arrows change only the topic field. The rebuild keeps the guide page, and the text
     * follows because extractContent reads topic on every frame.
     */
    private void addGuideButtons(int y) {
        addRenderableWidget(Button.builder(Component.literal("<"), ignored -> {
            topic = topic.previous(); rebuildWidgets();
        }).bounds(left + 8, y, 22, 14).build());
        addRenderableWidget(Button.builder(Component.literal(">"), ignored -> {
            topic = topic.next(); rebuildWidgets();
        }).bounds(left + panelWidth() - 30, y, 22, 14).build());
    }

    /**
     * Maps the boolean to the on or off value key and reuses the same button form as the cycling
     * options.
     */
    private void addToggle(int x, int y, int width, String key, boolean value, Runnable update) {
        addSetting(x, y, width, key, value ? "setting.herogenesis.value.on"
                : "setting.herogenesis.value.off", update);
    }

    /**
     * The label is the "setting.herogenesis.option" pattern filled with the setting name and its
     * current value. After update runs, the rebuild replaces this button with one showing the new
     * value.
     */
    private void addSetting(int x, int y, int width, String key, String valueKey, Runnable update) {
        addRenderableWidget(Button.builder(Component.translatable("setting.herogenesis.option",
                Component.translatable(key), Component.translatable(valueKey)), ignored -> {
            update.run();
            rebuildWidgets();
        }).bounds(x, y, width, 15).build());
    }

    /**
     * Flushes preferences before the superclass teardown, so changes made while the screen was
     * open are handed to ClientPreferences.flush on close.
     */
    @Override
    public void removed() { ClientPreferences.flush(); super.removed(); }

    /**
     * A slider that maps the widget's normalized 0..1 value onto [min, max]. It labels itself with
     * the mapped value and forwards that value to a consumer.
     */
    private static final class RangeSlider extends AbstractSliderButton {
        private final double min;
        private final double max;
        private final boolean integer;
        private final String labelKey;
        private final DoubleConsumer apply;

        RangeSlider(int x, int y, int width, int height, double min, double max, double current,
                    boolean integer, String labelKey, DoubleConsumer apply) {
            // The starting position is normalized from current. For example, 1.25 on the 0.5..2.0
            // scale slider gives (1.25-0.5)/1.5 = 0.5.
            super(x, y, width, height, Component.empty(), (current - min) / (max - min));
            this.min = min;
            this.max = max;
            this.integer = integer;
            this.labelKey = labelKey;
            this.apply = apply;
            // The label is set only after the fields are assigned, because real() needs min, max
            // and integer.
            updateMessage();
        }

        /**
         * For example, a position of 0.75 on -160..160 gives -160 + 0.75*320 = 80. Integer sliders
         * round with Math.round so the label and the applied value agree.
         */
        private double real() {
            double raw = min + value * (max - min);
            return integer ? Math.round(raw) : raw;
        }

        @Override
        protected void updateMessage() {
            double r = real();
            // Integer sliders show whole numbers, and the others show two decimals with a dot
            // separator whatever the locale.
            String shown = integer ? Integer.toString((int) r) : String.format(Locale.ROOT, "%.2f", r);
            setMessage(Component.translatable(labelKey, shown));
        }

        @Override
        protected void applyValue() {
            apply.accept(real());
        }
    }

    @Override
    protected void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The two notes start at left+128, just right of the 112-wide reset button at left+8, and
        // are wrapped to the remaining width. The player name falls back to "player" when there is
        // no client instance.
        if (page == Page.SETTINGS) {
            int noteX = left + 128;
            int noteWidth = panelWidth() - 128 - 8;
            graphics.textWithWordWrap(font, Component.translatable("screen.herogenesis.settings.local_note",
                    minecraft != null ? minecraft.getUser().getName() : "player"),
                    noteX, top + panelHeight() - 44, noteWidth, 0xFF9A9AA8, false);
            graphics.textWithWordWrap(font, Component.translatable("screen.herogenesis.settings.balance_note"),
                    noteX, top + panelHeight() - 34, noteWidth, 0xFF9A9AA8, false);
            return;
        }

        // The guide header shows the topic title and a counter such as "3/11", based on ordinal
        // and the number of topics.
        int headerY = contentTop() + 22;
        graphics.centeredText(font, Component.translatable(topic.key("title")),
                left + panelWidth() / 2, headerY, 0xFFD4A017);
        graphics.centeredText(font, (topic.ordinal() + 1) + "/" + HelpTopic.values().length,
                left + panelWidth() / 2, headerY + 11, 0xFF9A9AA8);

        int textX = left + 12;
        int textWidth = panelWidth() - 24;
        int y = headerY + 28;
        // Each topic has exactly four body paragraphs, keys body1 to body4. Each is split to the
        // text width, lines advance 10 pixels, and 5 extra pixels separate paragraphs.
        for (int paragraph = 1; paragraph <= 4; paragraph++) {
            List<net.minecraft.util.FormattedCharSequence> lines = font.split(
                    Component.translatable(topic.key("body" + paragraph)), textWidth);
            for (net.minecraft.util.FormattedCharSequence line : lines) {
                graphics.text(font, line, textX, y, 0xFFFFFFFF, false);
                y += 10;
            }
            y += 5;
        }
    }
}
