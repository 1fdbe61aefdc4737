/*
 * Defines a hostile monster that hunts players on sight and fights in melee. It also sets burning
 * on any living target its bite actually damages. createAttributes supplies its stats from the
 * monster base, and registerGoals orders chase, wander and look-around behaviour. doHurtTarget
 * wraps the normal attack to add the fire. aiStep sends ember particles from the server, switching
 * particle type when it has a target.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A four-legged beast of living embers: fire cannot hurt it (its type is fire-immune), and its
 * bite sets the prey alight.
 */
public final class EmberBeastEntity extends Monster {

    public EmberBeastEntity(EntityType<? extends EmberBeastEntity> type, Level level) {
        super(type, level);
        // Experience dropped when it is killed.
        this.xpReward = 12;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the generic monster attributes and overrides health, speed, damage and
        // follow range.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.ATTACK_DAMAGE, 7.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Chases at 1.2 times its base speed, and the false flag makes it drop a target it loses
        // sight of.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, false));
        // Wandering avoids water, and it runs only when the higher-priority attack goal is idle.
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Players are targeted only in line of sight; being hit (priority 1) takes precedence over
        // this.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<Player>(this, Player.class, true));
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Fire is added only when the base attack reports that damage landed, so a blocked or
        // missed bite leaves the target unburnt.
        boolean hurt = super.doHurtTarget(level, target);
        // Burning is set only on living entities. For example, a target with 20 fire ticks left
        // goes to 80, while one with 200 left keeps 200.
        if (hurt && target instanceof LivingEntity living) {
            // Four seconds of burning; a longer fire already running is kept.
            living.setRemainingFireTicks(Math.max(living.getRemainingFireTicks(), 80));
        }
        return hurt;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Embers drift off the mane every fourth tick, more thickly while hunting.
        if (level() instanceof ServerLevel level && tickCount % 4 == 0) {
            // The larger FLAME particle is used whenever getTarget() is non-null; with no target
            // it sends SMALL_FLAME. Two particles per call, drifting at 0.01.
            level.sendParticles(getTarget() != null ? ParticleTypes.FLAME : ParticleTypes.SMALL_FLAME,
                    getX(), getY(0.8D), getZ(), 2, 0.3D, 0.2D, 0.3D, 0.01D);
        }
    }
}
