// Stand-in for Forge's LivingDropsEvent: the item entities a dead living entity drops (listeners may add; cancel to drop nothing).
package net.minecraftforge.event.entity.living;

import java.util.Collection;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public final class LivingDropsEvent {
    public static final CancellableEventBus<LivingDropsEvent> BUS = CancellableEventBus.create(LivingDropsEvent.class);
    private final LivingEntity entity;
    private final DamageSource source;
    private final Collection<ItemEntity> drops;
    /**
     * This is never read here; Forge exposes it through isRecentlyHit().
     */
    private final boolean recentlyHit;

    public LivingDropsEvent(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, boolean recentlyHit) {
        this.entity = entity; this.source = source; this.drops = drops; this.recentlyHit = recentlyHit;
    }

    public LivingEntity getEntity() { return entity; }
    public DamageSource getSource() { return source; }
    public Collection<ItemEntity> getDrops() { return drops; }
}
