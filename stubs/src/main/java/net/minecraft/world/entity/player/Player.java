// Stand-in for Minecraft's Player: a living entity with an inventory, menus, abilities, game mode, experience and cooldowns.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.jspecify.annotations.Nullable;

import java.util.*;

/**
 * A living entity that owns its inventory, menus, abilities, cooldowns, game mode and experience,
 * routes main-hand equipment through the inventory's selected slot, and saves all of these under
 * fixed keys.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected GameType gameType = GameType.SURVIVAL;
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    /**
     * Food values are only saved and loaded here; no hunger logic changes them.
     */
    private int foodLevel = 20;
    private float saturation = 5.0f;
    private boolean shiftKeyDown, sprinting, fallFlying;
    private final Map<Identifier, Integer> customStats = new HashMap<>();

    public Player(Level level, GameProfile profile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.id());
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE).add(Attributes.ENTITY_INTERACTION_RANGE)
                .add(Attributes.BLOCK_BREAK_SPEED).add(Attributes.FLYING_SPEED).add(Attributes.ATTACK_KNOCKBACK);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    @Override public String getScoreboardName() { return gameProfile.name(); }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public void onUpdateAbilities() {}
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public GameType gameMode() { return gameType; }
    public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    public boolean hasInfiniteMaterials() { return getAbilities().instabuild; }
    public boolean isLocalPlayer() { return false; }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    @Override protected boolean isEffectiveAi() { return false; }

    // ---- input state ----
    @Override public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    @Override public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean v) { sprinting = v; }
    @Override public boolean isFallFlying() { return fallFlying; }
    public void startFallFlying() { fallFlying = true; }
    @Override protected double getDefaultGravity() { return abilities.flying ? 0 : super.getDefaultGravity(); }

    // ---- messages ----
    public void sendSystemMessage(Component message) { standin.Host.message(this, message, false); }

    // ---- items ----
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }
    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly) { return drop(stack, throwRandomly, false); }
    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        item.setPickUpDelay(40);
        Vec3 look = getLookAngle();
        // retainOwnership is ignored here, while Minecraft records the player as the thrower when
        // it is set.
        item.setDeltaMovement(throwRandomly ? new Vec3((random.nextDouble() - 0.5) * 0.5, 0.2, (random.nextDouble() - 0.5) * 0.5) : look.scale(0.3).add(0, 0.1, 0));
        if (!level().isClientSide()) level().addFreshEntity(item);
        return item;
    }
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            ItemStack old = inventory.getSelectedItem();
            if (!old.isEmpty()) old.forEachModifier(slot, (a, m) -> { var i = getAttribute(a); if (i != null) i.removeModifier(m.id()); });
            inventory.setSelectedItem(stack);
            if (!stack.isEmpty()) stack.forEachModifier(slot, (a, m) -> { var i = getAttribute(a); if (i != null) i.addOrUpdateTransientModifier(m); });
        } else super.setItemSlot(slot, stack);
    }
    public void closeContainer() { if (containerMenu != inventoryMenu) containerMenu.removed(this); containerMenu = inventoryMenu; }

    // ---- experience, food, stats ----
    public void giveExperiencePoints(int xp) {
        // No score is added here, unlike Minecraft, which also raises the player's score by the
        // points.
        experienceProgress += (float) xp / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + xp);
        while (experienceProgress < 0.0f) {
            float f = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) { giveExperienceLevels(-1); experienceProgress = 1.0f + f / getXpNeededForNextLevel(); }
            else { giveExperienceLevels(-1); experienceProgress = 0.0f; }
        }
        while (experienceProgress >= 1.0f) {
            experienceProgress = (experienceProgress - 1.0f) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }
    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
        // The reset fires whenever the level ends at zero, so falling from level 1 clears the
        // total too, while Minecraft resets only when the level would go negative.
        if (experienceLevel == 0) { experienceProgress = 0; totalExperience = 0; }
    }
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }
    public void awardStat(Identifier stat) { awardStat(stat, 1); }
    public void awardStat(Identifier stat, int amount) { customStats.merge(stat, amount, Integer::sum); }
    public void playSound(SoundEvent sound, float volume, float pitch) { level().playSound(this, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch); }

    // ---- combat & interaction ----
    @Override public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Unlike Minecraft, the game-rule exemptions for drowning, fall, fire and freeze damage
        // are not checked here.
        return super.isInvulnerableTo(level, source) || abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }
    /** Melee attack with the held item (attack damage attribute + the item's bonus). */
    public void attack(Entity target) {
        // Unlike Minecraft, there is no attack-strength scaling, critical hit, sweep or
        // enchantment damage, and the attacker is not slowed after knockback.
        if (!(level() instanceof ServerLevel sl) || !target.isAttackable() || target.skipAttackInteraction(this)) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().playerAttack(this);
        ItemStack weapon = getMainHandItem();
        if (!weapon.isEmpty()) damage += weapon.getItem().getAttackDamageBonus(target, damage, source);
        if (damage <= 0) return;
        boolean hurt = target.hurtServer(sl, source, damage);
        if (hurt) {
            if (target instanceof LivingEntity l) {
                float kb = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK) + (isSprinting() ? 1 : 0);
                if (kb > 0) l.knockback(kb * 0.5, Math.sin(Math.toRadians(getYRot())), -Math.cos(Math.toRadians(getYRot())));
                if (!weapon.isEmpty()) weapon.getItem().postHurtEnemy(weapon, l, this);
            }
            setLastHurtMob(target);
        }
        swing(InteractionHand.MAIN_HAND);
    }
    /** Interacts with the entity: Forge's EntityInteract event, then the entity's interact, then the held item. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        if (PlayerInteractEvent.EntityInteract.BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity))) return InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        // Unlike Minecraft, creative players get no item copy back and an emptied held stack is
        // not cleared from the hand.
        InteractionResult r = entity.interact(this, hand);
        if (r.consumesAction()) return r;
        if (!stack.isEmpty() && entity instanceof LivingEntity l) {
            InteractionResult ir = stack.interactLivingEntity(this, l, hand);
            if (ir.consumesAction()) return ir;
        }
        return InteractionResult.PASS;
    }

    // ---- ticking ----
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (!level().isClientSide() && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }
    @Override public void aiStep() { super.aiStep(); if (onGround()) fallFlying = false; }
    @Override protected void tickDeath() { ++deathTime; }
    @Override public void die(DamageSource source) {
        super.die(source);
        if (!dead) return;
        // Minecraft also destroys vanishing-cursed items before dropping, and this does not.
        if (level() instanceof ServerLevel sl && !keepInventory(sl)) inventory.dropAll();
    }
    protected boolean keepInventory(ServerLevel level) { return Boolean.TRUE.equals(level.getGameRules().get(net.minecraft.world.level.gamerules.GameRules.KEEP_INVENTORY)); }
    /**
     * Unlike Minecraft, this reward is given even with keepInventory on or in spectator mode.
     */
    @Override protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) { return Math.min(experienceLevel * 7, 100); }

    // ---- save ----
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        List<ItemStack> all = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) all.add(inventory.getItem(i));
        out.store("Inventory", ItemStack.OPTIONAL_CODEC.listOf(), all);
        out.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        out.putInt("XpLevel", experienceLevel); out.putInt("XpTotal", totalExperience); out.putFloat("XpP", experienceProgress);
        out.putInt("foodLevel", foodLevel); out.putFloat("foodSaturationLevel", saturation);
        out.putInt("playerGameType", gameType.getId());
        abilities.addSaveData(out.child("abilities"));
    }
    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        in.read("Inventory", ItemStack.OPTIONAL_CODEC.listOf()).ifPresent(list -> {
            for (int i = 0; i < list.size() && i < inventory.getContainerSize(); i++) inventory.setItem(i, list.get(i));
        });
        inventory.setSelectedSlot(in.getIntOr("SelectedItemSlot", 0));
        experienceLevel = in.getIntOr("XpLevel", 0); totalExperience = in.getIntOr("XpTotal", 0); experienceProgress = in.getFloatOr("XpP", 0);
        foodLevel = in.getIntOr("foodLevel", 20); saturation = in.getFloatOr("foodSaturationLevel", 5.0f);
        gameType = GameType.byId(in.getIntOr("playerGameType", gameType.getId()));
        in.child("abilities").ifPresent(abilities::loadSaveData);
    }
}
