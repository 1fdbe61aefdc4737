/*
 * A hostile stone golem built on the iron golem that attacks players in melee and strikes back at
 * whoever hurts it. At range it throws a cobblestone falling block at its target. aiStep counts
 * throwCooldown down on the server and calls throwBoulder when the target is between 5 and 28
 * blocks away. The boulder spawns four blocks above the titan and is launched toward the target's
 * eyes.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class StoneTitanEntity extends IronGolem {
    /**
     * Ticks before the first throw. It drops by one each server aiStep and is reset to 85–129
     * after every throw attempt.
     */
    private int throwCooldown = 70;

    public StoneTitanEntity(EntityType<? extends StoneTitanEntity> type, Level level) {
        super(type, level);
        this.xpReward = 45;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return IronGolem.createAttributes()
                .add(Attributes.MAX_HEALTH, 180.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.19D)
                .add(Attributes.ATTACK_DAMAGE, 18.0D)
                .add(Attributes.ARMOR, 10.0D)
                .add(Attributes.FOLLOW_RANGE, 40.0D);
    }

    /**
     * None of the iron golem's own goals are kept. Floating ranks first, then melee, then
     * wandering, and retaliation outranks player targeting.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The true flag keeps it chasing the target even when the target is out of sight.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 0.9D, true));
        this.goalSelector.addGoal(7, new RandomStrollGoal(this, 0.55D));
        // setAlertOthers also turns nearby titans against whoever hurt this one.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<Player>(this, Player.class, true));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        LivingEntity target = this.getTarget();
        // The post-decrement lets the cooldown keep falling below zero while no throw is possible,
        // so a throw fires on the first tick the range check passes. 25 and 784 are 5 and 28
        // squared, which keeps throws out of melee range and within follow range.
        if (this.throwCooldown-- <= 0 && target != null && target.isAlive()
                && this.distanceToSqr(target) > 25.0D && this.distanceToSqr(target) < 784.0D) {
            // The cooldown resets even when throwBoulder gives up because the spawn block is
            // occupied.
            this.throwCooldown = 85 + this.random.nextInt(45);
            this.throwBoulder(server, target);
        }
    }

    private void throwBoulder(ServerLevel level, LivingEntity target) {
        BlockPos spawn = this.blockPosition().above(4);
        // Needs an empty block four above its feet. Otherwise the throw is skipped, with no
        // particles or sound.
        if (!level.isEmptyBlock(spawn)) {
            return;
        }
        FallingBlockEntity boulder = FallingBlockEntity.fall(level, spawn, Blocks.COBBLESTONE.defaultBlockState());
        // When the boulder lands or breaks, it drops no cobblestone item.
        boulder.disableDrop();
        // Hit damage grows by 5 per block fallen, capped at 14.
        boulder.setHurtsEntities(5.0F, 14);
        // Unit vector from boulder to target's eyes, scaled to 0.72 blocks per tick, with 0.2
        // added upward so the throw arcs before gravity pulls it down.
        Vec3 aim = target.getEyePosition().subtract(boulder.position()).normalize();
        boulder.setDeltaMovement(aim.scale(0.72D).add(0.0D, 0.2D, 0.0D));
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLESTONE.defaultBlockState()),
                boulder.getX(), boulder.getY(), boulder.getZ(), 24, 0.7D, 0.7D, 0.7D, 0.08D);
        level.playSound(null, this.blockPosition(), SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 1.4F, 0.55F);
    }
}
