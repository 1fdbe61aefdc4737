// Stand-in for Minecraft's LivingEntity: health, attributes, effects, equipment, damage and death (firing Forge's events).
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.jspecify.annotations.Nullable;

import java.util.*;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    protected boolean dead;
    public int deathTime, hurtTime, hurtDuration = 10, invulnerableTime;
    protected float lastHurt;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    private @Nullable LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    private @Nullable Player lastHurtByPlayer;
    private int lastHurtByPlayerMemoryTime;
    private float yBodyRot;
    protected boolean jumping;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : createLivingAttributes().build());
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH);
    }

    /**
     * No data is synched here, so health is a plain field, while Minecraft keeps health and other
     * living state in synched entity data.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }

    // ---- attributes ----
    public @Nullable AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.getInstance(a); }
    /**
     * An attribute missing from the map yields its default value here, while Minecraft's attribute
     * map throws instead.
     */
    public double getAttributeValue(Holder<Attribute> a) { return attributes.hasAttribute(a) ? attributes.getValue(a) : a.value().getDefaultValue(); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    // ---- health ----
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.clamp(h, 0.0f, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * Forge's heal event is not fired here.
     */
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0; }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float a) { absorption = Math.clamp(a, 0, Math.max(0, (float) getAttributeValue(Attributes.MAX_ABSORPTION))); }
    public boolean isBaby() { return false; }
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && isAlive(); }
    public boolean isFallFlying() { return false; }
    public float getYBodyRot() { return yBodyRot; }
    @Override public void setYBodyRot(float r) { yBodyRot = r; }
    public void setJumping(boolean j) { jumping = j; }
    /**
     * The raw jump strength becomes the vertical speed here, without the Jump Boost and block jump
     * factor that Minecraft adds.
     */
    public void jumpFromGround() { setDeltaMovement(getDeltaMovement().x, getAttributeValue(Attributes.JUMP_STRENGTH), getDeltaMovement().z); onGround = false; }

    // ---- effects ----
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    private @Nullable Holder<MobEffect> keyOf(Holder<MobEffect> effect) {
        for (Holder<MobEffect> h : activeEffects.keySet()) if (h.value() == effect.value()) return h;
        return null;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return keyOf(effect) != null; }
    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> effect) { Holder<MobEffect> k = keyOf(effect); return k == null ? null : activeEffects.get(k); }
    public boolean addEffect(MobEffectInstance inst) { return addEffect(inst, null); }
    public boolean addEffect(MobEffectInstance inst, @Nullable Entity source) {
        if (!canBeAffected(inst)) return false;
        if (inst.getEffect().value().isInstantenous()) {
            if (level() instanceof ServerLevel sl) inst.getEffect().value().applyEffectTick(sl, this, inst.getAmplifier());
            return true;
        }
        MobEffectInstance old = getEffect(inst.getEffect());
        if (old == null) {
            activeEffects.put(inst.getEffect(), inst);
            onEffectAdded(inst);
            return true;
        }
        if (old.update(inst)) { onEffectUpdated(old); return true; }
        return false;
    }
    /**
     * This is always true here, while Minecraft rejects some effects for entity types in certain
     * tags.
     */
    public boolean canBeAffected(MobEffectInstance inst) { return true; }
    protected void onEffectAdded(MobEffectInstance inst) {
        inst.getEffect().value().addAttributeModifiers(attributes, inst.getAmplifier());
        if (inst.getEffect().value() == MobEffects.ABSORPTION.value()) setAbsorptionAmount(Math.max(absorption, 4 * (inst.getAmplifier() + 1)));
        if (inst.getEffect().value() == MobEffects.INVISIBILITY.value()) setInvisible(true);
        if (inst.getEffect().value() == MobEffects.GLOWING.value()) setGlowingTag(true);
    }
    protected void onEffectUpdated(MobEffectInstance inst) { inst.getEffect().value().addAttributeModifiers(attributes, inst.getAmplifier()); }
    protected void onEffectsRemoved(Collection<MobEffectInstance> removed) {
        for (MobEffectInstance inst : removed) {
            inst.getEffect().value().removeAttributeModifiers(attributes);
            if (inst.getEffect().value() == MobEffects.INVISIBILITY.value()) setInvisible(false);
            if (inst.getEffect().value() == MobEffects.GLOWING.value()) setGlowingTag(false);
            if (inst.getEffect().value() == MobEffects.ABSORPTION.value()) setAbsorptionAmount(0);
        }
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }
    public @Nullable MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) { Holder<MobEffect> k = keyOf(effect); return k == null ? null : activeEffects.remove(k); }
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = removeEffectNoUpdate(effect);
        if (old == null) return false;
        onEffectsRemoved(List.of(old)); return true;
    }
    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        List<MobEffectInstance> old = new ArrayList<>(activeEffects.values());
        activeEffects.clear(); onEffectsRemoved(old); return true;
    }
    protected void tickEffects() {
        if (!(level() instanceof ServerLevel sl)) return;
        List<MobEffectInstance> ended = new ArrayList<>();
        for (Iterator<MobEffectInstance> it = new ArrayList<>(activeEffects.values()).iterator(); it.hasNext(); ) {
            MobEffectInstance inst = it.next();
            if (!inst.tick(sl, this)) { activeEffects.values().remove(inst); ended.add(inst); }
        }
        if (!ended.isEmpty()) onEffectsRemoved(ended);
    }

    // ---- equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        if (!old.isEmpty()) old.forEachModifier(slot, (attr, mod) -> { AttributeInstance i = getAttribute(attr); if (i != null) i.removeModifier(mod.id()); });
        equipment.put(slot, stack);
        if (!stack.isEmpty()) stack.forEachModifier(slot, (attr, mod) -> { AttributeInstance i = getAttribute(attr); if (i != null) i.addOrUpdateTransientModifier(mod); });
    }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public void swing(InteractionHand hand) { swing(hand, false); }
    /**
     * The broadcast flag is ignored and no animation reaches clients in this stub.
     */
    public void swing(InteractionHand hand, boolean broadcast) { swinging = true; swingingArm = hand; swingTime = 0; }

    // ---- combat memory ----
    public @Nullable LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(@Nullable LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    public @Nullable LivingEntity getLastHurtMob() { return lastHurtMob; }
    public void setLastHurtMob(Entity e) { if (e instanceof LivingEntity l) { lastHurtMob = l; lastHurtMobTimestamp = tickCount; } }
    public void setLastHurtByPlayer(@Nullable Player player, int memoryTime) { lastHurtByPlayer = player; lastHurtByPlayerMemoryTime = memoryTime; }
    /**
     * No Peaceful-difficulty check is made here, unlike Minecraft.
     */
    public boolean canAttack(LivingEntity target) { return !(target instanceof Player p && (p.isCreative() || p.isSpectator())) && target.canBeSeenAsEnemy(); }
    /**
     * Only the same level and a distance under 128 are checked, while Minecraft also casts a ray
     * that blocks can obstruct.
     */
    public boolean hasLineOfSight(Entity other) { return other.level() == level() && distanceToSqr(other) < 128 * 128; }

    // ---- damage & death ----
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerableToBase(source) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isRemoved() || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && (hasEffect(MobEffects.FIRE_RESISTANCE) || fireImmune())) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (LivingHurtEvent.BUS.post(event)) return false;
        amount = event.getAmount();
        if (amount <= 0) return false;
        boolean full = true;
        // The cooldown is skipped here for bypasses_invulnerability damage, while Minecraft skips
        // it for the bypasses_cooldown tag.
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount; full = false;
        } else {
            lastHurt = amount; invulnerableTime = 20; hurtTime = hurtDuration;
            actuallyHurt(level, source, amount);
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity l && l != this) setLastHurtByMob(l);
        if (attacker instanceof Player p) setLastHurtByPlayer(p, 100);
        if (full && source.getDirectEntity() != null && !source.is(DamageTypeTags.IS_EXPLOSION)) {
            Vec3 from = source.getDirectEntity().position();
            knockback(0.4, from.x - getX(), from.z - getZ());
        }
        if (isDeadOrDying()) die(source);
        return true;
    }
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float absorbed = Math.min(absorption, amount);
        setAbsorptionAmount(absorption - absorbed);
        amount -= absorbed;
        if (amount != 0) setHealth(getHealth() - amount);
    }
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        // Armor is skipped here for bypasses_invulnerability damage, while Minecraft uses the
        // bypasses_armor tag and also wears armor down.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return amount;
        float armor = getArmorValue(), tough = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = Math.clamp(armor - amount / (2.0f + tough / 4.0f), armor * 0.2f, 20.0f);
        return amount * (1.0f - f / 25.0f);
    }
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        MobEffectInstance res = getEffect(MobEffects.RESISTANCE);
        // Resistance is skipped here for bypasses_invulnerability damage, where Minecraft uses
        // bypasses_effects, and protection enchantments are not applied.
        if (res != null && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) amount = Math.max(amount * (25 - (res.getAmplifier() + 1) * 5) / 25.0f, 0);
        return amount;
    }
    public void knockback(double strength, double dx, double dz) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        hurtMarked = true;
        double len = Math.sqrt(dx * dx + dz * dz);
        // A near-zero direction leaves motion unchanged here, while Minecraft picks a small random
        // direction instead.
        if (len < 1.0E-5) return;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x / 2 - dx / len * strength, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 - dz / len * strength);
    }
    public void kill(ServerLevel level) { hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE); }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (LivingDeathEvent.BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        Entity killer = source.getEntity();
        if (killer instanceof LivingEntity l) l.awardKillScore(this, source);
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
    }
    public void awardKillScore(Entity killed, DamageSource source) {}
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean recentlyHit = lastHurtByPlayer != null;
        List<ItemEntity> drops = new ArrayList<>();
        Collection<ItemEntity> old = captureDrops(drops);
        // No doMobLoot game rule check is made here before rolling loot, unlike Minecraft.
        dropFromLootTable(level, source, recentlyHit);
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment(level);
        captureDrops(old);
        if (!LivingDropsEvent.BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit))) {
            for (ItemEntity item : drops) level.addFreshEntity(item);
        }
        dropExperience(level, source.getEntity());
    }
    /** Drops what the type's loot table (entities/<path> in its namespace) rolls; captured into the drops event. */
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill) {
        Identifier id = EntityType.getKey(getType());
        LootTable table = LootTable.get(ResourceKey.create(Registries.LOOT_TABLE, id.withPath("entities/" + id.getPath())));
        for (ItemStack stack : table.getRandomItems(getRandom())) spawnAtLocation(level, stack);
    }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected void dropEquipment(ServerLevel level) {}
    protected void dropExperience(ServerLevel level, @Nullable Entity killer) {
        int xp = getExperienceReward(level, killer);
        // Experience drops here only when the killer is a player, while Minecraft instead requires
        // a recent player hit.
        if (xp > 0 && killer instanceof Player) ExperienceOrb.award(level, position(), xp);
    }
    protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) { return 0; }
    /**
     * Removal happens on either side here, while Minecraft removes only on the server.
     */
    protected void tickDeath() { if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED); }

    @Override protected void checkFallDamage() {
        double dist = fallDistance;
        fallDistance = 0;
        double safe = getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        if (dist <= safe || !(level() instanceof ServerLevel sl) || hasEffect(MobEffects.SLOW_FALLING)) return;
        LivingFallEvent ev = new LivingFallEvent(this, (float) dist, (float) getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (LivingFallEvent.BUS.post(ev)) return;
        int dmg = (int) Math.ceil((ev.getDistance() - safe) * ev.getDamageMultiplier());
        if (dmg > 0) hurtServer(sl, damageSources().fall(), dmg);
    }

    // ---- ticking ----
    @Override
    public void tick() {
        baseTick();
        if (isRemoved()) return;
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        tickEffects();
        if (isDeadOrDying()) { tickDeath(); return; }
        aiStep();
    }
    public void aiStep() {
        if (!level().isClientSide() && isEffectiveAi()) serverAiStep();
        if (jumping && onGround()) jumpFromGround();
        travel();
    }
    protected boolean isEffectiveAi() { return true; }
    protected void serverAiStep() {}
    protected void travel() { applyVelocity(); }
    @Override protected double airDrag() { return 0.91; }

    // ---- save ----
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Only these four values are saved, while Minecraft also saves attributes, active effects
        // and equipment.
        out.putFloat("Health", health);
        out.putFloat("AbsorptionAmount", absorption);
        out.putInt("HurtTime", hurtTime);
        out.putInt("DeathTime", deathTime);
    }
    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        // Health is read without clamping here, while Minecraft passes it through setHealth.
        health = in.getFloatOr("Health", getMaxHealth());
        absorption = in.getFloatOr("AbsorptionAmount", 0);
        hurtTime = in.getIntOr("HurtTime", 0);
        deathTime = in.getIntOr("DeathTime", 0);
    }
}
