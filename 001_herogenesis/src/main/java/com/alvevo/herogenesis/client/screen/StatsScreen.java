/*
 * Shows a profile column on the left (name, a player model that follows the mouse, two explanation
 * texts) and, on the right, total XP, an attribute-level progress bar, free points and one row per
 * HeroAttribute. Each row has a "+" button that sends SpendAttributePacket to the server.
 * initContent builds the buttons once and stores them by attribute in spendButtons, and each frame
 * updateButtons re-evaluates their active state from ClientPowerCache before anything is drawn.
 * Buttons and drawn rows both start at contentTop()+78 and step by ROW_SPACING, so every button
 * lines up with its row. Panel size comes from the UI size preference's details dimensions.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.client.ClientPreferences;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.SpendAttributePacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.progression.AttributeProgression;
import com.alvevo.herogenesis.progression.HeroAttribute;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class StatsScreen extends HeroScreen {
    /**
     * Width of the left profile column. The right column always starts at left + PROFILE_WIDTH +
     * 24 and is panelWidth - PROFILE_WIDTH - 36 wide, and initContent and drawProgression must use
     * the same formulas.
     */
    private static final int PROFILE_WIDTH = 112;
    /**
     * One row holds the name line at y, the value line at y+12 and a separator at y+25, so 29
     * leaves a small gap below it.
     */
    private static final int ROW_SPACING = 29;
    /**
     * An EnumMap iterates in attribute declaration order and holds at most one button per
     * attribute.
     */
    private final Map<HeroAttribute, Button> spendButtons = new EnumMap<>(HeroAttribute.class);

    public StatsScreen() {
        super(Component.translatable("screen.herogenesis.stats"));
    }

    @Override
    protected void initContent() {
        // initContent runs again on every rebuild, so stale buttons from the previous layout are
        // dropped first.
        spendButtons.clear();
        int statsX = left + PROFILE_WIDTH + 24;
        int statsWidth = panelWidth() - PROFILE_WIDTH - 36;
        // The button is 18 wide and sits 2 pixels inside the right edge of the stats column.
        int buttonX = statsX + statsWidth - 20;
        int rowY = contentTop() + 78;
        for (HeroAttribute attribute : HeroAttribute.values()) {
            // The click only sends the request. The level drawn on screen comes from
            // ClientPowerCache.powers(), and this handler never changes the cache.
            Button button = Button.builder(Component.literal("+"),
                            ignored -> HeroNetwork.sendToServer(new SpendAttributePacket(attribute)))
                    .bounds(buttonX, rowY, 18, 15)
                    .build();
            spendButtons.put(attribute, button);
            addRenderableWidget(button);
            rowY += ROW_SPACING;
        }
    }

    @Override
    protected void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        PlayerPowers powers = ClientPowerCache.powers();
        // Button state is refreshed before drawing on every frame, so it follows cache updates
        // without a rebuild.
        updateButtons(powers);
        drawProfile(graphics, mouseX, mouseY);
        drawProgression(graphics, powers);
    }

    private void updateButtons(PlayerPowers powers) {
        for (Map.Entry<HeroAttribute, Button> entry : spendButtons.entrySet()) {
            // A button is active only when the cache has data, at least one point is free and the
            // attribute is below its max level.
            entry.getValue().active = ClientPowerCache.hasData()
                    && powers.availableAttributePoints() > 0
                    && powers.attributeLevel(entry.getKey()) < entry.getKey().maxLevel();
        }
    }

    private void drawProfile(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int x = left + 10;
        int y = contentTop() + 2;
        int right = x + PROFILE_WIDTH;
        // The profile box ends 34 pixels above the panel bottom. The explanation texts take the
        // bottom 61 pixels of the box, and the model fills the space between the name and those
        // texts.
        int bottom = top + panelHeight() - 34;
        int explanationY = bottom - 61;
        graphics.fill(x, y, right, bottom, 0x8020202C);
        graphics.fill(x, y, right, y + 1, 0xFFD4A017);
        String name = minecraft != null ? minecraft.getUser().getName() : "Player";
        graphics.centeredText(font, name, x + PROFILE_WIDTH / 2, y + 6, 0xFFFFFFFF);
        // The model is drawn only when a client player exists, and the text around it is drawn
        // either way.
        if (minecraft != null && minecraft.player != null) {
            InventoryScreen.extractEntityInInventoryFollowsMouse(graphics,
                    x + 5, y + 17, right - 5, explanationY - 5,
                    42, 0.0625F, mouseX, mouseY, minecraft.player);
        }

        graphics.textWithWordWrap(font,
                Component.translatable("screen.herogenesis.stats.explanation_xp"),
                x + 6, explanationY, PROFILE_WIDTH - 12, 0xFF9A9AA8, false);
        graphics.textWithWordWrap(font,
                Component.translatable("screen.herogenesis.stats.explanation_luck"),
                x + 6, explanationY + 29, PROFILE_WIDTH - 12, 0xFFE0C060, false);
    }

    private void drawProgression(GuiGraphicsExtractor graphics, PlayerPowers powers) {
        int x = left + PROFILE_WIDTH + 24;
        int width = panelWidth() - PROFILE_WIDTH - 36;
        int y = contentTop() + 3;

        // The grouping flag adds thousands separators, so 12345.6 prints as "12,346".
        String totalXp = String.format(Locale.ROOT, "%,.0f", powers.playerXp());
        graphics.text(font, Component.translatable("screen.herogenesis.stats.player_xp", totalXp),
                x, y, 0xFF6EC8FF, false);
        y += 13;

        double needed = powers.atrXpToNextLevel();
        double into = powers.atrXpIntoLevel();
        boolean maxed = powers.atrLevel() >= 100;
        // A maxed level shows a full bar, and a zero requirement gives 0 to avoid dividing by
        // zero. For example, 250 into a 1000 XP level gives 0.25 and the text "250 / 1000 XP".
        double fraction = maxed ? 1D : needed > 0D ? into / needed : 0D;
        String barText = maxed
                ? Component.translatable("screen.herogenesis.stats.atr_max").getString()
                : String.format(Locale.ROOT, "%.0f / %.0f XP", into, needed);
        drawProgressBar(graphics, x, y, width, fraction, 0xFF3D8A8A, barText);
        y += 14;

        graphics.text(font, Component.translatable("screen.herogenesis.stats.atr_level",
                        powers.atrLevel(), 100),
                x, y, 0xFFFFFFFF, false);
        // The points text sits 112 pixels in from the right edge of the column and turns gold
        // while points are available.
        graphics.text(font, Component.translatable("screen.herogenesis.stats.points",
                        powers.availableAttributePoints()),
                x + width - 112, y,
                powers.availableAttributePoints() > 0 ? 0xFFD4A017 : 0xFF9A9AA8, false);
        y += 20;

        graphics.text(font, Component.translatable("screen.herogenesis.stats.attributes"),
                x, y, 0xFFD4A017, false);
        // The rows restart at the fixed offset used in initContent rather than following y, so
        // they stay aligned with their buttons.
        int rowY = contentTop() + 78;
        for (HeroAttribute attribute : HeroAttribute.values()) {
            drawAttributeRow(graphics, powers, attribute, x, rowY, width);
            rowY += ROW_SPACING;
        }
    }

    private void drawAttributeRow(GuiGraphicsExtractor graphics, PlayerPowers powers,
                                  HeroAttribute attribute, int x, int y, int width) {
        int level = powers.attributeLevel(attribute);
        // The attribute name turns gold once the level reaches its maximum.
        int nameColor = level >= attribute.maxLevel() ? 0xFFD4A017 : 0xFFFFFFFF;
        graphics.text(font, Component.translatable("screen.herogenesis.stats.attribute_level",
                        Component.translatable(attribute.translationKey()),
                        level, attribute.maxLevel()),
                x, y, nameColor, false);
        graphics.text(font, attributeValue(attribute, powers), x + 7, y + 12, 0xFF9A9AA8, false);
        graphics.fill(x, y + 25, x + width, y + 26, 0x30FFFFFF);
    }

    /**
     * This switch expression has no default, so adding a HeroAttribute constant without a case
     * here stops compilation.
     */
    private Component attributeValue(HeroAttribute attribute, PlayerPowers powers) {
        return switch (attribute) {
            case MINING -> Component.translatable("screen.herogenesis.stats.value.mining",
                    decimal(liveValue(Attributes.BLOCK_BREAK_SPEED, AttributeProgression.miningMultiplier(powers.attributeLevel(attribute)))));
            // Max health divided by 2 gives hearts. Without a player it uses 20 plus the level's
            // modifier points, so 4 points shows "12.00".
            case HEALTH -> Component.translatable("screen.herogenesis.stats.value.health",
                    decimal(minecraft != null && minecraft.player != null
                                    ? minecraft.player.getMaxHealth() / 2.0D
                                    : (20D + AttributeProgression.healthModifierPoints(powers.attributeLevel(attribute))) / 2.0D));
            // Shows current movement speed relative to the base value. For example, base 0.1 and
            // value 0.12 show "1.20".
            case SPEED -> Component.translatable("screen.herogenesis.stats.value.speed",
                    decimal(relativeValue(Attributes.MOVEMENT_SPEED, AttributeProgression.speedMultiplier(powers.attributeLevel(attribute)))));
            // Without a player the damage is estimated as 2 times the strength multiplier.
            case STRENGTH -> Component.translatable("screen.herogenesis.stats.value.strength",
                    decimal(liveValue(Attributes.ATTACK_DAMAGE, 2D * AttributeProgression.strengthMultiplier(powers.attributeLevel(attribute)))));
            // Luck is always computed from the power data, not from a live attribute.
            case LUCK -> Component.translatable("screen.herogenesis.stats.value.luck",
                    decimal(AttributeProgression.luckMultiplier(powers)));
        };
    }

    private double liveValue(Holder<Attribute> attribute, double fallback) {
        return minecraft != null && minecraft.player != null
                ? minecraft.player.getAttributeValue(attribute)
                : fallback;
    }

    /**
     * Returns the fallback when the attribute instance is missing or its base is not positive,
     * which also keeps the division well defined.
     */
    private double relativeValue(Holder<Attribute> attribute, double fallback) {
        if (minecraft == null || minecraft.player == null) return fallback;
        AttributeInstance instance = minecraft.player.getAttribute(attribute);
        return instance != null && instance.getBaseValue() > 0D
                ? instance.getValue() / instance.getBaseValue()
                : fallback;
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the user's locale.
     */
    private static String decimal(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    @Override
    protected int panelWidth() {
        return ClientPreferences.uiSize().detailsWidth();
    }

    @Override
    protected int panelHeight() {
        return ClientPreferences.uiSize().detailsHeight();
    }
}
