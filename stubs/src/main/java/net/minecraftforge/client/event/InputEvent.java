// Stand-in for Forge's InputEvent: raw input the client received (a mouse wheel scroll; cancel to consume it).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public abstract class InputEvent {
    public static final class MouseScrollingEvent extends InputEvent {
        public static final CancellableEventBus<MouseScrollingEvent> BUS = CancellableEventBus.create(MouseScrollingEvent.class);
        private final double deltaX, deltaY;

        public MouseScrollingEvent(double deltaX, double deltaY) { this.deltaX = deltaX; this.deltaY = deltaY; }

        public double getDeltaY() { return deltaY; }
    }
}
