// Stand-in for Forge's LivingFallEvent: a living entity landed after falling (distance/multiplier changeable; cancel for no fall damage).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public final class LivingFallEvent {
    public static final CancellableEventBus<LivingFallEvent> BUS = CancellableEventBus.create(LivingFallEvent.class);
    private final LivingEntity entity;
    private float distance;
    private float damageMultiplier;

    public LivingFallEvent(LivingEntity entity, float distance, float damageMultiplier) {
        this.entity = entity; this.distance = distance; this.damageMultiplier = damageMultiplier;
    }

    public LivingEntity getEntity() { return entity; }
    public float getDistance() { return distance; }
    /**
     * Unlike Forge, this stub has no setters for either value.
     */
    public float getDamageMultiplier() { return damageMultiplier; }
}
