// Stand-in for Minecraft's Phantom: a flying undead with a size that sets its attack damage.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Phantom extends Mob implements Enemy {
    private int size;
    public Phantom(EntityType<? extends Phantom> type, Level level) { super(type, level); xpReward = 5; setNoGravity(true); }
    /** As vanilla: targets the nearest player and swoops at it, biting on contact, then circles high for 8-11 s before the next swoop. */
    @Override protected void registerGoals() {
        goalSelector.addGoal(2, new SweepAttackGoal());
        targetSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.player.Player.class, false));
    }
    private final class SweepAttackGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private int cooldown;
        @Override public boolean canUse() { return getTarget() != null && getTarget().isAlive(); }
        @Override public boolean requiresUpdateEveryTick() { return true; }
        @Override public void tick() {
            net.minecraft.world.entity.LivingEntity t = getTarget();
            if (t == null) return;
            if (cooldown > 0) { cooldown--; getMoveControl().setWantedPosition(t.getX(), t.getY() + 20, t.getZ(), 1.0); return; }
            getMoveControl().setWantedPosition(t.getX(), t.getY(0.5), t.getZ(), 1.0);
            if (getBoundingBox().inflate(0.2).intersects(t.getBoundingBox()) && level() instanceof net.minecraft.server.level.ServerLevel sl) { doHurtTarget(sl, t); cooldown = (8 + getRandom().nextInt(4)) * 20; }
        }
    }
    /** As the host: the base attack damage follows the size, 6 + size. */
    public void setPhantomSize(int s) {
        size = Math.clamp(s, 0, 64);
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE).setBaseValue(6 + size);
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putInt("size", size); }
    @Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); setPhantomSize(in.getIntOr("size", 0)); }
}
