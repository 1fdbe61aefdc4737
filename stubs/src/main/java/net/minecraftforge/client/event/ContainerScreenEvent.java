// Stand-in for Forge's ContainerScreenEvent: a container screen drew its background (mods draw on top, behind the slots).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class ContainerScreenEvent {
    private final AbstractContainerScreen<?> screen;

    protected ContainerScreenEvent(AbstractContainerScreen<?> screen) { this.screen = screen; }

    public AbstractContainerScreen<?> getContainerScreen() { return screen; }

    public abstract static class Render extends ContainerScreenEvent {
        private final GuiGraphicsExtractor graphics;

        protected Render(AbstractContainerScreen<?> screen, GuiGraphicsExtractor graphics) { super(screen); this.graphics = graphics; }

        public GuiGraphicsExtractor getGuiGraphics() { return graphics; }

        public static final class Background extends Render {
            public static final EventBus<Background> BUS = EventBus.create(Background.class);
            public Background(AbstractContainerScreen<?> screen, GuiGraphicsExtractor graphics) { super(screen, graphics); }
        }
    }
}
