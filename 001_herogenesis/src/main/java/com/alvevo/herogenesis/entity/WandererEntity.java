/*
 * A wandering hero NPC with a synced power style, a despawn deadline and an optional player ally.
 * finalizeSpawn rolls a random style and sets the deadline 48,000 ticks ahead; chooseAlly clears
 * the deadline, and dismissal or being hit by the ally outside sparring drops the ally and resets
 * it to 12,000 ticks from now. aiStep discards the entity once an unallied deadline passes, and
 * while allied it follows the player and defends against the ally's attackers or victims. Style,
 * deadline and ally are written to and restored from save data, and combat and idle visuals are
 * delegated to WandererAbilities.
 */
package com.alvevo.herogenesis.entity;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The Wandering Hero: an elemental drifter who can become a temporary bodyguard.
 */
public final class WandererEntity extends HeroTrainerEntity {
	/**
	 * Holds the style's ordinal, decoded by WandererPowerStyle.byOrdinal. The same integer is
	 * saved under "WandererStyle", so reordering the enum changes what saved wanderers load as.
	 */
	private static final EntityDataAccessor<Integer> DATA_STYLE =
			SynchedEntityData.defineId(WandererEntity.class, EntityDataSerializers.INT);
	/**
	 * 48,000 ticks, 40 minutes at 20 ticks per second.
	 */
	private static final long LIFETIME_TICKS = 48_000L;

	@Nullable
	private UUID allyUuid;
	/**
	 * Game time at which an unallied wanderer is discarded; 0 means no deadline, which is the
	 * value held while allied.
	 */
	private long expiresAt;

	public WandererEntity(EntityType<? extends WandererEntity> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return createMobAttributes()
				.add(Attributes.MAX_HEALTH, 56.0)
				.add(Attributes.MOVEMENT_SPEED, 0.34)
				.add(Attributes.ATTACK_DAMAGE, 6.0)
				.add(Attributes.KNOCKBACK_RESISTANCE, 0.35);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder entityData) {
		super.defineSynchedData(entityData);
		// Default 0 is the style an entity keeps until finalizeSpawn or loading sets another.
		entityData.define(DATA_STYLE, 0);
	}

	public WandererPowerStyle style() {
		return WandererPowerStyle.byOrdinal(entityData.get(DATA_STYLE));
	}

	public void setStyle(WandererPowerStyle style) {
		entityData.set(DATA_STYLE, style.ordinal());
	}

	@Override
	public @Nullable SpawnGroupData finalizeSpawn(
			ServerLevelAccessor level,
			DifficultyInstance difficulty,
			EntitySpawnReason reason,
			@Nullable SpawnGroupData data) {
		SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
		setStyle(WandererPowerStyle.random(level.getRandom()));
		// Only spawns that pass through finalizeSpawn get a deadline; otherwise expiresAt stays 0
		// and the timer in aiStep never fires.
		expiresAt = level.getLevel().getGameTime() + LIFETIME_TICKS;
		return result;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putInt("WandererStyle", entityData.get(DATA_STYLE));
		output.putLong("WandererExpiresAt", expiresAt);
		// The key is omitted when there is no ally; reading treats a missing or empty string as no
		// ally.
		if (allyUuid != null) {
			output.putString("WandererAlly", allyUuid.toString());
		}
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// Missing keys fall back to style 0 and deadline 0, meaning no deadline.
		entityData.set(DATA_STYLE, input.getIntOr("WandererStyle", 0));
		expiresAt = input.getLongOr("WandererExpiresAt", 0L);
		String rawAlly = input.getStringOr("WandererAlly", "");
		// A malformed UUID string leaves the wanderer without an ally instead of failing the load.
		try {
			allyUuid = rawAlly.isEmpty() ? null : UUID.fromString(rawAlly);
		} catch (IllegalArgumentException ignored) {
			allyUuid = null;
		}
	}

	@Override
	public String relationId() {
		return "wanderer";
	}

	@Override
	public String dialogNameKey() {
		return "entity.herogenesis.wanderer";
	}

