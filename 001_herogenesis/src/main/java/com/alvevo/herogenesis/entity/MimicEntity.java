package com.alvevo.herogenesis.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A chest that bites. Dormant it sits still and looks like a chest; a player stepping close,
 * a hit, or a village siege wakes it, and from then on it hunts on legs. The awake flag is synced
 * so the lid, teeth and legs show on the client.
 */
public final class MimicEntity extends Monster {
    /**
     * Synced, so the client renderer can read isAwake() to show the lid, teeth and legs.
     */
    private static final EntityDataAccessor<Boolean> DATA_AWAKE =
            SynchedEntityData.defineId(MimicEntity.class, EntityDataSerializers.BOOLEAN);
    /** Blocks within which a survival player wakes a dormant mimic. */
    private static final double WAKE_RANGE = 3.0D;

    /**
     * Killing it gives 14 experience.
     */
    public MimicEntity(EntityType<? extends MimicEntity> type, Level level) {
        super(type, level);
        this.xpReward = 14;
    }

    /**
     * 0.6 knockback resistance keeps a hit from shoving it off its spot.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 36.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.28D)
                .add(Attributes.ATTACK_DAMAGE, 8.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6D)
                .add(Attributes.FOLLOW_RANGE, 24.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        super.defineSynchedData(entityData);
        // Every mimic starts dormant; the key has to be defined here, or reading or setting it
        // fails.
        entityData.define(DATA_AWAKE, false);
    }

    public boolean isAwake() {
        return entityData.get(DATA_AWAKE);
    }

    /** Goals that move or pick targets only run while awake, so a dormant mimic stays a chest. */
    @Override
    protected void registerGoals() {
        // FloatGoal and the hurt-by-target goal are not gated, but a hit that lands wakes the
        // mimic anyway.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Only canUse is gated. Nothing in this class puts the mimic back to sleep except loading
        // a save without the flag, so running goals need no check.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15D, true) {
            @Override
            public boolean canUse() {
                return isAwake() && super.canUse();
            }
        });
        this.goalSelector.addGoal(7, new RandomStrollGoal(this, 0.7D) {
            @Override
            public boolean canUse() {
                return isAwake() && super.canUse();
            }
        });
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            @Override
            public boolean canUse() {
                return isAwake() && super.canUse();
            }
        });
    }

    /** The siege sends it at a defender; it wakes at once if still dormant. */
    public void awakenForSiege(LivingEntity target) {
        // Waking first lets the gated goals pick up the target on their next check.
        awaken();
        setTarget(target);
    }

    private void awaken() {
        // Returns early so the chest-open sound plays only on the first wake.
        if (isAwake()) {
            return;
        }
        entityData.set(DATA_AWAKE, true);
        // A null player sends the sound to everyone nearby; pitch 0.6 makes it deeper than a plain
        // chest.
        level().playSound(null, blockPosition(), SoundEvents.CHEST_OPEN, SoundSource.HOSTILE, 1.0F, 0.6F);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Twice a second a dormant mimic checks for a survival player right next to it.
        if (!isAwake() && level() instanceof ServerLevel level && tickCount % 10 == 0) {
            // inflate grows the box by 3 blocks on every side, so the range runs from the mimic's
            // edges, not its centre. findFirst takes whichever player the search lists first, not
            // the nearest.
            level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(WAKE_RANGE),
                            player -> player.isAlive() && !player.isCreative() && !player.isSpectator())
                    .stream().findFirst().ifPresent(player -> {
                        awaken();
                        setTarget(player);
                    });
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        // The isAlive check keeps a killing blow from opening the lid and playing the sound.
        if (hurt && isAlive()) {
            awaken();
        }
        return hurt;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("Awake", isAwake());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save without the key loads dormant.
        entityData.set(DATA_AWAKE, input.getBooleanOr("Awake", false));
    }
}
