// Stand-in for Minecraft's TradeWithPlayerGoal: a trader stands still while trading.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.npc.villager.AbstractVillager;

public class TradeWithPlayerGoal extends Goal {
    private final AbstractVillager mob;
    public TradeWithPlayerGoal(AbstractVillager mob) { this.mob = mob; setFlags(java.util.EnumSet.of(Flag.JUMP, Flag.MOVE)); }
    @Override public boolean canUse() { return mob.isAlive() && mob.getTradingPlayer() != null && mob.onGround(); }
    @Override public void start() { mob.getNavigation().stop(); }
    /**
     * Empty here; Minecraft's version clears the trading player.
     */
    @Override public void stop() {}
}
