package com.alvevo.herogenesis.entity;

import com.alvevo.herogenesis.dialog.DialogNpc;
import com.alvevo.herogenesis.dialog.DialogService;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The hero trainers wandering the world. A trainer talks with players, can
 * spar with them, fights back when attacked and defends its surroundings
 * against hostile and world-event mobs.
 */
public class HeroTrainerEntity extends PathfinderMob implements DialogNpc {

    /**
     * Synced to clients so they can show the right variant; stored as the enum ordinal, so
     * reordering TrainerVariant changes every saved and live trainer.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(HeroTrainerEntity.class, EntityDataSerializers.INT);

    /**
     * At 20 ticks a second, 400 ticks is about 20 seconds; talking refreshes this only through
     * startTalking.
     */
    private static final int TALK_FREEZE_TICKS = 400;           // ~20s at the stall
    private static final int LESSON_ANGER_TICKS = 160;          // ~8s lesson
    private static final int HOSTILE_ANGER_TICKS = 1200;        // ~60s of revenge
    private static final int RELATION_HIT_PENALTY = 2;
    private static final int SPAR_TIMEOUT_TICKS = 2400;         // 2 minutes
    /**
     * Compared against squared distance to avoid a square root; 48 blocks between trainer and
     * opponent.
     */
    private static final double SPAR_MAX_DISTANCE_SQ = 48 * 48; // leave the arena and you forfeit
    // After a spar ends the trainer ignores all damage for a while, so
    // lingering hits from the duel don't start a real fight.
    private static final int POST_SPAR_DAMAGE_PROTECTION_TICKS = 200;

    /**
     * Game time at which the next signature power may fire; 0 means ready now.
     */
    private long abilityReadyAt;
    private long talkingUntil;
    private java.util.@org.jspecify.annotations.Nullable UUID talkingTo;
    /**
     * Game time after which the trainer drops its target; defendAgainst only ever pushes it later.
     */
    private long calmAt;
    /**
     * Kept so endSpar can stop the revenge goal directly; null until registerGoals runs.
     */
    private @org.jspecify.annotations.Nullable HurtByTargetGoal hurtByTargetGoal;
    // Friendly sparring state; during a spar the trainer's health never drops
    // below half a heart.
    private java.util.@org.jspecify.annotations.Nullable UUID sparOpponent;
    private net.minecraft.world.phys.Vec3 sparPlayerStart = net.minecraft.world.phys.Vec3.ZERO;
    private net.minecraft.world.phys.Vec3 sparNpcStart = net.minecraft.world.phys.Vec3.ZERO;
    /**
     * Health at spar start, used to restore the player after a loss, never to lower it.
     */
    private float sparPlayerHealth;
    private long sparEndsAt;
    /**
     * Set only when a spar ends; startSpar clears it so a new duel starts with no protection
     * window.
     */
    private java.util.@org.jspecify.annotations.Nullable UUID recentSparOpponent;
    private long sparDamageProtectionUntil;

    public HeroTrainerEntity(EntityType<? extends HeroTrainerEntity> type, Level level) {
        super(type, level);
        // Never despawn.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 80.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT, 0);
    }

    public TrainerVariant variant() {
        // An unknown saved ordinal is handed to TrainerVariant.byOrdinal as it stands.
        return TrainerVariant.byOrdinal(entityData.get(DATA_VARIANT));
    }

    public void setVariant(TrainerVariant variant) {
        entityData.set(DATA_VARIANT, variant.ordinal());
    }

    // ---- DialogNpc ----------------------------------------------------------------

    @Override public net.minecraft.world.entity.LivingEntity dialogEntity() { return this; }

    @Override public String relationId() { return variant().id(); }

    @Override public String dialogNameKey() { return variant().translationKey(); }

    @Override public Identifier greetingDialog() { return variant().greetingDialog(); }

    @Override public boolean isMentor() { return true; }

    @Override public boolean supportsTrainerQuests() { return true; }

