/*
 * Draws the power HUD each frame from the client power cache and the client preferences. render
 * checks which of three parts are enabled and builds one scale from the UI-size and HUD-scale
 * preferences. It divides the GUI size by that scale, so every helper lays out in un-scaled units
 * measured from the edges of that reduced view. The slot line, the ability line with its cooldown
 * bars, and the action warning share one pose that is offset and then scaled. Popups get a
 * separate pose that is scaled but never offset. Each pushMatrix is paired with a popMatrix in a
 * finally block.
 */
package com.alvevo.herogenesis.client.hud;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.client.ClientPreferences;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.AbilityDefinition;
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

/**
 * Power HUD: slot status line, 5-chip ability line with cooldown bars,
 * action warnings and notification popups, drawn from {@link ClientPowerCache}.
 */
public final class PowerHudOverlay {
    public static final Identifier LAYER_ID = Identifier.fromNamespaceAndPath("herogenesis", "power_hud");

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
     * Each offset is subtracted from the un-scaled view height, so a larger value sits higher: the
     * warning is above the slot line, which is above the ability line, which is above the cooldown
     * bar.
     */
    private static final int SLOT_LINE_OFFSET = 76;   // from bottom
    private static final int ABILITY_LINE_OFFSET = 65;
    private static final int COOLDOWN_BAR_OFFSET = 55;
    private static final int WARNING_OFFSET = 88;
    private static final int CHIP_WIDTH = 16;
    private static final int CHIP_GAP = 3;

    private PowerHudOverlay() {
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        boolean showHud = ClientPreferences.showPowerHud();
        boolean showWarnings = ClientPreferences.showActionWarnings();
        boolean showPopups = ClientPreferences.showNotifications();
        // Returning here when all three parts are off means no pose is pushed at all.
        if (!showHud && !showWarnings && !showPopups) {
            return;
        }

        Font font = minecraft.font;
        PlayerPowers powers = ClientPowerCache.powers();

        // All / HUD sizes combine multiplicatively. Coordinates below are in
        // "un-scaled" units (screen / scale); hud-offset always translates
        // actual screen pixels, independently of the scale.
        float scale = ClientPreferences.uiSize().hudScale() * ClientPreferences.hudScale();
        // Example: a GUI width of 480 at scale 1.5 gives viewWidth 320; helpers centre within 320
        // units and the pose scale stretches that back to 480.
        int viewWidth = Math.round(graphics.guiWidth() / scale);
        int viewHeight = Math.round(graphics.guiHeight() / scale);

        if (showHud || showWarnings) {
            graphics.pose().pushMatrix();
            // Translation is applied before scale, so reversing these two calls would multiply the
            // offset by the scale.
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
                // Popping in finally keeps the pose stack balanced if a helper throws, so later
                // layers are not drawn under this transform.
                graphics.pose().popMatrix();
            }
        }

