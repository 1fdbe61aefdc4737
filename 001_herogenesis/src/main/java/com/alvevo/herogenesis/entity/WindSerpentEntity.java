/*
 * A phantom-based boss with fixed size, its own attack damage and a periodic tornado. aiStep on
 * the server counts down a cooldown; once it has run out and a live target exists, it fixes a
 * tornado centre at the target's feet for 50 ticks. Each of those ticks runTornado pulls every
 * other living entity in a box toward the centre and deals magic damage on every tenth tick.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class WindSerpentEntity extends Phantom {
	/**
	 * The first tornado is possible after 80 counted ticks. The countdown only runs while no
	 * tornado is active, and keeps going negative without a target, so a tornado starts as soon as
	 * one appears.
	 */
	private int tornadoCooldown = 80;
	private int tornadoTicks;
	private Vec3 tornadoCenter = Vec3.ZERO;

	public WindSerpentEntity(EntityType<? extends WindSerpentEntity> type, Level level) {
		super(type, level);
		this.xpReward = 45;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MAX_HEALTH, 135.0)
				.add(Attributes.ATTACK_DAMAGE, 12.0)
				.add(Attributes.FOLLOW_RANGE, 48.0)
				.add(Attributes.ARMOR, 5.0);
	}

	@Override
	public @Nullable SpawnGroupData finalizeSpawn(
			ServerLevelAccessor level,
			DifficultyInstance difficulty,
			EntitySpawnReason spawnReason,
			@Nullable SpawnGroupData groupData) {
		SpawnGroupData result = super.finalizeSpawn(level, difficulty, spawnReason, groupData);
		// Size 2 is forced on every spawn; setPhantomSize below keeps it from changing attack
		// damage.
		setPhantomSize(2);
		return result;
	}

	@Override
	public void setPhantomSize(int size) {
		// The base phantom ties its attack damage to its size; the serpent keeps its own.
		AttributeInstance attackDamage = getAttribute(Attributes.ATTACK_DAMAGE);
		// The base value must be read before super overwrites it, then written back afterwards.
		double configured = attackDamage.getBaseValue();
		super.setPhantomSize(size);
		attackDamage.setBaseValue(configured);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		if (!(level() instanceof ServerLevel level)) {
			return;
		}

		LivingEntity target = getTarget();
		// Short-circuit order matters: the cooldown is decremented only when no tornado is
		// running.
		if (tornadoTicks <= 0 && tornadoCooldown-- <= 0 && target != null && target.isAlive()) {
			tornadoCenter = target.position();
			tornadoTicks = 50;
			// Next cooldown is 130 to 199 ticks, counted only after the current tornado ends.
			tornadoCooldown = 130 + random.nextInt(70);
			level.playSound(null, target.blockPosition(), SoundEvents.BREEZE_WIND_CHARGE_BURST.value(),
					SoundSource.HOSTILE, 1.2f, 0.7f);
		}
		// Post-decrement means runTornado sees tornadoTicks 49 down to 0, fifty calls. Idle ticks
		// keep it at or below 0, so the start check above stays open.
		if (tornadoTicks-- > 0) {
			runTornado(level);
		}
	}

	private void runTornado(ServerLevel level) {
		level.sendParticles(ParticleTypes.GUST, tornadoCenter.x, tornadoCenter.y + 0.8, tornadoCenter.z,
				4, 1.4, 1.3, 1.4, 0.08);
		// A box 6.4 wide and 8 tall around the centre, reaching 4 blocks above and below the
		// target's old feet position.
		AABB area = new AABB(tornadoCenter, tornadoCenter).inflate(3.2, 4.0, 3.2);
		for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, area, entity -> entity != this && entity.isAlive())) {
			Vec3 pull = tornadoCenter.subtract(victim.position());
			Vec3 horizontal = new Vec3(pull.x, 0.0, pull.z);
			// Victims within 0.1 blocks horizontally of the centre get no pull, avoiding
			// normalizing a near-zero vector; others receive 0.12 inward plus 0.14 upward each
			// tick.
			if (horizontal.lengthSqr() > 0.01) {
				victim.push(horizontal.normalize().scale(0.12).add(0.0, 0.14, 0.0));
			}
			// With tornadoTicks running 49 to 0, hits land at 40, 30, 20, 10 and 0, five hits of
			// 2.0 for anything that stays inside.
			if (tornadoTicks % 10 == 0) {
				victim.hurtServer(level, damageSources().indirectMagic(this, this), 2.0f);
			}
		}
	}
}
