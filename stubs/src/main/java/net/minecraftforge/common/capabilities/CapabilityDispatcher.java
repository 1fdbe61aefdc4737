// Stand-in for Forge's CapabilityDispatcher: the providers attached to one object through AttachCapabilitiesEvent, asked in order.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public final class CapabilityDispatcher implements ICapabilityProvider {
    private final Map<Identifier, ICapabilityProvider> providers;
    private boolean valid = true;

    public CapabilityDispatcher(Map<Identifier, ICapabilityProvider> providers) { this.providers = new LinkedHashMap<>(providers); }

    /** Fires AttachCapabilitiesEvent.Entities for the entity; null when nothing was attached. */
    public static CapabilityDispatcher gatherEntity(Entity entity) {
        AttachCapabilitiesEvent.Entities event = new AttachCapabilitiesEvent.Entities(entity);
        AttachCapabilitiesEvent.Entities.BUS.post(event);
        return event.getCapabilities().isEmpty() ? null : new CapabilityDispatcher(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider p : providers.values()) {
            LazyOptional<T> o = p.getCapability(cap, side);
            if (o.isPresent()) return o;
        }
        return LazyOptional.empty();
    }

    public void invalidate() { valid = false; }
    public void revive() { valid = true; }
    public boolean isValid() { return valid; }

    /** Each serializable provider's tag under its id. */
    @SuppressWarnings("unchecked")
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        providers.forEach((id, p) -> {
            if (p instanceof INBTSerializable<?> s) tag.put(id.toString(), ((INBTSerializable<Tag>) s).serializeNBT(registries));
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        providers.forEach((id, p) -> {
            // Each provider gets its entry as a compound, an empty one when the stored tag is not
            // a compound, whereas Forge passes the stored tag as it is.
            if (p instanceof INBTSerializable<?> s && tag.contains(id.toString()))
                ((INBTSerializable<CompoundTag>) s).deserializeNBT(registries, tag.getCompoundOrEmpty(id.toString()));
        });
    }
}