        if (showPopups) {
            // No translate here, so moving the HUD with the offset preferences leaves the popups
            // centred.
            graphics.pose().pushMatrix();
            graphics.pose().scale(scale, scale);
            try {
                renderPopups(graphics, font, viewWidth, viewHeight);
            } finally {
                graphics.pose().popMatrix();
            }
        }
    }

    private static void renderSlotLine(GuiGraphicsExtractor graphics, Font font, PlayerPowers powers,
                                       int viewWidth, int viewHeight) {
        Identifier[] slots = powers.slots();
        // Until the cache has data, exactly one slot counts as open and no selection marker is
        // drawn: slot 1 shows empty or a power, and slots 2 to 6 show locked.
        int unlocked = ClientPowerCache.hasData() ? powers.unlockedSlots() : 1;

        record Segment(String text, int color) {
        }
        List<Segment> segments = new ArrayList<>();
        // Always six segments; slots[i] is read only when i is below the unlocked count, so the
        // array needs entries only up to that count.
        for (int i = 0; i < 6; i++) {
            String text;
            int color;
            if (i >= unlocked) {
                text = label("hud.herogenesis.locked");
                color = COLOR_LOCKED;
            } else if (slots[i] == null) {
                text = label("hud.herogenesis.empty");
                color = COLOR_EMPTY;
            } else {
                PowerInstance instance = powers.power(slots[i]);
                PowerDefinition definition = instance != null ? instance.definition() : null;
                // Without a definition, the text falls back to the identifier's path and the
                // colour to white.
                text = definition != null ? Component.translatable(definition.translationKey()).getString()
                        : slots[i].getPath();
                color = definition != null ? definition.tier().argb() : COLOR_TEXT;
            }
            // Selection overrides both the tier colour and the locked or empty styling, and wraps
            // the text in markers.
            if (i == powers.selectedSlot() && ClientPowerCache.hasData()) {
                text = "> " + text + " <";
                color = COLOR_SELECTED;
            }
            segments.add(new Segment(text, color));
        }

        String separator = " | ";
        // The width is the sum of all segment texts plus five separators and is used to centre the
        // line; x then advances by the same measured widths, so the drawn line matches the
        // measurement.
        int totalWidth = segments.stream().mapToInt(segment -> font.width(segment.text())).sum()
                + font.width(separator) * (segments.size() - 1);
        int x = (viewWidth - totalWidth) / 2;
        int y = viewHeight - SLOT_LINE_OFFSET;
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            graphics.text(font, segment.text(), x, y, segment.color(), true);
            x += font.width(segment.text());
            if (i < segments.size() - 1) {
                graphics.text(font, separator, x, y, COLOR_SEPARATOR, true);
                x += font.width(separator);
            }
        }
    }

    private static void renderAbilityLine(GuiGraphicsExtractor graphics, Font font, PlayerPowers powers,
                                          Minecraft minecraft, int viewWidth, int viewHeight) {
        // With no data or no selected power, every chip is drawn locked and no cooldown bar is
        // drawn.
        PowerInstance instance = ClientPowerCache.hasData() ? powers.selectedPower() : null;
        PowerDefinition definition = instance != null ? instance.definition() : null;

        String prefix = label("hud.herogenesis.ability_prefix") + " ";
        int chipCount = 5;
        // 5 chips of 16 plus 4 gaps of 3 gives 92 units.
        int chipsWidth = chipCount * CHIP_WIDTH + (chipCount - 1) * CHIP_GAP;
        int totalWidth = font.width(prefix) + chipsWidth;
        int startX = (viewWidth - totalWidth) / 2;
        int y = viewHeight - ABILITY_LINE_OFFSET;

        graphics.text(font, prefix, startX, y, COLOR_EMPTY, true);
        // Without a level, game time 0 is passed to the cooldown lookup.
        long gameTime = minecraft.level != null ? minecraft.level.getGameTime() : 0L;
        int chipX = startX + font.width(prefix);
        for (int i = 0; i < chipCount; i++) {
            AbilityDefinition ability = definition != null ? definition.ability(i) : null;
            // An ability unlocks once the instance's mastery enum ordinal reaches the ability's,
            // so this depends on the declaration order of the mastery constants.
            boolean unlocked = ability != null && instance != null
                    && ability.mastery().ordinal() <= instance.mastery().ordinal();
            boolean selected = instance != null && instance.selectedAbility() == i && ability != null;

            int color;
            if (ability == null || !unlocked) {
                color = COLOR_CHIP_LOCKED;
            } else if (ability.type() == AbilityType.PASSIVE) {
                // Passive chips show their live on/off state.
                color = instance.isPassiveEnabled(i) ? COLOR_CHIP_PASSIVE : COLOR_CHIP_PASSIVE_OFF;
            } else if (selected) {
                color = COLOR_SELECTED;
            } else {
                color = COLOR_TEXT;
            }

            String chip = "[" + (i + 1) + "]";
            // Centres the "[n]" label inside its 16-unit chip cell.
            graphics.text(font, chip, chipX + (CHIP_WIDTH - font.width(chip)) / 2, y, color, true);

            if (ability != null && unlocked && instance != null) {
                renderCooldownBar(graphics, powers, instance, ability, i, chipX, gameTime, viewHeight);
            }
            chipX += CHIP_WIDTH + CHIP_GAP;
        }
    }

    private static void renderCooldownBar(GuiGraphicsExtractor graphics, PlayerPowers powers, PowerInstance instance,
                                          AbilityDefinition ability, int abilityIndex, int chipX, long gameTime,
                                          int viewHeight) {
        long remaining = powers.cooldownRemaining(instance.powerId(), abilityIndex, gameTime);
        // Skips abilities with no time left or no cooldown length; the second test also keeps the
        // division below from dividing by zero.
        if (remaining <= 0 || ability.cooldownTicks() <= 0) {
            return;
        }
        // Example: 30 ticks remaining of 60 gives 0.5, so the red part is 8 of 16 units; the clamp
        // caps it when remaining exceeds cooldownTicks.
        float fraction = Mth.clamp((float) remaining / ability.cooldownTicks(), 0.0F, 1.0F);
        int y = viewHeight - COOLDOWN_BAR_OFFSET;
        // The dark track spans the full chip width and the red fill is drawn over it, both 2 units
        // tall below the chip.
        graphics.fill(chipX, y, chipX + CHIP_WIDTH, y + 2, COLOR_COOLDOWN_BACK);
        graphics.fill(chipX, y, chipX + Math.round(CHIP_WIDTH * fraction), y + 2, COLOR_COOLDOWN_BAR);
    }

    private static void renderWarning(GuiGraphicsExtractor graphics, Font font, int viewWidth, int viewHeight) {
        Component warning = ClientPowerCache.activeWarning();
        if (warning != null) {
            graphics.centeredText(font, warning.getString(), viewWidth / 2, viewHeight - WARNING_OFFSET, COLOR_WARNING);
        }
    }

    private static void renderPopups(GuiGraphicsExtractor graphics, Font font, int viewWidth, int viewHeight) {
        List<ClientPowerCache.Popup> popups = ClientPowerCache.activePopups();
        // Popups stack downward from a quarter of the view height, 12 units apart, in the order
        // the cache returns them.
        int y = viewHeight / 4;
        for (ClientPowerCache.Popup popup : popups) {
            // Rank-up and attribute-level-up popups use gold, power gained uses purple, attribute
            // up uses blue, and any other kind uses green.
            int color = popup.kind() == NotificationPacket.Kind.RANK_UP
                    || popup.kind() == NotificationPacket.Kind.ATR_LEVEL_UP ? 0xFFFFD700
                    : popup.kind() == NotificationPacket.Kind.POWER_GAINED ? 0xFFB080FF
                    : popup.kind() == NotificationPacket.Kind.ATTRIBUTE_UP ? 0xFF6EC8FF
                    : 0xFF7CFC00;
            graphics.centeredText(font, popup.text().getString(), viewWidth / 2, y, color);
            y += 12;
        }
    }

    /**
     * Resolves a translation key to its string in the current language.
     */
    private static String label(String key) {
        return Component.translatable(key).getString();
    }
}
