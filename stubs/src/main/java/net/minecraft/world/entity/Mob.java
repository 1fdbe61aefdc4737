// Stand-in for Minecraft's Mob: an AI-driven living entity with goals, target, navigation, leash, home and spawn hooks.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

import java.util.EnumMap;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected int xpReward;
    private @Nullable LivingEntity target;
    private boolean persistenceRequired, noAi, aggressive, leftHanded;
    private @Nullable Entity leashHolder;
    private BlockPos homePosition = BlockPos.ZERO;
    private int homeRadius = -1;
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Any non-air block below passes here; Minecraft asks that block's isValidSpawn and also
        // waives the check for trial spawners.
        return reason == EntitySpawnReason.SPAWNER || !level.getBlockState(pos.below()).isAir();
    }

    protected void registerGoals() {}
    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this); }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }

    public @Nullable LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity t) { target = t; }
    public void setAggressive(boolean a) { aggressive = a; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean v) { noAi = v; }
    public void setLeftHanded(boolean v) { leftHanded = v; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { persistenceRequired = true; }

    // ---- spawning ----
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        // Minecraft's Mob.finalizeSpawn leaves equipment to subclasses and adds a random
        // follow-range bonus; this stub fills equipment here and adds no bonus.
        populateDefaultEquipmentSlots(getRandom(), difficulty);
        populateDefaultEquipmentEnchantments(level, getRandom(), difficulty);
        setLeftHanded(getRandom().nextFloat() < 0.05f);
        return data;
    }
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {}
    protected void populateDefaultEquipmentEnchantments(ServerLevelAccessor level, RandomSource random, DifficultyInstance difficulty) {}

    // ---- interaction ----
    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        // Only the alive check runs; Minecraft also handles name tags and spawn eggs before
        // mobInteract.
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- combat ----
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        ItemStack weapon = getMainHandItem();
        // Weapon enchantments are ignored here, whereas Minecraft adds their damage and knockback
        // and runs their post-attack effects.
        if (!weapon.isEmpty()) damage += weapon.getItem().getAttackDamageBonus(target, damage, source);
        boolean hurt = target.hurtServer(level, source, damage);
        if (hurt) {
            float kb = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (kb > 0 && target instanceof LivingEntity l) l.knockback(kb * 0.5, Math.sin(Math.toRadians(getYRot())), -Math.cos(Math.toRadians(getYRot())));
            if (target instanceof LivingEntity l && !weapon.isEmpty()) weapon.getItem().postHurtEnemy(weapon, l, this);
            setLastHurtMob(target);
        }
        return hurt;
    }
    public boolean isWithinMeleeAttackRange(LivingEntity t) {
        double reach = (getBbWidth() + t.getBbWidth()) / 2.0 + 0.8285;
        double dx = t.getX() - getX(), dz = t.getZ() - getZ();
        return dx * dx + dz * dz <= reach * reach && t.getY() < getY() + getBbHeight() + 0.5 && t.getY() + t.getBbHeight() > getY() - 0.5;
    }
    @Override protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) { return xpReward; }
    @Override
    protected void dropEquipment(ServerLevel level) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = dropChances.getOrDefault(slot, 0.085f);
            // Unlike Minecraft, no recent player hit is needed and curse of vanishing does not
            // stop the drop.
            if (!stack.isEmpty() && (chance > 1.0f || getRandom().nextFloat() < chance)) { spawnAtLocation(level, stack); setItemSlot(slot, ItemStack.EMPTY); }
        }
    }

    // ---- leash ----
    public @Nullable Entity getLeashHolder() { return leashHolder; }
    /**
     * broadcast is ignored; in Minecraft, true on a server sends the leash link to clients.
     */
    public void setLeashedTo(Entity holder, boolean broadcast) { leashHolder = holder; }
    public void removeLeash() { leashHolder = null; }

    // ---- home ----
    public void setHomeTo(BlockPos pos, int radius) { homePosition = pos; homeRadius = radius; }
    public void clearHome() { homeRadius = -1; }
    public boolean hasHome() { return homeRadius != -1; }
    public boolean isWithinHome(BlockPos pos) { return homeRadius == -1 || homePosition.distSqr(pos) < (double) homeRadius * homeRadius; }
    public boolean isWithinHome() { return isWithinHome(blockPosition()); }

    // ---- ticking ----
    @Override protected boolean isEffectiveAi() { return !noAi; }
    @Override
    protected void serverAiStep() {
        if (!(level() instanceof ServerLevel sl)) return;
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
        // Both selectors tick fully on every call and move control ticks before navigation;
        // Minecraft runs most goal checks every other tick and ticks move control after
        // customServerAiStep.
        targetSelector.tick();
        goalSelector.tick();
        moveControl.tick();
        navigation.tick();
        customServerAiStep(sl);
        lookControl.tick();
    }
    protected void customServerAiStep(ServerLevel level) {}
    /** Fliers (no gravity) lose speed to air drag as in vanilla, so a knock does not carry them away for ever. */
    @Override protected void travel() { super.travel(); if (isNoGravity()) setDeltaMovement(getDeltaMovement().multiply(0.91, 0.98, 0.91)); }

    // ---- save ----
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("PersistenceRequired", persistenceRequired);
        out.putBoolean("NoAI", noAi);
        out.putBoolean("LeftHanded", leftHanded);
        if (hasHome()) { out.putLong("HomePos", homePosition.asLong()); out.putInt("HomeRadius", homeRadius); }
    }
    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        persistenceRequired = in.getBooleanOr("PersistenceRequired", false);
        noAi = in.getBooleanOr("NoAI", false);
        leftHanded = in.getBooleanOr("LeftHanded", false);
        homeRadius = in.getIntOr("HomeRadius", -1);
        homePosition = BlockPos.of(in.getLongOr("HomePos", 0L));
    }
}
