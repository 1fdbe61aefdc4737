// Stand-in for Minecraft's AbstractSliderButton: a widget holding a 0..1 value set by where it is clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();
    protected abstract void applyValue();

    /** Sets the slider position (clamped to 0..1); applies and relabels only when it changed. */
    public void setValue(double next) {
        double old = value;
        value = Math.clamp(next, 0.0, 1.0);
        if (old != value) applyValue();
        updateMessage();
    }

    public double getValue() { return value; }

    /**
     * Dragging and arrow keys do not move this slider, unlike Minecraft's.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValue((event.x() - (x + 4)) / (width - 8));
    }

    @Override
    protected String kind() { return "slider " + String.format(java.util.Locale.ROOT, "%.2f", value); }
}
