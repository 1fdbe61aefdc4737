/*
 * Shows a training screen where the player picks a training focus from their powers and reads the
 * training rules. initContent creates one button per power, up to six, three per row. Each button
 * sends a SET_FOCUS LoadoutPacket for that power's id to the server, and one more button sends
 * CLEAR_FOCUS. extractContent draws its text each frame and reads the current focus from
 * ClientPowerCache instead of storing it, so the buttons change nothing locally.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.LoadoutPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.PowerDefinition;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class TrainingScreen extends HeroScreen {
    /**
     * Three buttons per row at a 116-pixel step with 112-pixel width span 344 pixels from the left
     * margin.
     */
    private static final int FOCUS_BUTTONS_PER_ROW = 3;

    public TrainingScreen() {
        super(Component.translatable("screen.herogenesis.training"));
    }

    @Override
    protected void initContent() {
        List<PowerInstance> powers = ClientPowerCache.powers().powers();
        int y = contentTop() + 48;
        int x = left + 8;
        int column = 0;
        // Only the first six powers get buttons, at most two rows at contentTop()+48 and +65; the
        // second row ends at +79, above the rules text.
        for (PowerInstance power : powers.subList(0, Math.min(powers.size(), 6))) {
            PowerDefinition definition = power.definition();
            // When definition() returns null, the label falls back to the path of the power id.
            Component label = definition != null
                    ? Component.translatable(definition.translationKey())
                    : Component.literal(power.powerId().getPath());
            addRenderableWidget(Button
                    .builder(label, button -> HeroNetwork.sendToServer(new LoadoutPacket(
                            LoadoutPacket.Action.SET_FOCUS, power.powerId())))
                    .bounds(x + column * 116, y, 112, 14)
                    .build());
            column++;
            // After the third button the column resets and y moves down 17 pixels: a 14-pixel
            // button plus a 3-pixel gap.
            if (column == FOCUS_BUTTONS_PER_ROW) {
                column = 0;
                y += 17;
            }
        }
        addRenderableWidget(Button
                .builder(Component.translatable("button.herogenesis.clear_focus"),
                        button -> HeroNetwork.sendToServer(LoadoutPacket.of(LoadoutPacket.Action.CLEAR_FOCUS)))
                .bounds(left + panelWidth() - 128, contentTop() + 6, 120, 14)
                .build());
    }

    @Override
    protected void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        PlayerPowers powers = ClientPowerCache.powers();
        int x = left + 8;
        // The focus name is built directly from the focus id as "power.<namespace>.<path>", so no
        // definition lookup is needed.
        Component focus = powers.trainingFocus() != null
                ? Component.translatable("power." + powers.trainingFocus().getNamespace() + "."
                        + powers.trainingFocus().getPath())
                : Component.translatable("screen.herogenesis.training.no_focus");
        graphics.text(this.font, Component.translatable("screen.herogenesis.training.focus").append(": ").append(focus),
                x, contentTop() + 9, 0xFF6EC8FF, false);
        graphics.text(this.font, Component.translatable("screen.herogenesis.training.focus_effect"), x,
                contentTop() + 22, 0xFF9A9AA8, false);
        graphics.text(this.font, Component.translatable("screen.herogenesis.training.pick"), x, contentTop() + 36,
                0xFFFFFFFF, false);
        // Rules start at +92, below the last possible button row.
        int rulesY = contentTop() + 92;
        graphics.text(this.font, Component.translatable("screen.herogenesis.training.daily_bonus"), x, rulesY,
                0xFF6EFF6E, false);
        graphics.text(this.font, Component.translatable("screen.herogenesis.training.diminishing"), x, rulesY + 12,
                0xFFE0C060, false);
        graphics.text(this.font, Component.translatable("screen.herogenesis.training.roadmap"), x, rulesY + 28,
                0xFF6EC8FF, false);
        graphics.text(this.font, Component.translatable("screen.herogenesis.training.curve"), x, rulesY + 40,
                0xFF9A9AA8, false);
    }
}
