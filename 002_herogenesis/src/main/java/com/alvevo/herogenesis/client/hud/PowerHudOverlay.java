/*
 * Draws the power HUD each frame from the client-side power cache: a centered line of six power
 * slots, a row of five ability chips with cooldown bars beneath them, a centered action warning,
 * and a stack of notification popups. The slot line, ability row and warning share one transformed
 * pose (HUD offset, then scale), while popups get the scale only, so moving the HUD never moves
 * the popups. Every position is computed in a scaled view whose size is the GUI size divided by
 * the scale, so offsets measured from the bottom stay in place after scaling. Until the cache has
 * data, only the first slot counts as unlocked and no slot, power or ability is shown as selected.
 */
package com.alvevo.herogenesis.client.hud;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.client.ClientPreferences;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.AbilityDefinition;
import com.alvevo.herogenesis.power.AbilityScaling;
import com.alvevo.herogenesis.power.AbilityType;
import com.alvevo.herogenesis.power.PowerDefinition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/** Draws the power slot and ability lines, action warnings and notification popups. */
public final class PowerHudOverlay {
    public static final Identifier LAYER_ID =
            Identifier.fromNamespaceAndPath("herogenesis", "power_hud");

    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_EMPTY = 0xFF9A9A9A;
    private static final int COLOR_LOCKED = 0xFF5A5A5A;
    private static final int COLOR_SELECTED = 0xFF6EFF6E;
    private static final int COLOR_SEPARATOR = 0xFF666666;
    private static final int COLOR_CHIP_LOCKED = 0xFF5A5A5A;
    private static final int COLOR_CHIP_PASSIVE = 0xFF6EC8FF;
    private static final int COLOR_CHIP_PASSIVE_OFF = 0xFF31536B;
    private static final int COLOR_COOLDOWN_BAR = 0xFFFF5555;
    private static final int COLOR_COOLDOWN_BACK = 0x66000000;
    private static final int COLOR_WARNING = 0xFFFF7070;

    /**
     * Distances measured up from the bottom of the scaled view; from the bottom up the order is
     * cooldown bar (55), ability row (65), slot line (76), warning (88).
     */
    private static final int SLOT_LINE_OFFSET = 76;
    private static final int ABILITY_LINE_OFFSET = 65;
    private static final int COOLDOWN_BAR_OFFSET = 55;
    private static final int WARNING_OFFSET = 88;
    /**
     * Five chips take 5 * 16 + 4 * 3 = 92 units of width.
     */
    private static final int CHIP_WIDTH = 16;
    private static final int CHIP_GAP = 3;

    private PowerHudOverlay() {
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        boolean showHud = ClientPreferences.showPowerHud();
        boolean showWarnings = ClientPreferences.showActionWarnings();
        boolean showPopups = ClientPreferences.showNotifications();
        // All three preferences off means nothing is drawn, not even the pose push.
        if (!showHud && !showWarnings && !showPopups) return;

        Font font = minecraft.font;
        PlayerPowers powers = ClientPowerCache.powers();
        // Scale is the UI size preset times the user's HUD scale; with a product of 1.5 and a GUI
        // 640 wide, the view is round(426.67) = 427 units wide.
        float scale = ClientPreferences.uiSize().hudScale() * ClientPreferences.hudScale();
        int viewWidth = Math.round(graphics.guiWidth() / scale);
        int viewHeight = Math.round(graphics.guiHeight() / scale);

        if (showHud || showWarnings) {
            // The pose is popped in a finally block so a failure while drawing still restores the
            // matrix for later layers.
            graphics.pose().pushMatrix();
            // The translation is applied before scaling, so the HUD offsets are in unscaled GUI
            // units.
            graphics.pose().translate(ClientPreferences.hudOffsetX(), ClientPreferences.hudOffsetY());
            graphics.pose().scale(scale, scale);
            try {
                if (showHud) {
                    renderSlotLine(graphics, font, powers, viewWidth, viewHeight);
                    renderAbilityLine(graphics, font, powers, minecraft, viewWidth, viewHeight);
                }
                if (showWarnings) {
                    renderWarning(graphics, font, viewWidth, viewHeight);
                }
            } finally {
                graphics.pose().popMatrix();
            }
        }
        if (showPopups) {
            graphics.pose().pushMatrix();
            graphics.pose().scale(scale, scale);
            try {
                renderPopups(graphics, font, viewWidth, viewHeight);
            } finally {
                graphics.pose().popMatrix();
            }
        }
    }

