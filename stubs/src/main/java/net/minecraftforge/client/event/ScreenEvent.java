// Stand-in for Forge's ScreenEvent: a screen was initialised, or a mouse button is pressed on it (Pre: cancel to stop it).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class ScreenEvent {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) { super(screen); }

        public static final class Post extends Init {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
            public Post(Screen screen) { super(screen); }
        }
    }

    public abstract static class MouseButtonPressed extends ScreenEvent {
        private final MouseButtonEvent info;

        protected MouseButtonPressed(Screen screen, MouseButtonEvent info) { super(screen); this.info = info; }


        public static final class Pre extends MouseButtonPressed {
            public static final CancellableEventBus<Pre> BUS = CancellableEventBus.create(Pre.class);
            public Pre(Screen screen, MouseButtonEvent info) { super(screen, info); }
        }
    }
}
