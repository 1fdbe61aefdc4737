// Stand-in for Minecraft's Vex: a small flying monster that ignores gravity.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class Vex extends Monster {
    private @Nullable Mob owner;
    private boolean charging;
    public Vex(EntityType<? extends Vex> type, Level level) { super(type, level); xpReward = 3; setNoGravity(true); }
    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 14.0).add(Attributes.ATTACK_DAMAGE, 4.0); }
    public @Nullable Mob getOwner() { return owner; }
    public void setOwner(@Nullable Mob o) { owner = o; }
    /** As vanilla: charges its target (hurt-by first, then the nearest player). */
    @Override protected void registerGoals() {
        goalSelector.addGoal(0, new net.minecraft.world.entity.ai.goal.FloatGoal(this));
        goalSelector.addGoal(4, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(this, 1.0, true));
        // No copy-owner-target goal, which vanilla registers at priority 2.
        targetSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal(this));
        targetSelector.addGoal(3, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.player.Player.class, true));
    }
    /**
     * No life limit counts down here, while vanilla's vex is hurt each tick once its limit runs
     * out.
     */
    @Override public void tick() { noPhysics = true; super.tick(); noPhysics = false; setNoGravity(true); }
}
