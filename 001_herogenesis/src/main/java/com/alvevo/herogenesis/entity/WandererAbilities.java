/*
 * Picks and carries out a wanderer's combat move and idle particle display according to the power
 * style stored on the entity. use and idleFlourish both do nothing outside a server level, then
 * switch on npc.style() to reach one per-style routine. Each attack routine damages the target
 * with a mob-attack source from the wanderer, adds its own effect (burning, knockback, freezing,
 * launch or teleport), and ends with particles and a sound at the target. All particles are sent
 * through ServerLevel.sendParticles, which is why the server-level check comes first.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class WandererAbilities {
	/**
	 * Shared by the gravity idle display and the gravity attack; VOID_DUST is used only by
	 * voidStep.
	 */
	private static final DustParticleOptions GRAVITY_DUST = new DustParticleOptions(0xC06CFF, 1.25f);
	private static final DustParticleOptions VOID_DUST = new DustParticleOptions(0x6D20B8, 1.35f);

	private WandererAbilities() {
	}

	public static void use(WandererEntity npc, LivingEntity target) {
		if (!(npc.level() instanceof ServerLevel level)) {
			return;
		}

		// The swing is sent to clients before the style routine so every style shows the same arm
		// animation.
		npc.swing(InteractionHand.MAIN_HAND, true);
		switch (npc.style()) {
			case EMBER -> ember(level, npc, target);
			case TEMPEST -> tempest(level, npc, target);
			case RIME -> rime(level, npc, target);
			case GRAVITY -> gravity(level, npc, target);
			case VOID -> voidStep(level, npc, target);
		}
	}

	/** Soft idle particles so the wanderer always looks like his power. */
	public static void idleFlourish(WandererEntity npc) {
		if (!(npc.level() instanceof ServerLevel level)) {
			return;
		}
		double cx = npc.getX();
		double cy = npc.getY() + 1.35;
		double cz = npc.getZ();
		switch (npc.style()) {
			// Particles are centred about 1.35 blocks above the feet, roughly chest height, with
			// small spreads so they stay close to the body.
			case EMBER -> level.sendParticles(ParticleTypes.SMALL_FLAME, cx, cy, cz, 7, 0.35, 0.35, 0.35, 0.02);
			case TEMPEST -> level.sendParticles(ParticleTypes.ELECTRIC_SPARK, cx, cy, cz, 8, 0.35, 0.4, 0.35, 0.04);
			case RIME -> level.sendParticles(ParticleTypes.SNOWFLAKE, cx, cy, cz, 8, 0.35, 0.4, 0.35, 0.02);
			case GRAVITY -> level.sendParticles(GRAVITY_DUST, cx, cy, cz, 7, 0.35, 0.4, 0.35, 0.01);
			case VOID -> level.sendParticles(ParticleTypes.PORTAL, cx, cy, cz, 8, 0.35, 0.4, 0.35, 0.04);
		}
	}

	private static void ember(ServerLevel level, WandererEntity npc, LivingEntity target) {
		target.hurtServer(level, npc.damageSources().mobAttack(npc), 6.0f);
		// Sparring partners still take the damage but are not set alight. Math.max keeps a longer
		// burn already running: 100 remaining ticks stay 100, while 20 becomes 60.
		if (!npc.isSparringWith(target)) {
			target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), 60));
		}
		level.sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + 1.0, target.getZ(), 34, 0.55, 0.75, 0.55, 0.08);
		level.playSound(null, target.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.NEUTRAL, 1.0f, 0.8f);
	}

	private static void tempest(ServerLevel level, WandererEntity npc, LivingEntity target) {
		target.hurtServer(level, npc.damageSources().mobAttack(npc), 5.5f);
		// Direction from wanderer to target, scaled to 0.8 and lifted 0.3. Example: target
		// directly east at equal height gives (1,0,0) times 0.8 plus (0,0.3,0), so (0.8,0.3,0) is
		// added to its velocity.
		var push = target.position().subtract(npc.position()).normalize().scale(0.8).add(0.0, 0.3, 0.0);
		target.setDeltaMovement(target.getDeltaMovement().add(push));
		level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY() + 1.0, target.getZ(), 42, 0.5, 0.8, 0.5, 0.18);
		level.playSound(null, target.blockPosition(), SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.NEUTRAL, 0.9f, 1.5f);
	}

	private static void rime(ServerLevel level, WandererEntity npc, LivingEntity target) {
		target.hurtServer(level, npc.damageSources().mobAttack(npc), 4.5f);
		// Frozen ticks are raised to at least the freeze threshold plus 60, so the target is fully
		// frozen with margin; a larger existing value is kept.
		target.setTicksFrozen(Math.max(target.getTicksFrozen(), target.getTicksRequiredToFreeze() + 60));
		// Slowness with amplifier 1, that is level II, for 80 ticks.
		target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 1));
		level.sendParticles(ParticleTypes.SNOWFLAKE, target.getX(), target.getY() + 1.0, target.getZ(), 38, 0.55, 0.8, 0.55, 0.04);
		level.playSound(null, target.blockPosition(), SoundEvents.PLAYER_HURT_FREEZE, SoundSource.NEUTRAL, 0.9f, 0.8f);
	}

	private static void gravity(ServerLevel level, WandererEntity npc, LivingEntity target) {
		target.hurtServer(level, npc.damageSources().mobAttack(npc), 4.0f);
		// Keeps a quarter of the current velocity and adds 1.05 upward. Example: (0.4,-0.08,0)
		// becomes (0.1,1.03,0).
		target.setDeltaMovement(target.getDeltaMovement().scale(0.25).add(0.0, 1.05, 0.0));
		level.sendParticles(GRAVITY_DUST, target.getX(), target.getY() + 0.5, target.getZ(), 44, 0.75, 1.0, 0.75, 0.03);
		level.playSound(null, target.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.NEUTRAL, 0.8f, 0.55f);
	}

	private static void voidStep(ServerLevel level, WandererEntity npc, LivingEntity target) {
		var look = target.getLookAngle();
		// The point 1.6 blocks opposite the target's look direction, using only its horizontal
		// part and keeping the target's height. Target at (10,64,5) looking along +x lands the
		// wanderer at (8.4,64,5); looking up or down shortens the offset.
		var destination = target.position().subtract(look.x * 1.6, 0.0, look.z * 1.6);
		// Portal particles mark the spot being left, so they must be sent before teleportTo moves
		// the wanderer.
		level.sendParticles(ParticleTypes.PORTAL, npc.getX(), npc.getY() + 1.0, npc.getZ(), 30, 0.35, 0.7, 0.35, 0.12);
		npc.teleportTo(destination.x, destination.y, destination.z);
		npc.getLookControl().setLookAt(target);
		// Damage comes after the teleport and the look change, so the hit lands from behind.
		target.hurtServer(level, npc.damageSources().mobAttack(npc), 6.0f);
		level.sendParticles(VOID_DUST, target.getX(), target.getY() + 1.0, target.getZ(), 36, 0.5, 0.8, 0.5, 0.04);
		level.playSound(null, target.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 0.9f, 0.7f);
	}
}
