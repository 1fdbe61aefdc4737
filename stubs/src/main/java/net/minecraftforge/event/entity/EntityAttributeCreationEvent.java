// Stand-in for Forge's EntityAttributeCreationEvent: mods give the default attributes of their living entity types.
package net.minecraftforge.event.entity;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class EntityAttributeCreationEvent {
    public static final EventBus<EntityAttributeCreationEvent> BUS = EventBus.create(EntityAttributeCreationEvent.class);
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> target;

    /** target: the host's store of default attributes, filled by put. */
    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> target) { this.target = target; }

    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        if (target.containsKey(type)) throw new IllegalStateException("Duplicate default attributes for " + type);
        target.put(type, supplier);
    }
}
