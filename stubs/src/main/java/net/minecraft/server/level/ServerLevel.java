// Stand-in for Minecraft's ServerLevel: the server's level, ticking entities, block entities, time and weather.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.jspecify.annotations.Nullable;

import java.util.*;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Villages are the areas within this many blocks of a bell. */
    public static final int VILLAGE_RADIUS = 48;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;
    private final Set<Long> forcedChunks = new LinkedHashSet<>();
    private final EnvironmentAttributeSystem environmentAttributes = new EnvironmentAttributeSystem();
    private PoiManager poiManager;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
        this.structureManager = new StructureManager(this);
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return server.getWorldSeed(); }
    @Override public ServerScoreboard getScoreboard() { return server.getScoreboard(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureManager structureManager() { return structureManager; }
    public GameRules getGameRules() { return server.getGameRules(); }
    public EnvironmentAttributeSystem environmentAttributes() { return environmentAttributes; }
    public PoiManager getPoiManager() { if (poiManager == null) poiManager = new PoiManager(this); return poiManager; }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Inhabited time is always 0 here, where Minecraft passes the chunk's inhabited time.
        float moon = (float) (1.0 - Math.abs(((getDayTime() / 24000L) % 8L) - 4) / 4.0);
        return new DifficultyInstance(server.getDifficulty(), getDayTime(), 0L, moon);
    }

    @SuppressWarnings("unchecked")
    @Override public List<ServerPlayer> players() { return (List<ServerPlayer>) (List<?>) super.players().stream().filter(p -> p instanceof ServerPlayer).toList(); }
    /**
     * Dead players can be picked here; Minecraft picks only from living ones.
     */
    public @Nullable ServerPlayer getRandomPlayer() { List<ServerPlayer> l = players(); return l.isEmpty() ? null : l.get(random.nextInt(l.size())); }

    // ---- villages (areas around bells) ----
    public List<BlockPos> bells() { return findPlacedBlocks(s -> s.is(Blocks.BELL)); }
    public @Nullable BlockPos nearestBell(BlockPos pos, int radius) {
        BlockPos best = null; double bd = (double) radius * radius;
        for (BlockPos b : bells()) { double d = b.distSqr(pos); if (d <= bd) { bd = d; best = b; } }
        return best;
    }
    /**
     * Minecraft's isVillage measures section distance to village points of interest, not distance
     * to bells.
     */
    public boolean isVillage(BlockPos pos) { return nearestBell(pos, VILLAGE_RADIUS) != null; }

    /** Nearest start of a structure in the tag (villages: bells), searched within radius chunks. */
    public @Nullable BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos pos, int radius, boolean skipKnown) {
        // skipKnown is ignored here, unlike Minecraft.
        StructureStart s = structureManager.findNearest(tag, pos, radius * 16);
        return s == null ? null : s.getCenter();
    }

    /** Plumbing for /place structure: generates the registered structure at the chunk of the position; null when it cannot be placed there. */
    public @Nullable StructureStart placeStructure(net.minecraft.resources.Identifier id, BlockPos pos) {
        Structure s = server.findStructure(id);
        return s == null ? null : structureManager.place(s, new ChunkPos(pos));
    }

    // ---- chunks ----
    public Set<Long> getForceLoadedChunks() { return Collections.unmodifiableSet(forcedChunks); }
    public boolean setChunkForced(int x, int z, boolean forced) {
        long k = ChunkPos.pack(x, z);
        return forced ? forcedChunks.add(k) : forcedChunks.remove(k);
    }

    // ---- particles ----
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        record(String.format(Locale.ROOT, "particles %s x%d %.1f %.1f %.1f", particleName(particle), count, x, y, z));
        // Returns every player in the level; Minecraft counts only those close enough to get the
        // particles.
        return players().size();
    }
    public <T extends ParticleOptions> int sendParticles(T particle, boolean force, boolean always, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // force and always are ignored here, unlike Minecraft.
        return sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
    }
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean force, boolean always, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Records the particles for all players and always returns true; Minecraft sends only to
        // this player and returns false when it is too far away.
        sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
        return true;
    }
    static String particleName(ParticleOptions p) {
        var id = net.minecraft.core.Registry.of(Registries.PARTICLE_TYPE).getKey(p.getType());
        return id == null ? String.valueOf(p.getType()) : id.toString();
    }

    // ---- ticking ----
    /** One game tick: time, weather, block entity tickers, then every entity. */
    public void tick() {
        setGameTime(getGameTime() + 1);
        if (getGameRules().get(GameRules.ADVANCE_TIME)) setDayTime(getDayTime() + 1);
        if (dimension() == OVERWORLD && getGameRules().get(GameRules.ADVANCE_WEATHER)) advanceWeather();
        tickBlockEntities();
        for (Entity e : new ArrayList<>(store.entities.values())) {
            if (e.isRemoved()) { store.entities.remove(e.getId()); continue; }
            if (e.isPassenger()) continue;
            e.tick();
            if (e.isRemoved()) store.entities.remove(e.getId());
        }
    }

    private void advanceWeather() {
        WeatherData w = getWeatherData();
        int clear = w.getClearWeatherTime(), thunder = w.getThunderTime(), rain = w.getRainTime();
        boolean thundering = w.isThundering(), raining = w.isRaining();
        if (clear > 0) { clear--; thunder = thundering ? 0 : 1; rain = raining ? 0 : 1; thundering = false; raining = false; }
        else {
            if (thunder > 0) { if (--thunder == 0) thundering = !thundering; }
            else thunder = thundering ? 3600 + random.nextInt(12000) : 12000 + random.nextInt(168000);
            if (rain > 0) { if (--rain == 0) raining = !raining; }
            else rain = raining ? 12000 + random.nextInt(12000) : 12000 + random.nextInt(168000);
        }
        w.setClearWeatherTime(clear); w.setThunderTime(thunder); w.setRainTime(rain); w.setThundering(thundering); w.setRaining(raining);
    }

    /** Sets the weather as /weather does. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean rain, boolean thunder) {
        WeatherData w = getWeatherData();
        w.setClearWeatherTime(clearTime); w.setRainTime(weatherTime); w.setThunderTime(weatherTime); w.setRaining(rain); w.setThundering(thunder);
    }

    @Override public String toString() { return "ServerLevel[" + dimension().identifier() + "]"; }
}
