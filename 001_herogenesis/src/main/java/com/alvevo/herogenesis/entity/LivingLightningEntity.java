/*
 * A hostile flying spark creature built on the vex. It sheds spark particles every third tick and
 * zaps its target with magic damage once a cooldown runs out and the target is close enough. After
 * each zap it teleports to a random spot around the target, and it has a 35% chance to do the same
 * when it is hurt. The countdown in dischargeCooldown is the only state it adds, and its extra
 * behaviour runs only on the server.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.Level;

public final class LivingLightningEntity extends Vex {
    /**
     * Ticks left before the first zap. It drops by one on each server aiStep and is reset to 45–74
     * after a zap.
     */
    private int dischargeCooldown = 35;

    public LivingLightningEntity(EntityType<? extends LivingLightningEntity> type, Level level) {
        super(type, level);
        this.xpReward = 9;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Vex.createAttributes()
                .add(Attributes.MAX_HEALTH, 24.0D)
                .add(Attributes.ATTACK_DAMAGE, 5.0D)
                .add(Attributes.FOLLOW_RANGE, 28.0D);
    }

    /**
     * Left empty, so it spawns without the equipment a vex would otherwise be given.
     */
    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        if (this.tickCount % 3 == 0) {
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK, this.getX(), this.getY(0.55D), this.getZ(), 3, 0.25D, 0.45D, 0.25D, 0.04D);
        }
        LivingEntity target = this.getTarget();
        // The post-decrement lowers the cooldown on every server tick that reaches here, even with
        // no target, so a zap fires on the first tick the other checks pass. 121 is 11 squared, so
        // the reach is 11 blocks.
        if (this.dischargeCooldown-- > 0 || target == null || !target.isAlive() || this.distanceToSqr(target) > 121.0D) {
            return;
        }
        // nextInt(30) yields 0–29, so the next zap comes 45 to 74 ticks later.
        this.dischargeCooldown = 45 + this.random.nextInt(30);
        // The creature is passed as both the direct and the causing entity of the magic damage.
        target.hurtServer(server, this.damageSources().indirectMagic(this, this), 4.0F);
        server.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY(0.6D), target.getZ(), 18, 0.45D, 0.65D, 0.45D, 0.16D);
        server.playSound(null, this.blockPosition(), SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 0.55F, 1.65F);
        this.blinkNear(target);
    }

    @Override
    public boolean hurtServer(ServerLevel server, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(server, source, amount);
        // Only a hit that landed and left it alive can trigger the blink. It moves around the
        // attacker if that is a living entity, otherwise around its current target, which may be
        // null.
        if (hurt && this.isAlive() && this.random.nextFloat() < 0.35F) {
            this.blinkNear(source.getEntity() instanceof LivingEntity living ? living : this.getTarget());
        }
        return hurt;
    }

    /**
     * Picks a point on a ring 2.5–5.5 blocks from the target, 0.5–2.5 blocks above its feet. For
     * example, angle 0 and distance 4 gives (x+4, y+0.5..2.5, z). The boolean from randomTeleport
     * is ignored, so a failed teleport just leaves it in place.
     */
    private void blinkNear(LivingEntity target) {
        if (target == null) {
            return;
        }
        double angle = this.random.nextDouble() * Math.PI * 2.0D;
        double distance = 2.5D + this.random.nextDouble() * 3.0D;
        double x = target.getX() + Math.cos(angle) * distance;
        double y = target.getY() + 0.5D + this.random.nextDouble() * 2.0D;
        double z = target.getZ() + Math.sin(angle) * distance;
        this.randomTeleport(x, y, z, true);
    }
}