    private static void renderSlotLine(GuiGraphicsExtractor graphics, Font font, PlayerPowers powers, int viewWidth, int viewHeight) {
        Identifier[] slots = powers.slots();
        // Without cache data one slot is treated as unlocked and the other five draw as locked.
        int unlocked = ClientPowerCache.hasData() ? powers.unlockedSlots() : 1;
        // Pairs each label with its color so the whole line can be measured before any of it is
        // drawn.
        record Segment(String text, int color) {
        }
        List<Segment> segments = new ArrayList<>();
        // Always six segments; slots is only indexed below the unlocked count, so its length must
        // be at least that count.
        for (int i = 0; i < 6; i++) {
            String text;
            int color;
            if (i >= unlocked) {
                text = label("hud.herogenesis.locked"); color = COLOR_LOCKED;
            } else if (slots[i] == null) {
                text = label("hud.herogenesis.empty"); color = COLOR_EMPTY;
            } else {
                PowerInstance instance = powers.power(slots[i]);
                PowerDefinition definition = instance != null ? instance.definition() : null;
                // If the power instance or its definition is missing, the identifier's path is
                // shown in white instead.
                text = definition != null ? Component.translatable(definition.translationKey()).getString() : slots[i].getPath();
                color = definition != null ? definition.tier().argb() : COLOR_TEXT;
            }
            // The selection marker replaces the lock or empty color, so a selected slot shows
            // green even when it is locked.
            if (i == powers.selectedSlot() && ClientPowerCache.hasData()) {
                text = "> " + text + " <";
                color = COLOR_SELECTED;
            }
            segments.add(new Segment(text, color));
        }

        String separator = " | ";
        // Total width is the sum of the six labels plus five separators; halving the leftover
        // space centers the line, and a line wider than the view gets a negative x.
        int totalWidth = segments.stream().mapToInt(segment -> font.width(segment.text())).sum()
                + font.width(separator) * (segments.size() - 1);
        int x = (viewWidth - totalWidth) / 2;
        int y = viewHeight - SLOT_LINE_OFFSET;
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            graphics.text(font, segment.text(), x, y, segment.color(), true);
            // x advances by the same widths used in the total, so the drawn line matches the
            // centered measurement.
            x += font.width(segment.text());
            if (i < segments.size() - 1) {
                graphics.text(font, separator, x, y, COLOR_SEPARATOR, true);
                x += font.width(separator);
            }
        }
    }

    private static void renderAbilityLine(GuiGraphicsExtractor graphics, Font font, PlayerPowers powers,
                                          Minecraft minecraft, int viewWidth, int viewHeight) {
        // Only consulted once the cache has data; before that every chip draws locked.
        PowerInstance instance = ClientPowerCache.hasData() ? powers.selectedPower() : null;
        PowerDefinition definition = instance != null ? instance.definition() : null;
        String prefix = label("hud.herogenesis.ability_prefix") + " ";
        // The row always has five chips; indexes with no ability in the definition draw locked.
        int chipCount = 5;
        int chipsWidth = chipCount * CHIP_WIDTH + (chipCount - 1) * CHIP_GAP;
        int totalWidth = font.width(prefix) + chipsWidth;
        int startX = (viewWidth - totalWidth) / 2;
        int y = viewHeight - ABILITY_LINE_OFFSET;

        graphics.text(font, prefix, startX, y, COLOR_EMPTY, true);
        // Without a loaded level, game time 0 is passed to the cooldown lookup.
        long gameTime = minecraft.level != null ? minecraft.level.getGameTime() : 0L;
        int chipX = startX + font.width(prefix);
        for (int i = 0; i < chipCount; i++) {
            AbilityDefinition ability = definition != null ? definition.ability(i) : null;
            // Unlocking compares enum ordinals, so it depends on mastery levels being declared
            // from lowest to highest.
            boolean unlocked = ability != null
                    && instance != null
                    && ability.mastery().ordinal() <= instance.mastery().ordinal();
            boolean selected = instance != null && instance.selectedAbility() == i && ability != null;
            int color;
            // Color priority: locked first, then passive on or off, then selected versus plain for
            // other types.
            if (ability == null || !unlocked) {
                color = COLOR_CHIP_LOCKED;
            } else if (ability.type() == AbilityType.PASSIVE) {
                color = instance.isPassiveEnabled(i) ? COLOR_CHIP_PASSIVE : COLOR_CHIP_PASSIVE_OFF;
            } else {
                color = selected ? COLOR_SELECTED : COLOR_TEXT;
            }
            String chip = "[" + (i + 1) + "]";
            // Each label is centered in its 16-unit cell, offset by (16 - label width) / 2.
            graphics.text(font, chip, chipX + (CHIP_WIDTH - font.width(chip)) / 2, y, color, true);

            // Passives get a cooldown bar too, as long as they are unlocked.
            if (ability != null && unlocked && instance != null) {
                renderCooldownBar(graphics, powers, instance, ability, i, chipX, gameTime, viewHeight);
            }
            chipX += CHIP_WIDTH + CHIP_GAP;
        }
    }

    private static void renderCooldownBar(GuiGraphicsExtractor graphics, PlayerPowers powers, PowerInstance instance,
                                          AbilityDefinition ability, int abilityIndex, int chipX, long gameTime, int viewHeight) {
        long remaining = powers.cooldownRemaining(instance.powerId(), abilityIndex, gameTime);
        // Abilities whose effect string is exactly "rewind" use a separate total-cooldown formula.
        long totalCooldown = ability.effect().equals("rewind")
                ? AbilityScaling.rewindCooldownTicks(powers, instance, ability)
                : AbilityScaling.cooldownTicks(powers, instance, ability);
        // Returning here also keeps a zero total out of the division below.
        if (remaining <= 0 || totalCooldown <= 0) return;
        // Fraction still remaining, so the bar shrinks as the cooldown runs out; 30 of 120 ticks
        // gives 0.25, a red width of round(4.0) = 4 of 16. Clamping caps it at 1 when remaining
        // exceeds the computed total.
        float fraction = Mth.clamp(remaining / (float) totalCooldown, 0.0F, 1.0F);
        int y = viewHeight - COOLDOWN_BAR_OFFSET;
        // A dark 2-unit strip spans the chip, then the red part is drawn over its left side.
        graphics.fill(chipX, y, chipX + CHIP_WIDTH, y + 2, COLOR_COOLDOWN_BACK);
        graphics.fill(chipX, y, chipX + Math.round(CHIP_WIDTH * fraction), y + 2, COLOR_COOLDOWN_BAR);
    }

    private static void renderWarning(GuiGraphicsExtractor graphics, Font font, int viewWidth, int viewHeight) {
        Component warning = ClientPowerCache.activeWarning();
        if (warning == null) return;
        graphics.centeredText(font, warning.getString(), viewWidth / 2, viewHeight - WARNING_OFFSET, COLOR_WARNING);
    }

    private static void renderPopups(GuiGraphicsExtractor graphics, Font font, int viewWidth, int viewHeight) {
        List<ClientPowerCache.Popup> popups = ClientPowerCache.activePopups();
        // Popups stack downward from a quarter of the view height, 12 units apart, in list order.
        int y = viewHeight / 4;
        for (ClientPowerCache.Popup popup : popups) {
            int color;
            if (popup.kind() == NotificationPacket.Kind.RANK_UP || popup.kind() == NotificationPacket.Kind.ATR_LEVEL_UP) {
                color = 0xFFFFD700;
            } else if (popup.kind() == NotificationPacket.Kind.POWER_GAINED) {
                color = 0xFFB080FF;
            } else if (popup.kind() == NotificationPacket.Kind.ATTRIBUTE_UP) {
                color = 0xFF6EC8FF;
            } else {
                // Any kind not tested above gets this green.
                color = 0xFF7CFC00;
            }
            graphics.centeredText(font, popup.text().getString(), viewWidth / 2, y, color);
            y += 12;
        }
    }

    /**
     * Resolves the translation key at draw time, so a language change shows on the next frame.
     */
    private static String label(String key) {
        return Component.translatable(key).getString();
    }
}
