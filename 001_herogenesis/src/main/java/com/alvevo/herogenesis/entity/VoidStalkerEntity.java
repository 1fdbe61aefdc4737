/*
 * A vex-based hostile mob that only targets players whose corruption is 50 or more, with more
 * health, damage, range and armour than its parent. Hits that land add Darkness to the target.
 * Each AI step emits reverse-portal particles every third tick on the server and toggles
 * invisibility on a 50-tick cycle.
 */
package com.alvevo.herogenesis.entity;

import com.alvevo.herogenesis.player.PlayerPowersProvider;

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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A vex variant that only hunts heavily corrupted players. */
public final class VoidStalkerEntity extends Vex {
    public VoidStalkerEntity(EntityType<? extends VoidStalkerEntity> type, Level level) {
        super(type, level);
        // Sets the experience reward for killing it to 50.
        this.xpReward = 50;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the vex attributes and overrides health, attack damage, follow range and
        // armour.
        return Vex.createAttributes()
                .add(Attributes.MAX_HEALTH, 125.0D)
                .add(Attributes.ATTACK_DAMAGE, 14.0D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .add(Attributes.ARMOR, 6.0D);
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // All three checks must pass: the target is a player, the parent's own checks succeed, and
        // corruption is at least 50. A player without the powers capability is never attacked.
        return target instanceof Player player
                && super.canAttack(target)
                && player.getCapability(PlayerPowersProvider.CAPABILITY)
                .map(powers -> powers.corruption() >= 50)
                .orElse(false);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hurt = super.doHurtTarget(level, target);
        // Darkness is added only when the hit lands on a living target, lasting 80 ticks (4
        // seconds) at level I, with this mob as the effect's source.
        if (hurt && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0), this);
        }
        return hurt;
    }

    /**
     * Runs after the vex's own step. Invisibility is set on every call, so it is on for ticks 0 to
     * 6 of each 50 and any invisibility applied elsewhere is overwritten.
     */
    @Override
    public void aiStep() {
        super.aiStep();
        // Particles appear every third tick, on the server side only.
        if (level() instanceof ServerLevel level && tickCount % 3 == 0) {
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY(0.55D), getZ(),
                    4, 0.35D, 0.55D, 0.35D, 0.03D);
        }
        // Turns invisible for 7 ticks out of every 50.
        setInvisible(tickCount % 50 < 7);
    }
}
