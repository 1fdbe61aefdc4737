// Stand-in for Minecraft's Entity: a thing in a level with position, velocity, tags, synched data and save data.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import org.jspecify.annotations.Nullable;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = new UUID(RandomSource.SEEDS.nextLong(), RandomSource.SEEDS.nextLong());
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int tickCount;
    public boolean noPhysics, hurtMarked;
    public double fallDistance;
    protected boolean onGround;
    private boolean noGravity, invisible, glowingTag, silent, customNameVisible, invulnerable;
    private @Nullable Component customName;
    private @Nullable RemovalReason removalReason;
    private final Set<String> tags = new LinkedHashSet<>();
    private int remainingFireTicks, ticksFrozen, airSupply = 300;
    private @Nullable Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private net.minecraft.nbt.CompoundTag persistentData;
    private CapabilityDispatcher capabilities;
    private boolean capsValid = true;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.capabilities = CapabilityDispatcher.gatherEntity(this);
    }

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public String getScoreboardName() { return getStringUUID(); }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    public DamageSources damageSources() { return level.damageSources(); }
    public net.minecraft.server.@Nullable MinecraftServer getServer() { return level.getServer(); }

    // ---- names ----
    protected Component getTypeName() { return type.getDescription(); }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getDisplayName() { return getName(); }
    public void setCustomName(@Nullable Component name) { customName = name; }
    public void setCustomNameVisible(boolean v) { customNameVisible = v; }
    public boolean shouldShowName() { return customNameVisible && customName != null; }

    // ---- tags & data ----
    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    // ---- position / movement ----
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getX(double scale) { return x + getBbWidth() * scale; }
    public double getY(double scale) { return y + getBbHeight() * scale; }
    public double getZ(double scale) { return z + getBbWidth() * scale; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void snapTo(double x, double y, double z) { setPos(x, y, z); xo = x; yo = y; zo = z; }
    public void snapTo(double x, double y, double z, float yRot, float xRot) { snapTo(x, y, z); setYRot(yRot); setXRot(xRot); }
    public void snapTo(Vec3 pos) { snapTo(pos.x, pos.y, pos.z); }
    public void snapTo(BlockPos pos, float yRot, float xRot) { snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { snapTo(x, y, z); fallDistance = 0; }
    /**
     * Ignores the relatives set and the camera flag and moves this same object into the new level;
     * Minecraft applies relative coordinates and, for a non-player crossing dimensions, replaces
     * the entity with a copy.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean resetCamera) {
        if (level != this.level) { this.level.removeEntityFromWorld(this); this.level = level; level.addFreshEntity(this); }
        snapTo(x, y, z, yRot, xRot); return true;
    }
    /**
     * Scans at most 16 blocks down and asks only for a non-air floor under air; Minecraft scans
     * down to the world bottom for a motion-blocking floor and also needs free space with no
     * liquid.
     */
    public boolean randomTeleport(double x, double y, double z, boolean particles) {
        BlockPos pos = BlockPos.containing(x, y, z);
        for (int dy = 0; dy > -16 && pos.getY() + dy > level.getMinY(); dy--) {
            BlockPos below = pos.offset(0, dy - 1, 0);
            if (!level.getBlockState(below).isAir() && level.getBlockState(below.above()).isAir()) { teleportTo(x, pos.getY() + dy, z); return true; }
        }
        return false;
    }
    public float getYRot() { return yRot; }
    public void setYRot(float r) { yRot = r; }
    public float getXRot() { return xRot; }
    public void setXRot(float r) { xRot = r; }
    /**
     * Returns the body yaw; Minecraft's base entity returns 0, and living entities keep a separate
     * head yaw.
     */
    public float getYHeadRot() { return yRot; }
    public void setYBodyRot(float r) {}
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); hurtMarked = true; }
    public void push(Vec3 v) { push(v.x, v.y, v.z); }
    /**
     * Pushes only this entity away from the other; Minecraft pushes the two apart in opposite
     * directions.
     */
    public void push(Entity other) {
        double dx = x - other.x, dz = z - other.z, d = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
        push(dx / d * 0.05, 0, dz / d * 0.05);
    }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean g) { onGround = g; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean v) { noGravity = v; }
    protected double getDefaultGravity() { return 0; }
    public double getGravity() { return noGravity ? 0 : getDefaultGravity(); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    /**
     * Ignores the partial tick; Minecraft interpolates between the previous and current position.
     */
    public Vec3 getEyePosition(float partial) { return getEyePosition(); }
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
        double c = Math.cos(p);
        return new Vec3(Math.sin(w) * c, -Math.sin(p), Math.cos(w) * c);
    }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }
    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }
    public double distanceToSqr(double x, double y, double z) { double a = this.x - x, b = this.y - y, c = this.z - z; return a * a + b * b + c * c; }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public boolean closerThan(Entity e, double d) { return distanceToSqr(e) < d * d; }

    /** Moves by the velocity; stops on non-air blocks below unless noPhysics. */
    public void move(Vec3 delta) {
        double nx = x + delta.x, ny = y + delta.y, nz = z + delta.z;
        boolean landed = false;
        if (!noPhysics && level != null && delta.y <= 0) {
            BlockPos feet = BlockPos.containing(nx, ny, nz);
            for (int b = (int) Math.floor(y - 1e-6); b > feet.getY(); b--) { // the first block on the way down stops the fall
                BlockPos passed = new BlockPos(feet.getX(), b, feet.getZ());
                if (!level.getBlockState(passed).isAir()) { feet = passed; break; }
            }
            if (!level.getBlockState(feet).isAir()) { ny = feet.getY() + 1; landed = true; }
            else if (!level.getBlockState(feet.below()).isAir() && ny - feet.getY() < 1e-6) landed = true;
            if (ny < level.getMinY() - 64) { ny = level.getMinY() - 64; }
        }
        if (delta.y < 0 && !landed) fallDistance -= delta.y;
        boolean wasOnGround = onGround;
        onGround = landed;
        if (landed) { if (deltaMovement.y < 0) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z); if (!wasOnGround) checkFallDamage(); }
        setPos(nx, ny, nz);
    }
    /**
     * Only clears the distance; Minecraft's version also lets the landed-on block apply fall
     * damage.
     */
    protected void checkFallDamage() { fallDistance = 0; }

    // ---- ticking ----
    public void tick() { baseTick(); applyVelocity(); }
    public void baseTick() {
        xo = x; yo = y; zo = z;
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
            // Fire-immune entities lose one fire tick per tick here; Minecraft takes off four per
            // tick for them.
            if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel sl && !fireImmune()) hurtServer(sl, damageSources().onFire(), 1.0f);
        }
        if (y < level.getMinY() - 64) discard();
    }
    /** Moves by the velocity (with gravity and drag unless there is no gravity). */
    protected void applyVelocity() {
        if (isNoGravity() || getGravity() == 0) {
            if (deltaMovement.lengthSqr() > 0) { setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z); }
        } else {
            deltaMovement = deltaMovement.add(0, -getGravity(), 0);
            move(deltaMovement);
            double f = (onGround ? 0.6 : 1.0) * airDrag();
            deltaMovement = new Vec3(deltaMovement.x * f, deltaMovement.y * 0.98, deltaMovement.z * f);
        }
    }
    /** Horizontal drag per tick in the air (living things push through the air harder than items). */
    protected double airDrag() { return 0.98; }

    // ---- life ----
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) { removalReason = reason; stopRiding(); passengers.clear(); if (reason.shouldDestroy()) invalidateCaps(); }
    }
    /**
     * Always false here; in Minecraft this method is abstract and each entity type supplies its
     * own damage handling.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    /**
     * Omits Minecraft's extra cases: the bypasses-invulnerability tag, fire damage to fire-immune
     * entities and fall damage to fall-immune types.
     */
    public boolean isInvulnerableToBase(DamageSource source) { return isRemoved() || invulnerable && !source.isCreativePlayer(); }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean isAlliedTo(Entity other) {
        PlayerTeam a = getTeam(), b = other.getTeam();
        return a != null && a == b;
    }
    public @Nullable PlayerTeam getTeam() {
        return level == null || level.getScoreboard() == null ? null : level.getScoreboard().getPlayersTeam(getScoreboardName());
    }
    public void setInvisible(boolean v) { invisible = v; }
    public boolean isCurrentlyGlowing() { return glowingTag; }
    public void setGlowingTag(boolean v) { glowingTag = v; }
    public boolean isShiftKeyDown() { return false; }
    public boolean isCrouching() { return isShiftKeyDown(); }
    public boolean isSprinting() { return false; }
    /**
     * Counts any fluid at eye height, lava included; Minecraft checks for water and the fluid's
     * surface height.
     */
    public boolean isUnderWater() { return !level.getFluidState(BlockPos.containing(x, getEyeY(), z)).isEmpty(); }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int t) { remainingFireTicks = t; }
    public void igniteForSeconds(float s) { remainingFireTicks = Math.max(remainingFireTicks, (int) (s * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int t) { ticksFrozen = t; }
    public int getTicksRequiredToFreeze() { return 140; }
    public void setAirSupply(int a) { airSupply = a; }
    public int getMaxAirSupply() { return 300; }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }
    public void playSound(SoundEvent sound) { playSound(sound, 1.0f, 1.0f); }

    // ---- riding ----
    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public void stopRiding() { if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; } }

    // ---- drops (Forge: collected instead of spawned while captureDrops is set) ----
    protected @Nullable Collection<ItemEntity> captureDrops;
    public @Nullable Collection<ItemEntity> captureDrops(@Nullable Collection<ItemEntity> value) { Collection<ItemEntity> old = captureDrops; captureDrops = value; return old; }
    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0f); }
    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack.copy());
        item.setDefaultPickUpDelay();
        if (captureDrops != null) captureDrops.add(item); else level.addFreshEntity(item);
        return item;
    }

    // ---- interaction hooks ----
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }
    public boolean skipAttackInteraction(Entity attacker) { return false; }
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        remainingFireTicks = Math.max(remainingFireTicks, 160);
        hurtServer(level, damageSources().lightningBolt(), bolt.getDamage());
    }

    // ---- save / load ----
    public boolean save(ValueOutput out) {
        // Refuses every removed entity; Minecraft still saves those whose removal reason allows
        // saving, such as unloading to a chunk.
        if (isRemoved() || !type.canSerialize()) return false;
        out.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(out);
        return true;
    }
    /**
     * Writes flat keys such as PosX, a UUID string and a plain-text name; Minecraft writes Pos,
     * Motion and Rotation lists and an int-array UUID, and load here reads only these keys.
     */
    public void saveWithoutId(ValueOutput out) {
        out.putDouble("PosX", x); out.putDouble("PosY", y); out.putDouble("PosZ", z);
        out.putDouble("MotionX", deltaMovement.x); out.putDouble("MotionY", deltaMovement.y); out.putDouble("MotionZ", deltaMovement.z);
        out.putFloat("Yaw", yRot); out.putFloat("Pitch", xRot);
        out.putString("UUID", uuid.toString());
        out.putInt("Fire", remainingFireTicks); out.putInt("Air", airSupply); out.putInt("TicksFrozen", ticksFrozen);
        out.putBoolean("OnGround", onGround); out.putBoolean("NoGravity", noGravity); out.putBoolean("Invulnerable", invulnerable);
        out.putBoolean("Silent", silent); out.putBoolean("Glowing", glowingTag); out.putBoolean("CustomNameVisible", customNameVisible);
        out.putDouble("FallDistance", fallDistance);
        if (customName != null) out.putString("CustomName", customName.getString());
        out.putString("Tags", String.join("\n", tags));
        if (persistentData != null) out.tag().put("ForgeData", persistentData.copy());
        if (capabilities != null) { net.minecraft.nbt.CompoundTag caps = capabilities.serializeNBT(level.registryAccess()); if (!caps.isEmpty()) out.tag().put("ForgeCaps", caps); }
        addAdditionalSaveData(out);
    }
    public void load(ValueInput in) {
        snapTo(in.getDoubleOr("PosX", x), in.getDoubleOr("PosY", y), in.getDoubleOr("PosZ", z), in.getFloatOr("Yaw", yRot), in.getFloatOr("Pitch", xRot));
        deltaMovement = new Vec3(in.getDoubleOr("MotionX", 0), in.getDoubleOr("MotionY", 0), in.getDoubleOr("MotionZ", 0));
        String u = in.getStringOr("UUID", "");
        if (!u.isEmpty()) uuid = UUID.fromString(u);
        remainingFireTicks = in.getIntOr("Fire", 0); airSupply = in.getIntOr("Air", 300); ticksFrozen = in.getIntOr("TicksFrozen", 0);
        onGround = in.getBooleanOr("OnGround", false); noGravity = in.getBooleanOr("NoGravity", false);
        invulnerable = in.getBooleanOr("Invulnerable", false); silent = in.getBooleanOr("Silent", false);
        glowingTag = in.getBooleanOr("Glowing", false); customNameVisible = in.getBooleanOr("CustomNameVisible", false);
        fallDistance = in.getDoubleOr("FallDistance", 0);
        String name = in.getStringOr("CustomName", "");
        customName = name.isEmpty() ? null : Component.literal(name);
        tags.clear();
        for (String t : in.getStringOr("Tags", "").split("\n")) if (!t.isEmpty()) tags.add(t);
        in.tag().getCompound("ForgeData").ifPresent(t -> persistentData = t.copy());
        in.tag().getCompound("ForgeCaps").ifPresent(t -> { if (capabilities != null) capabilities.deserializeNBT(level.registryAccess(), t); });
        readAdditionalSaveData(in);
    }
    protected void addAdditionalSaveData(ValueOutput out) {}
    protected void readAdditionalSaveData(ValueInput in) {}

    // ---- Forge capabilities ----
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (!capsValid || capabilities == null) return LazyOptional.empty();
        return capabilities.getCapability(cap, side);
    }
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }
    public void invalidateCaps() { capsValid = false; if (capabilities != null) capabilities.invalidate(); }
    public void reviveCaps() { capsValid = true; if (capabilities != null) capabilities.revive(); }

    @Override public String toString() { return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + String.format(Locale.ROOT, "%.2f, %.2f, %.2f", x, y, z) + "]"; }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
    }
}
