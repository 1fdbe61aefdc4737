// Stand-in for Minecraft's WanderingTrader: a travelling merchant that despawns after a delay.
package net.minecraft.world.entity.npc.wanderingtrader;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/**
 * A merchant entity that opens trades for players and discards itself when its despawn countdown
 * ends.
 */
public class WanderingTrader extends AbstractVillager {
    private int despawnDelay;
    private @Nullable BlockPos wanderTarget;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) { super(type, level); }
    public void setDespawnDelay(int d) { despawnDelay = d; }
    public void setWanderTarget(@Nullable BlockPos p) { wanderTarget = p; }
    /**
     * Empty here, unlike Minecraft, where this fills the offers, so offers stay empty and
     * mobInteract gives PASS.
     */
    @Override protected void updateTrades(ServerLevel level) {}
    @Override protected void rewardTradeXp(MerchantOffer offer) {}
    @Override public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!isAlive() || isTrading() || isBaby() || getOffers().isEmpty()) return InteractionResult.PASS;
        if (!level().isClientSide()) { setTradingPlayer(player); openTradingScreen(player, getDisplayName(), 1); }
        return InteractionResult.SUCCESS;
    }
    @Override public void aiStep() {
        super.aiStep();
        if (!level().isClientSide() && despawnDelay > 0 && !isTrading() && --despawnDelay == 0) discard();
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out); out.putInt("DespawnDelay", despawnDelay);
        if (wanderTarget != null) out.putLong("wander_target", wanderTarget.asLong());
    }
    @Override protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in); despawnDelay = in.getIntOr("DespawnDelay", 0);
        long w = in.getLongOr("wander_target", Long.MIN_VALUE); wanderTarget = w == Long.MIN_VALUE ? null : BlockPos.of(w);
    }
}
