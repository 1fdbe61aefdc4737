package com.alvevo.herogenesis.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.Level;

/** A hovering frost spirit: its claws chill and slow whatever they strike. */
public final class IceWraithEntity extends Vex {

    /**
     * registerGoals is not overridden, so it keeps the vex's own goals and movement.
     */
    public IceWraithEntity(EntityType<? extends IceWraithEntity> type, Level level) {
        super(type, level);
        // Killing it gives 15 experience.
        this.xpReward = 15;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Overrides the vex's health and damage and adds armour; other vex attributes carry over.
        return Vex.createAttributes()
                .add(Attributes.MAX_HEALTH, 38.0D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.ARMOR, 4.0D);
    }

    /** Left empty so it spawns with no gear, unlike the base vex which may be handed a weapon. */
    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hurt = super.doHurtTarget(level, target);
        if (hurt && target instanceof LivingEntity living) {
            // Three seconds of Slowness II and three seconds of freezing on top of the freeze
            // threshold, so the frost overlay shows at once.
            living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), this);
            // With a threshold of 140 ticks the counter becomes 200, unless it is already higher.
            living.setTicksFrozen(Math.max(living.getTicksFrozen(), living.getTicksRequiredToFreeze() + 60));
            // The burst plays only on a landed hit, centred at the target's chest height.
            level.sendParticles(ParticleTypes.SNOWFLAKE, living.getX(), living.getY(0.6D), living.getZ(),
                    10, 0.3D, 0.4D, 0.3D, 0.02D);
        }
        return hurt;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // A trail of snowflakes under the hovering body, every third tick.
        if (level() instanceof ServerLevel level && tickCount % 3 == 0) {
            // Server side, so every nearby client sees it; 0.25 of the height puts the flakes near
            // the feet.
            level.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY(0.25D), getZ(),
                    2, 0.25D, 0.2D, 0.25D, 0.01D);
        }
    }
}
