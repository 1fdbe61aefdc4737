// Stand-in for Forge's TradeWithVillagerEvent: a player completed a trade with a villager or trader.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class TradeWithVillagerEvent extends PlayerEvent {
    public static final EventBus<TradeWithVillagerEvent> BUS = EventBus.create(TradeWithVillagerEvent.class);
    /**
     * This is never read here; Forge exposes it through getMerchantOffer().
     */
    private final MerchantOffer offer;
    private final AbstractVillager villager;

    public TradeWithVillagerEvent(Player player, MerchantOffer offer, AbstractVillager villager) { super(player); this.offer = offer; this.villager = villager; }

    public AbstractVillager getAbstractVillager() { return villager; }
}
