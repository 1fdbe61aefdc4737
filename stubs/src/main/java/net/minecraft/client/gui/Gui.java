// Stand-in for Minecraft's Gui: holds the open screen and the HUD layers drawn over the world.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import org.jspecify.annotations.Nullable;

public class Gui {
    /** The HUD layers (filled through Forge's AddGuiOverlayLayersEvent). */
    public final ForgeLayeredDraw layers = new ForgeLayeredDraw();
    /**
     * Minecraft itself holds the open screen and setScreen; this stub keeps them in Gui.
     */
    private @Nullable Screen screen;

    public @Nullable Screen screen() { return screen; }

    /** Closes the open screen (removed()) and opens the given one, laid out at the window's GUI size. */
    public void setScreen(@Nullable Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) {
            var window = Minecraft.getInstance().getWindow();
            next.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
