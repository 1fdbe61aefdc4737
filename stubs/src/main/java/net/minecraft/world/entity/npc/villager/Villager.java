// Stand-in for Minecraft's Villager: a village merchant with experience; its offers are kept.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Villager extends AbstractVillager {
    private int villagerXp;
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() { return createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5); }
    /**
     * Adds no offers, unlike vanilla, which fills them from the profession, so getOffers stays
     * empty unless offers are read or set elsewhere.
     */
    @Override protected void updateTrades(ServerLevel level) {}
    @Override protected void rewardTradeXp(MerchantOffer offer) { villagerXp += offer.getXp(); }
    @Override protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!isAlive() || isTrading() || isBaby() || getOffers().isEmpty()) return InteractionResult.PASS;
        // Level is fixed at 1; vanilla shows the villager's own level.
        if (!level().isClientSide()) { setTradingPlayer(player); openTradingScreen(player, getDisplayName(), 1); }
        return InteractionResult.SUCCESS;
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putInt("Xp", villagerXp); }
    @Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); villagerXp = in.getIntOr("Xp", 0); }
}
