/*
 * Shows a standalone briefing panel of eight translated paragraphs with a single button. init
 * sizes and centres the panel from the UI-size preferences and places the button. The button sends
 * a LoadoutPacket with INTRO_SEEN to the server and then closes the screen. extractRenderState
 * draws the frame under the button, then the title and the wrapped paragraph keys line1 to line8.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPreferences;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.LoadoutPacket;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The introduction briefing in the flat hero-panel style. Pressing Got it sends the
 * server an {@code INTRO_SEEN} and closes the screen.
 */
public final class IntroScreen extends Screen {
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;

    public IntroScreen() {
        super(Component.translatable("screen.herogenesis.intro"));
    }

    @Override
    protected void init() {
        this.panelWidth = ClientPreferences.uiSize().panelWidth();
        // At least 240 px tall, so the eight 22 px slots starting at top+26 end at top+202, above
        // the button at top+214.
        this.panelHeight = Math.max(240, ClientPreferences.uiSize().panelHeight());
        this.left = (this.width - panelWidth) / 2;
        this.top = (this.height - panelHeight) / 2;
        addRenderableWidget(Button.builder(Component.translatable("button.herogenesis.got_it"), button -> {
            // Tell the server the intro has been seen.
            HeroNetwork.sendToServer(LoadoutPacket.of(LoadoutPacket.Action.INTRO_SEEN));
            // Closing runs only after the packet is sent, so the screen never closes without
            // notifying the server.
            onClose();
        }).bounds(left + panelWidth / 2 - 50, top + panelHeight - 26, 100, 18).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Frame drawn before super so the button is painted on top of it.
        graphics.fill(left - 1, top - 1, left + panelWidth + 1, top + panelHeight + 1, 0xFF3C3C55);
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xF0101018);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, left + panelWidth / 2, top + 10, 0xFFD4A017);
        int y = top + 26;
        // Each paragraph gets a fixed 22 px slot however many lines wrapping produces.
        for (int line = 1; line <= 8; line++) {
            graphics.textWithWordWrap(font,
                    Component.translatable("screen.herogenesis.intro.line" + line),
                    left + 10, y, panelWidth - 20, 0xFFDDDDDD);
            y += 22;
        }
    }
}