    // ---- lifecycle -----------------------------------------------------------------

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level,
                                                  DifficultyInstance difficulty,
                                                  EntitySpawnReason spawnReason,
                                                  @Nullable SpawnGroupData spawnData) {
        // The variant must be set before super.finalizeSpawn and before the name is built, since
        // dialogNameKey reads it.
        setVariant(TrainerVariant.random(level.getRandom()));
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, spawnReason, spawnData);
        // Always show the chosen hero-style name above the head.
        setCustomName(Component.translatable(dialogNameKey()));
        setCustomNameVisible(true);
        return result;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("TrainerVariant", entityData.get(DATA_VARIANT));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Old saves without the key fall back to variant 0.
        entityData.set(DATA_VARIANT, input.getIntOr("TrainerVariant", 0));
    }

    @Override
    protected Component getTypeName() {
        return Component.translatable(variant().translationKey());
    }

    @Override
    public boolean shouldShowName() {
        return true;
    }

    // ---- talking ----------------------------------------------------------------------

    /** Stand still and face {@code player} for a while, while the chat is open. */
    public void startTalking(ServerPlayer player) {
        talkingUntil = level().getGameTime() + TALK_FREEZE_TICKS;
        talkingTo = player.getUUID();
        getNavigation().stop();
        getLookControl().setLookAt(player);
    }

    public void stopTalking() {
        talkingUntil = 0L;
        talkingTo = null;
    }

    private boolean isTalking() {
        return talkingTo != null && level().getGameTime() < talkingUntil;
    }

    /**
     * Target {@code threat} for at least {@code commitmentTicks}, unless the
     * trainer is sparring or talking.
     */
    public void defendAgainst(net.minecraft.world.entity.LivingEntity threat, int commitmentTicks) {
        // A spar or open chat takes precedence over defending; dead threats are ignored.
        if (isSparring() || isTalking() || !threat.isAlive()) return;
        setTarget(threat);
        // Max keeps a longer anger period already running, e.g. calmAt 1200 and now 1000 with 120
        // ticks stays 1200.
        calmAt = Math.max(calmAt, level().getGameTime() + commitmentTicks);
    }

    public boolean isSparring() {
        return sparOpponent != null;
    }

    public boolean isSparringWith(net.minecraft.world.entity.Entity entity) {
        // Matches by UUID, so a reconnected player with the same UUID is still the opponent.
        return sparOpponent != null && sparOpponent.equals(entity.getUUID());
    }

    public @org.jspecify.annotations.Nullable ServerPlayer sparOpponentPlayer() {
        // Null when no opponent, or when that player is not loaded in this level.
        return sparOpponent != null && level().getPlayerByUUID(sparOpponent) instanceof ServerPlayer player
                ? player
                : null;
    }

    public boolean isProtectedFromRecentSparDamage(ServerPlayer player) {
        // Inclusive bound: protection still holds on the tick equal to sparDamageProtectionUntil.
        return recentSparOpponent != null
                && recentSparOpponent.equals(player.getUUID())
                && level().getGameTime() <= sparDamageProtectionUntil;
    }

    /**
     * Begin a friendly duel with {@code player}, remembering both start
     * positions and the player's health so they can be restored afterwards.
     */
    public void startSpar(ServerPlayer player) {
        sparOpponent = player.getUUID();
        recentSparOpponent = null;
        sparDamageProtectionUntil = 0L;
        sparPlayerStart = player.position();
        sparNpcStart = position();
        sparPlayerHealth = player.getHealth();
        sparEndsAt = level().getGameTime() + SPAR_TIMEOUT_TICKS;
        stopTalking();
        setTarget(player);
        // A 40-tick (2 second) grace before the first power, so the duel does not open with a hit.
        abilityReadyAt = level().getGameTime() + 40L;
    }

    private void finishSparVictory(ServerPlayer player) {
        endSpar(player, true, true);
    }

    public void finishSparDefeat(ServerPlayer player) {
        endSpar(player, false, true);
    }

    private void endSpar(@Nullable ServerPlayer player, boolean playerWon, boolean rewards) {
        // Start the post-spar protection window for the last opponent.
        recentSparOpponent = sparOpponent;
        // 200 ticks, about 10 seconds, measured from the moment the spar ends.
        sparDamageProtectionUntil = level().getGameTime() + POST_SPAR_DAMAGE_PROTECTION_TICKS;
        // Cleared before resetting target and hurt state, so isSparring is false for any code
        // those calls reach.
        sparOpponent = null;
        // Stopping the revenge goal and clearing all hurt records keeps duel hits from being
        // treated as a real attack afterwards.
        if (hurtByTargetGoal != null) hurtByTargetGoal.stop();
        setTarget(null);
        setLastHurtByMob(null);
        setLastHurtByPlayer((Player) null, 0);
        setLastHurtMob(null);
        getNavigation().stop();
        calmAt = 0L;
        clearFire();
        setHealth(getMaxHealth());
        // The trainer always returns to its start and full health, whoever won.
        teleportTo(sparNpcStart.x, sparNpcStart.y, sparNpcStart.z);
        // Null when the opponent vanished; then no player is touched and no reward is given.
        if (player != null) {
            if (player.getLastHurtByMob() == this) {
                player.setLastHurtByMob(null);
            }
            if (player.getLastHurtMob() == this) {
                player.setLastHurtMob(null);
            }
            if (!playerWon) {
                // A lost spar sends the player back to the start and restores
                // the health they had then, if that was higher.
                player.teleportTo(sparPlayerStart.x, sparPlayerStart.y, sparPlayerStart.z);
                // Max means a player who healed during the duel keeps the higher health.
                player.setHealth(Math.max(player.getHealth(), sparPlayerHealth));
            }
            if (rewards) {
                DialogService.finishSpar(player, this, playerWon);
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Looked up before the sparring check; null if the opponent is not in this level.
        ServerPlayer opponent = sparOpponentPlayer();
        if (isSparring()) {
            boolean opponentDamage = opponent != null && damageBelongsTo(source, opponent);
            // A hit from the opponent that would leave 0.5 or less ends the spar as a player win
            // and deals no damage.
            if (opponentDamage && getHealth() - amount <= 0.5F) {
                finishSparVictory(opponent);
                return false;
            }
            // Other damage is capped so health stays at 0.5, e.g. health 3 and amount 10 gives
            // 2.5; at 0.5 nothing is applied.
            float safeDamage = Math.min(amount, Math.max(0.0F, getHealth() - 0.5F));
            return safeDamage > 0.0F && super.hurtServer(level, source, safeDamage);
        }

        // Right after a spar all damage is ignored, so lingering hits from the
        // duel don't turn into retaliation.
        if (recentSparOpponent != null && level.getGameTime() <= sparDamageProtectionUntil) {
            // Ignores damage from every source, not just the last opponent, while the window
            // lasts.
            return false;
        }

        boolean hurt = super.hurtServer(level, source, amount);
        // Only damage that actually landed and came from a player costs relation.
        if (hurt && source.getEntity() instanceof ServerPlayer attacker) {
            // Being hit by a player ends any conversation and readies the
            // signature power at once.
            stopTalking();
            abilityReadyAt = 0L;
            // Hitting a trainer costs relation; what remains decides how long
            // it stays angry.
            int[] relationAfter = {0};
            attacker.getCapability(com.alvevo.herogenesis.player.PlayerPowersProvider.CAPABILITY)
                    .ifPresent(powers -> {
                        powers.addRelation(relationId(), -RELATION_HIT_PENALTY);
                        relationAfter[0] = powers.relation(relationId());
                        com.alvevo.herogenesis.network.HeroNetwork.syncPowers(attacker, powers);
                    });
            // Low relation → a long grudge; otherwise → a short lesson.
            calmAt = level.getGameTime() + (relationAfter[0] < 10 ? HOSTILE_ANGER_TICKS : LESSON_ANGER_TICKS);
        }
        return hurt;
    }

    private static boolean damageBelongsTo(DamageSource source, ServerPlayer player) {
        // Matches both the causing and the direct entity, so projectiles and owned ability
        // entities count.
        return source.getEntity() == player
                || source.getDirectEntity() == player
                // Ability entities owned by the player count as the player's damage.
                || com.alvevo.herogenesis.ability.AbilityExecutor.isAbilityEntityOwnedBy(source.getEntity(), player)
                || com.alvevo.herogenesis.ability.AbilityExecutor.isAbilityEntityOwnedBy(source.getDirectEntity(), player);
    }

    // ---- AI --------------------------------------------------------------------------

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true));
        // No goal targets players proactively; trainers just wander.
        goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 0.5));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        // Fight back when attacked.
        hurtByTargetGoal = new HurtByTargetGoal(this);
        // Kept in a field so endSpar can stop it.
        targetSelector.addGoal(0, hurtByTargetGoal);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // All trainer logic below runs server side only.
        if (level().isClientSide()) return;
        long now = level().getGameTime();

        LivingEntity target = getTarget();

        // Priority 0: a spar. It ends when the opponent is gone or dead, has
        // left the arena, or time is up.
        if (isSparring()) {
            // Opponent gone from the level or dead ends the spar with no teleport, heal restore or
            // reward.
            if (!(level().getPlayerByUUID(sparOpponent) instanceof ServerPlayer sparPlayer) || !sparPlayer.isAlive()) {
                endSpar(null, false, false);
            } else if (now > sparEndsAt || distanceToSqr(sparPlayer) > SPAR_MAX_DISTANCE_SQ) {
                // A timeout or leaving the arena counts as a loss for the player.
                endSpar(sparPlayer, false, true);
            } else {
                // Re-asserted each tick so other goals cannot switch the trainer off its opponent.
                if (getTarget() != sparPlayer) setTarget(sparPlayer);
                // Power needs cooldown done, range under 14 blocks and line of sight.
                if (now >= abilityReadyAt && distanceToSqr(sparPlayer) < 14.0 * 14.0 && hasLineOfSight(sparPlayer)) {
                    abilityReadyAt = now + abilityCooldownTicks();
                    useSignaturePower(sparPlayer);
                }
                // While sparring, calming, talking and area defense are all skipped.
                return;
            }
            // Re-read because endSpar just cleared the target.
            target = getTarget();
        }

        // Also catches a target set while calmAt is already in the past, which is dropped on this
        // tick.
        if (target != null && now >= calmAt) {
            // Calm down once the anger period is over.
            setTarget(null);
            setLastHurtByMob(null);
            target = null;
        }

        if (target != null && target.isAlive()) {
            // Defending itself: use its hero power on the target when ready.
            if (now >= abilityReadyAt && distanceToSqr(target) < 14.0 * 14.0 && hasLineOfSight(target)) {
                abilityReadyAt = now + abilityCooldownTicks();
                useSignaturePower(target);
            }
            return;
        }

        if (isTalking()) {
            // Hold still while the dialog is open.
            getNavigation().stop();
            net.minecraft.world.entity.player.Player conversationPartner = talkingTo != null
                    ? level().getPlayerByUUID(talkingTo)
                    : null;
            // Conversation breaks once the partner is 10 blocks or more away.
            if (conversationPartner != null && distanceToSqr(conversationPartner) < 10.0 * 10.0) {
                getLookControl().setLookAt(conversationPartner);
            } else {
                // The partner is gone or walked away; end the conversation.
                stopTalking();
            }
            return;
        }

        // Once a second, defend against the nearest hostile or world-event mob
        // in the area.
        if (now % 20L == 0L && level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            net.minecraft.world.phys.AABB defenseZone = getBoundingBox().inflate(24.0, 12.0, 24.0);
            serverLevel.getEntitiesOfClass(Mob.class, defenseZone,
                            mob -> mob.isAlive()
                                    && !(mob instanceof HeroTrainerEntity)
                                    && (mob instanceof net.minecraft.world.entity.monster.Enemy
                                    || mob.entityTags().contains("hg_world_event")))
                    .stream()
                    .min(java.util.Comparator.comparingDouble(this::distanceToSqr))
                    .ifPresent(invader -> defendAgainst(invader, 120));
            // Skips the flourish on a tick where a new threat was picked.
            if (getTarget() != null) return;
        }

        // Occasionally show off with a flourish of their power.
        if (getRandom().nextInt(200) == 0) {
            idlePowerFlourish();
        }
    }

    /** Signature attack on {@code target}. Server side only. */
    protected void useSignaturePower(LivingEntity target) {
        TrainerAbilities.use(this, target);
    }

    protected int abilityCooldownTicks() {
        return 100;
    }

    protected void idlePowerFlourish() {
        TrainerAbilities.idleFlourish(this);
    }

    // ---- interaction ---------------------------------------------------------------------

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Ignoring the off hand keeps one click from opening the dialog twice.
        if (hand != InteractionHand.MAIN_HAND) {
            return super.mobInteract(player, hand);
        }
        if (entityTags().contains("hg_world_event")) {
            // World-event trainers are busy with their patrol and don't talk.
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.sendSystemMessage(
                        Component.translatable("world_event.herogenesis.patrol_busy"));
                return InteractionResult.SUCCESS_SERVER;
            }
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // While the trainer has a target the click is consumed but no dialog opens.
            if (getTarget() == null) {
                // Opens the conversation unless the trainer is fighting.
                startTalking(serverPlayer);
                DialogService.startConversation(serverPlayer, this);
            }
            return InteractionResult.SUCCESS_SERVER;
        }
        return InteractionResult.SUCCESS;
    }
}
