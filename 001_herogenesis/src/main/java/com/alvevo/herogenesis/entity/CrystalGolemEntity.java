/*
 * Defines a hostile golem on the iron golem's body. createAttributes takes IronGolem's attribute
 * builder and raises its numbers, and registerGoals sets up goals that hunt players. aiStep adds a
 * server-side particle glint. The constructor only sets how much experience it drops.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An iron golem grown from resonant crystal that fights against players instead of for them; the
 * village siege sends it against the village's defenders.
 */
public final class CrystalGolemEntity extends IronGolem {

    public CrystalGolemEntity(EntityType<? extends CrystalGolemEntity> type, Level level) {
        super(type, level);
        // Experience dropped on death, above the ember beast's 12.
        this.xpReward = 25;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Each add below replaces any value the iron golem builder already holds for that
        // attribute, so the golem's other attributes keep the iron golem's values.
        return IronGolem.createAttributes()
                .add(Attributes.MAX_HEALTH, 90.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.24D)
                .add(Attributes.ATTACK_DAMAGE, 11.0D)
                .add(Attributes.ARMOR, 8.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D);
    }

    @Override
    protected void registerGoals() {
        // super.registerGoals() is not called, so this golem gets none of IronGolem's own goals,
        // only the five below.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The true flag keeps it chasing a target it can no longer see, and 1.0 is its speed
        // multiplier while attacking.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(7, new RandomStrollGoal(this, 0.6D));
        // setAlertOthers makes nearby mobs of the same type turn on whoever hit this one.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        // The true flag means a player must be in line of sight before it is picked as a target.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<Player>(this, Player.class, true));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The crystal body glints every tenth tick.
        if (level() instanceof ServerLevel level && tickCount % 10 == 0) {
            // One END_ROD particle per call, scattered up to 0.5 blocks sideways and 0.7
            // vertically around a point at 70% of the body's height, with zero speed.
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY(0.7D), getZ(),
                    1, 0.5D, 0.7D, 0.5D, 0.0D);
        }
    }
}
