// Stand-in for Minecraft's Level: block states over flat ground, block entities, entities, time and weather.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.material.FluidState;
import org.jspecify.annotations.Nullable;

import java.util.*;
import java.util.function.Predicate;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final int GROUND_Y = 63, MIN_Y = -64, HEIGHT = 384;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    /** The state a level keeps; a client view shares its server level's store. */
    protected static final class Store {
        public final Map<Long, BlockState> blocks = new HashMap<>();
        final Map<Long, Integer> columnTop = new HashMap<>();
        final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
        final Map<Long, BlockEntityTicker<BlockEntity>> tickers = new HashMap<>();
        public final Map<Integer, Entity> entities = new LinkedHashMap<>();
        final Map<Long, LevelChunk> chunks = new HashMap<>();
        final WeatherData weather = new WeatherData();
        final List<String> effects = new ArrayList<>();
        long gameTime, dayTime;
    }

    protected final Store store;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    public final RandomSource random = RandomSource.create();
    private final WorldBorder worldBorder = new WorldBorder();
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; this.clientSide = clientSide; this.store = new Store(); }
    /** A client-side view that shares the given level's blocks, entities and time. */
    protected Level(Level viewOf) { this.dimension = viewOf.dimension; this.clientSide = true; this.store = viewOf.store; }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return clientSide; }
    @Override public RandomSource getRandom() { return random; }
    @Override public RegistryAccess registryAccess() { return RegistryAccess.GLOBAL; }
    @Override public @Nullable MinecraftServer getServer() { return standin.Host.server; }
    public DamageSources damageSources() { if (damageSources == null) damageSources = new DamageSources(registryAccess()); return damageSources; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public @Nullable ServerScoreboard getScoreboard() { MinecraftServer s = getServer(); return s == null ? null : s.getScoreboard(); }
    @Override public int getMinY() { return MIN_Y; }
    @Override public int getHeight() { return HEIGHT; }

    // ---- blocks ----
    private static long col(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    /** The generated ground: bedrock at the bottom, stone, three dirt, grass at y=63, air above. */
    public BlockState terrainAt(int y) {
        if (y < MIN_Y || y >= MIN_Y + HEIGHT) return Blocks.VOID_AIR.defaultBlockState();
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y < GROUND_Y - 3) return Blocks.STONE.defaultBlockState();
        if (y < GROUND_Y) return Blocks.DIRT.defaultBlockState();
        if (y == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    /**
     * Positions that were never set read as fixed flat ground chosen by y alone, the same in every
     * column and dimension, not from loaded or generated chunks as in Minecraft.
     */
    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = store.blocks.get(pos.asLong());
        return s != null ? s : terrainAt(pos.getY());
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * The flags argument is ignored here, whereas Minecraft uses it to choose neighbour updates,
     * shape updates and client sync.
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        store.blocks.put(pos.asLong(), state);
        store.columnTop.merge(col(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        Block oldBlock = old.getBlock(), newBlock = state.getBlock();
        if (oldBlock != newBlock) {
            if (!clientSide && this instanceof net.minecraft.server.level.ServerLevel sl) old.affectNeighborsAfterRemoval(sl, pos, false);
            old.onRemove(this, pos, state, false);
            removeBlockEntity(pos);
        }
        BlockEntity be = store.blockEntities.get(pos.asLong());
        if (be != null) { be.setBlockState(state); refreshTicker(be); }
        else if (newBlock instanceof EntityBlock eb) {
            BlockEntity created = eb.newBlockEntity(pos, state);
            if (created != null) setBlockEntity(created);
        }
        if (oldBlock != newBlock) state.onPlace(this, pos, old, false);
        return true;
    }

    /**
     * The moving argument is ignored; Minecraft adds it to the update flags.
     */
    @Override public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3); }

    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // Minecraft drops the block's loot-table items and plays break effects; this stub spawns
        // one stack of the block's own item at the block centre.
        if (drop && !clientSide && state.getBlock().asItem() != null && !new ItemStack(state.getBlock()).isEmpty()) {
            ItemEntity item = new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(state.getBlock()));
            item.setDefaultPickUpDelay();
            addFreshEntity(item);
        }
        // The position becomes air even where a fluid was, while Minecraft leaves the fluid's
        // block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Every block position that was set (not generated ground) whose state matches. */
    public List<BlockPos> findPlacedBlocks(Predicate<BlockState> test) {
        List<BlockPos> out = new ArrayList<>();
        store.blocks.forEach((k, s) -> { if (test.test(s)) out.add(BlockPos.of(k)); });
        return out;
    }

    /**
     * Empty here; on a server Minecraft sends the change to clients and updates mob navigation.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    // ---- block entities ----
    @Override public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return store.blockEntities.get(pos.asLong()); }
    public <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, net.minecraft.world.level.block.entity.BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        @SuppressWarnings("unchecked") T t = be != null && be.getType() == type ? (T) be : null;
        return Optional.ofNullable(t);
    }
    public void setBlockEntity(BlockEntity be) {
        long k = be.getBlockPos().asLong();
        BlockEntity old = store.blockEntities.put(k, be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        refreshTicker(be);
    }
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = store.blockEntities.remove(pos.asLong());
        store.tickers.remove(pos.asLong());
        if (old != null) old.setRemoved();
    }
    @SuppressWarnings("unchecked")
    private void refreshTicker(BlockEntity be) {
        long k = be.getBlockPos().asLong();
        BlockState state = be.getBlockState();
        BlockEntityTicker<BlockEntity> t = state.getBlock() instanceof EntityBlock eb
                ? eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.getType()) : null;
        if (t == null) store.tickers.remove(k); else store.tickers.put(k, t);
    }
    public Collection<BlockEntity> blockEntities() { return Collections.unmodifiableCollection(store.blockEntities.values()); }

    protected void tickBlockEntities() {
        for (Map.Entry<Long, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(store.tickers.entrySet())) {
            BlockEntity be = store.blockEntities.get(e.getKey());
            if (be == null || be.isRemoved()) continue;
            e.getValue().tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }

    // ---- heightmaps, chunks, light ----
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(GROUND_Y, store.columnTop.getOrDefault(col(x, z), GROUND_Y));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, top, z);
        for (int y = top; y >= MIN_Y; y--) { p.setY(y); if (type.isOpaque().test(getBlockState(p))) return y + 1; }
        return MIN_Y;
    }
    @Override public LevelChunk getChunk(int x, int z) { return store.chunks.computeIfAbsent(ChunkPos.pack(x, z), k -> new LevelChunk(this, new ChunkPos(x, z))); }
    /** Block entities inside the given chunk. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos cp) {
        Map<BlockPos, BlockEntity> m = new LinkedHashMap<>();
        for (BlockEntity be : store.blockEntities.values()) { BlockPos p = be.getBlockPos(); if (p.getX() >> 4 == cp.x() && p.getZ() >> 4 == cp.z()) m.put(p, be); }
        return m;
    }
    /**
     * Minecraft decides this from sky light. Here it is true when y is at or above the
     * MOTION_BLOCKING height of the column.
     */
    public boolean canSeeSky(BlockPos pos) { return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()); }
    /**
     * Minecraft passes day time through a non-linear sun curve and caches the result each tick.
     * This stub uses the plain fraction of the day on every call.
     */
    public int getSkyDarken() {
        double t = ((store.dayTime % 24000L) + 24000L) % 24000L / 24000.0;
        double sun = Math.cos((t - 0.25) * Math.PI * 2) * 2 + 0.5;
        sun = Math.max(0, Math.min(1, sun));
        sun *= 1 - getRainLevel(1f) * 5 / 16.0; sun *= 1 - getThunderLevel(1f) * 5 / 16.0;
        return (int) ((1 - sun) * 11);
    }
    public boolean isDarkOutside() { return dimension == OVERWORLD && getSkyDarken() >= 4; }
    /**
     * Minecraft reads propagated light from its light engine. This stub uses only the light
     * emitted by the block at pos, and sky light only where canSeeSky holds.
     */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        int block = getBlockState(pos).getLightEmission();
        int sky = canSeeSky(pos) ? 15 - getSkyDarken() : 0;
        return Math.max(block, sky);
    }

    // ---- time and weather ----
    @Override public long getGameTime() { return store.gameTime; }
    public void setGameTime(long t) { store.gameTime = t; }
    public long getDayTime() { return store.dayTime; }
    public void setDayTime(long t) { store.dayTime = t; }
    public long getOverworldClockTime() { MinecraftServer s = getServer(); return s != null && s.overworld() != null ? s.overworld().getDayTime() : store.dayTime; }
    public WeatherData getWeatherData() { return store.weather; }
    public boolean isRaining() { return store.weather.isRaining(); }
    public boolean isThundering() { return store.weather.isRaining() && store.weather.isThundering(); }
    /**
     * Rain and thunder levels jump between 0 and 1 with the weather flags and ignore partial;
     * Minecraft fades them.
     */
    public float getRainLevel(float partial) { return isRaining() ? 1f : 0f; }
    public float getThunderLevel(float partial) { return isThundering() ? 1f : 0f; }

    // ---- entities ----
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved()) return false;
        // Duplicates are caught by numeric entity id here; Minecraft's server rejects a UUID that
        // is already present.
        if (store.entities.containsKey(entity.getId())) return false;
        if (!clientSide && net.minecraftforge.event.entity.EntityJoinLevelEvent.BUS.post(new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, this))) return false;
        if (entity.level() != this) entity.setLevel(this);
        store.entities.put(entity.getId(), entity);
        return true;
    }
    /** Takes the entity out of this level without killing it (dimension change, logout). */
    public void removeEntityFromWorld(Entity entity) { store.entities.remove(entity.getId()); }
    public @Nullable Entity getEntity(int id) { Entity e = store.entities.get(id); return e == null || e.isRemoved() ? null : e; }
    public @Nullable Entity getEntity(UUID id) {
        for (Entity e : store.entities.values()) if (!e.isRemoved() && e.getUUID().equals(id)) return e;
        return null;
    }
    public Iterable<Entity> getAllEntities() { return liveEntities(); }
    protected List<Entity> liveEntities() { List<Entity> l = new ArrayList<>(); for (Entity e : store.entities.values()) if (!e.isRemoved()) l.add(e); return l; }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (cls.isInstance(e) && e.getBoundingBox().intersects(box)) { T t = cls.cast(e); if (test.test(t)) out.add(t); }
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box, e -> true); }
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> test) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e != except && e.getBoundingBox().intersects(box) && test.test(e)) out.add(e);
        return out;
    }
    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e.getType() == type && e.getBoundingBox().intersects(box) && test.test((T) e)) out.add((T) e);
        return out;
    }
    public List<? extends Player> players() {
        List<Player> l = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof Player p) l.add(p);
        return l;
    }
    public @Nullable Player getPlayerByUUID(UUID id) { for (Player p : players()) if (p.getUUID().equals(id)) return p; return null; }
    public @Nullable Player getNearestPlayer(double x, double y, double z, double dist, @Nullable Predicate<Entity> test) {
        Player best = null; double bd = Double.MAX_VALUE;
        for (Player p : players()) {
            if (test != null && !test.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((dist < 0 || d < dist * dist) && d < bd) { bd = d; best = p; }
        }
        return best;
    }
    public @Nullable Player getNearestPlayer(double x, double y, double z, double dist, boolean creativeToo) {
        return getNearestPlayer(x, y, z, dist, e -> creativeToo || !(e instanceof Player p && (p.isCreative() || p.isSpectator())));
    }
    public @Nullable Player getNearestPlayer(Entity from, double dist) { return getNearestPlayer(from.getX(), from.getY(), from.getZ(), dist, false); }
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX - 1e-7), y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY - 1e-7);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ - 1e-7);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(0, 0, 0);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            p.set(x, y, z);
            BlockState s = getBlockState(p);
            // Any non-empty collision shape in an overlapped cell blocks, even if it does not
            // reach the box. Unlike Minecraft, entities and the world border are not checked.
            if (!s.getCollisionShape(this, p).isEmpty()) return false;
        }
        return true;
    }
    public boolean noCollision(AABB box) { return noCollision(null, box); }

    /** Walks the ray cell by cell and stops at the first block (and fluid, if asked) it enters. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = dx > 0 ? 1 : dx < 0 ? -1 : 0, sy = dy > 0 ? 1 : dy < 0 ? -1 : 0, sz = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? (x + 1 - from.x) : (from.x - x));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? (y + 1 - from.y) : (from.y - y));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? (z + 1 - from.z) : (from.z - z));
        Direction face = Direction.UP; double t = 0;
        // Gives a miss after 1024 cells, while Minecraft walks the whole ray.
        for (int i = 0; i < 1024 && t <= 1.0; i++) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = getBlockState(p);
            // A cell counts as hit when the ray enters it and its shape is non-empty. The hit
            // point is the cell boundary, not the shape surface as in Minecraft.
            boolean hit = !s.isAir() && (ctx.block() == ClipContext.Block.OUTLINE || ctx.block() == ClipContext.Block.VISUAL
                    ? !s.getShape(this, p).isEmpty() : !s.getCollisionShape(this, p).isEmpty());
            // Every fluid mode except NONE stops at any fluid, so SOURCE_ONLY and WATER act like
            // ANY.
            if (!hit && ctx.fluid() != ClipContext.Fluid.NONE && !s.getFluidState().isEmpty()) hit = true;
            if (hit) return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), face, p, i == 0);
            if (tx < ty && tx < tz) { x += sx; t = tx; tx += tdx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty < tz) { y += sy; t = ty; ty += tdy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { z += sz; t = tz; tz += tdz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        Vec3 d = new Vec3(dx, dy, dz);
        return BlockHitResult.miss(to, Direction.getApproximateNearest(d.x, d.y, d.z), BlockPos.containing(to.x, to.y, to.z));
    }

    // ---- effects (recorded, not rendered) ----
    protected void record(String effect) { synchronized (store.effects) { store.effects.add(effect); if (store.effects.size() > 500) store.effects.remove(0); } }
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record(String.format(Locale.ROOT, "sound %s %s %.1f %.1f %.1f", sound.location(), source.name().toLowerCase(Locale.ROOT), x, y, z));
    }
    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source) { playSound(except, pos, sound, source, 1f, 1f); }
    public void playSound(@Nullable Entity except, double x, double y, double z, net.minecraft.core.Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }
    public void addParticle(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
        record(String.format(Locale.ROOT, "particle %s %.1f %.1f %.1f", particle.getType(), x, y, z));
    }

    /** Damages entities around the point and, unless NONE, removes the blocks the blast overpowers. */
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        record(String.format(Locale.ROOT, "explosion %.1f %.1f %.1f r=%.1f %s", x, y, z, radius, interaction));
        if (clientSide) return;
        // MOB breaks blocks here whatever the mob griefing gamerule says, and broken blocks drop
        // nothing, both unlike Minecraft.
        if (interaction != ExplosionInteraction.NONE && interaction != ExplosionInteraction.TRIGGER) {
            int r = (int) Math.ceil(radius);
            for (int ix = -r; ix <= r; ix++) for (int iy = -r; iy <= r; iy++) for (int iz = -r; iz <= r; iz++) {
                double dist = Math.sqrt(ix * ix + iy * iy + iz * iz);
                BlockPos p = BlockPos.containing(x + ix, y + iy, z + iz);
                BlockState s = getBlockState(p);
                if (s.isAir() || !s.getFluidState().isEmpty()) continue;
                float power = radius * (0.7f + random.nextFloat() * 0.6f) - (float) dist * 0.75f - (s.getBlock().getExplosionResistance() + 0.3f) * 0.3f;
                if (power > 0) setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            }
            if (fire) for (int i = 0; i < radius * 2; i++) {
                BlockPos p = BlockPos.containing(x + random.nextInt(r * 2 + 1) - r, y + random.nextInt(r * 2 + 1) - r, z + random.nextInt(r * 2 + 1) - r);
                if (getBlockState(p).isAir() && !getBlockState(p.below()).isAir()) setBlock(p, Blocks.FIRE.defaultBlockState(), 3);
            }
        }
        double reach = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        for (Entity e : getEntities(null, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double d = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (d > 1) continue;
            double impact = 1 - d;
            // Follows Minecraft's damage curve over twice the radius but omits its exposure
            // factor, so blocks between the blast and an entity give no cover.
            float damage = (float) ((impact * impact + impact) / 2 * 7 * reach + 1);
            if (this instanceof net.minecraft.server.level.ServerLevel sl) e.hurtServer(sl, damageSources().explosion(source, source), damage);
            Vec3 push = e.position().subtract(center);
            if (push.lengthSqr() > 1e-6) e.push(push.normalize().scale(impact));
        }
    }
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) { explode(source, x, y, z, radius, false, interaction); }
}
