// Stand-in for Forge's RegisterKeyMappingsEvent: collects the mod key mappings the client's options know.
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterKeyMappingsEvent {
    public static final EventBus<RegisterKeyMappingsEvent> BUS = EventBus.create(RegisterKeyMappingsEvent.class);
    private final List<KeyMapping> target;

    /** target: the client's key mapping list, which register appends to. */
    public RegisterKeyMappingsEvent(List<KeyMapping> target) { this.target = target; }

    public void register(KeyMapping key) {
        if (target.contains(key)) throw new IllegalArgumentException("Key mapping registered twice: " + key.getName());
        target.add(key);
    }
}
