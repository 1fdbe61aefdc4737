// Stand-in for Forge's AddReloadListenerEvent: collects the data reload listeners the server runs over its resources.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class AddReloadListenerEvent {
    public static final EventBus<AddReloadListenerEvent> BUS = EventBus.create(AddReloadListenerEvent.class);
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) { listeners.add(listener); }

    /** The listeners in the order they were added. */
    public List<PreparableReloadListener> getListeners() { return Collections.unmodifiableList(listeners); }
}
