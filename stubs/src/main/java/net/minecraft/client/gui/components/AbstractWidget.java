// Stand-in for Minecraft's AbstractWidget: a GUI element with a message, position, size and active/visible flags.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x, y, width, height;
    protected Component message;
    public boolean active = true;
    public boolean visible = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public boolean isActive() { return active && visible; }

    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** A left click on an active widget runs its action; an inactive one does nothing. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isActive() || event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        // No click sound is played here, unlike Minecraft, which plays the button press sound
        // before running onClick.
        onClick(event, doubleClick);
        return true;
    }

    public abstract void onClick(MouseButtonEvent event, boolean doubleClick);

    /** One line describing the widget as drawn. */
    public String describe() {
        return kind() + " \"" + message.getString() + "\" at " + x + "," + y + " size " + width + "x" + height + (active ? "" : " (inactive)");
    }

    protected String kind() { return "widget"; }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) graphics.widget(this, describe());
    }
}