	@Override
	public Identifier greetingDialog() {
		return Identifier.fromNamespaceAndPath("herogenesis", "wanderer/greet");
	}

	@Override
	public boolean isMentor() {
		return false;
	}

	@Override
	public boolean supportsTrainerQuests() {
		return false;
	}

	@Override
	protected Component getTypeName() {
		return Component.translatable(dialogNameKey());
	}

	@Override
	protected void useSignaturePower(LivingEntity target) {
		WandererAbilities.use(this, target);
	}

	@Override
	protected void idlePowerFlourish() {
		WandererAbilities.idleFlourish(this);
	}

	public void chooseAlly(ServerPlayer player) {
		this.allyUuid = player.getUUID();
		// Zeroing the deadline means an allied wanderer never despawns; clearing the target stops
		// any fight in progress, including one with the new ally.
		this.expiresAt = 0L;
		setTarget(null);
		if (level() instanceof ServerLevel level) {
			level.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 1.2, getZ(), 22, 0.5, 0.8, 0.5, 0.05);
			player.playSound(SoundEvents.PLAYER_LEVELUP, 0.7f, 1.35f);
		}
	}

	public void dismissAlly(ServerPlayer player) {
		// Only the current ally can dismiss; any other player leaves state untouched.
		if (allyUuid != null && allyUuid.equals(player.getUUID())) {
			allyUuid = null;
			// 12,000 ticks, 10 minutes, before the now unallied wanderer is discarded.
			expiresAt = level().getGameTime() + 12_000L;
			getNavigation().stop();
		}
	}

	public boolean isAlliedWith(ServerPlayer player) {
		return allyUuid != null && allyUuid.equals(player.getUUID());
	}

	private boolean isFriendly(Entity entity) {
		// Friendly means itself, the current ally, or whatever the inherited alliance rule
		// accepts; null is never friendly.
		return entity != null && (entity == this || (allyUuid != null && allyUuid.equals(entity.getUUID())) || super.isAlliedTo(entity));
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
		// Harming the ally outside a sparring match ends the alliance and starts the 12,000 tick
		// countdown; the damage is still applied through super.
		if (source.getEntity() instanceof ServerPlayer player
				&& isAlliedWith(player)
				&& !isSparringWith(player)) {
			allyUuid = null;
			expiresAt = level.getGameTime() + 12_000L;
		}
		return super.hurtServer(level, source, damage);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		if (!(level() instanceof ServerLevel level)) {
			return;
		}
		if (allyUuid == null) {
			// The deadline is checked only while unallied, and a wanderer mid-spar is kept even
			// past it.
			if (expiresAt > 0L && level.getGameTime() >= expiresAt && !isSparring()) {
				discard();
			}
			return;
		}

		ServerPlayer ally = level.getServer().getPlayerList().getPlayer(allyUuid);
		// When the ally is offline, dead or in another level, this tick does nothing: no following
		// and no despawn check.
		if (ally == null || !ally.isAlive() || ally.level() != level) {
			return;
		}

		// Prefers the mob that last hurt the ally, falling back to the mob the ally last hurt when
		// the first is missing, dead or friendly.
		LivingEntity threat = ally.getLastHurtByMob();
		if (threat == null || !threat.isAlive() || isFriendly(threat)) {
			threat = ally.getLastHurtMob();
		}
		// 32 blocks, compared squared as 1024 to avoid a square root.
		if (threat != null && threat.isAlive() && !isFriendly(threat) && distanceToSqr(threat) < 32.0 * 32.0) {
			defendAgainst(threat, 100);
		} else if (!isSparring() && getTarget() == null) {
			double distance = distanceToSqr(ally);
			// Follows beyond 8 blocks (64 squared) and stops within 3 (9 squared); between them
			// the current path is left alone, which prevents start-stop jitter.
			if (distance > 8.0 * 8.0) {
				getNavigation().moveTo(ally, 0.9);
			} else if (distance < 3.0 * 3.0) {
				getNavigation().stop();
			}
		}
	}
}
