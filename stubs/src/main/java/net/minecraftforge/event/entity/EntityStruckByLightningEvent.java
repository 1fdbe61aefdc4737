// Stand-in for Forge's EntityStruckByLightningEvent: a lightning bolt is about to hit an entity (cancel to spare it).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public final class EntityStruckByLightningEvent {
    public static final CancellableEventBus<EntityStruckByLightningEvent> BUS = CancellableEventBus.create(EntityStruckByLightningEvent.class);
    private final Entity entity;
    private final LightningBolt lightning;

    public EntityStruckByLightningEvent(Entity entity, LightningBolt lightning) { this.entity = entity; this.lightning = lightning; }

    public Entity getEntity() { return entity; }
    public LightningBolt getLightning() { return lightning; }
}
