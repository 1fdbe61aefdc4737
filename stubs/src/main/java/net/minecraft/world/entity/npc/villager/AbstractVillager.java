// Stand-in for Minecraft's AbstractVillager: a merchant mob that keeps its offers and its trading player.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import org.jspecify.annotations.Nullable;

public abstract class AbstractVillager extends AgeableMob implements Merchant {
    protected @Nullable MerchantOffers offers;
    private @Nullable Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

    @Override public @Nullable Player getTradingPlayer() { return tradingPlayer; }
    @Override public void setTradingPlayer(@Nullable Player p) { tradingPlayer = p; }
    public boolean isTrading() { return tradingPlayer != null; }
    protected void stopTrading() { if (tradingPlayer != null && tradingPlayer.containerMenu != tradingPlayer.inventoryMenu) tradingPlayer.closeContainer(); tradingPlayer = null; }
    @Override public boolean isClientSide() { return level().isClientSide(); }

    @Override
    public MerchantOffers getOffers() {
        // On the client this creates an empty list, whereas vanilla's getOffers throws there.
        if (offers == null) {
            offers = new MerchantOffers();
            if (level() instanceof ServerLevel sl) updateTrades(sl);
        }
        return offers;
    }
    protected abstract void updateTrades(ServerLevel level);
    protected abstract void rewardTradeXp(MerchantOffer offer);

    @Override
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        rewardTradeXp(offer);
        // No trade advancement trigger fires here, unlike vanilla, which triggers it for a server
        // player.
        if (tradingPlayer != null) TradeWithVillagerEvent.BUS.post(new TradeWithVillagerEvent(tradingPlayer, offer, this));
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        if (offers != null && !offers.isEmpty()) out.store("Offers", MerchantOffers.CODEC, offers);
    }
    @Override protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        in.read("Offers", MerchantOffers.CODEC).ifPresent(o -> offers = o);
    }
    @Override public void die(net.minecraft.world.damagesource.DamageSource source) { super.die(source); if (dead) stopTrading(); }
}
