// Stand-in for Forge's AttachCapabilitiesEvent: lets listeners attach capability providers to a new object.
package net.minecraftforge.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class AttachCapabilitiesEvent<T> {
    private final T object;
    private final Map<Identifier, ICapabilityProvider> caps = new LinkedHashMap<>();

    protected AttachCapabilitiesEvent(T object) { this.object = object; }

    public T getObject() { return object; }

    public void addCapability(Identifier key, ICapabilityProvider provider) {
        if (caps.putIfAbsent(key, provider) != null) throw new IllegalStateException("Duplicate capability key: " + key + " on " + object);
    }

    public Map<Identifier, ICapabilityProvider> getCapabilities() { return Collections.unmodifiableMap(caps); }

    public static final class Entities extends AttachCapabilitiesEvent<Entity> {
        public static final EventBus<Entities> BUS = EventBus.create(Entities.class);
        public Entities(Entity entity) { super(entity); }
    }
}
