/*
 * Runs timed world events in the overworld. A server tick listener does its work once every 20
 * ticks. While an event is active it advances that event; otherwise, once the natural unlock tick
 * has passed and the saved next-attempt time arrives, it picks a random living non-spectator
 * player and a random eligible type and starts the event at that player's position. Persistent
 * state (active type, anchor, times, cooldowns, pending meteors, forced chunks) lives in
 * WorldEventData, while the boss bar and siege movement tracking are static in-memory fields.
 * Events force-load chunks and spawn tagged mobs; finish discards tagged entities, restores
 * weather, releases chunks, rewards nearby players on success and schedules the next attempt.
 */
package com.alvevo.herogenesis.worldevent;

import com.alvevo.herogenesis.HeroGenesis;
import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.alignmentworld.AlignmentMissionService;
import com.alvevo.herogenesis.entity.HeroEntities;
import com.alvevo.herogenesis.entity.HeroTrainerEntity;
import com.alvevo.herogenesis.entity.MimicEntity;
import com.alvevo.herogenesis.item.HeroItems;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.progression.AlignmentService;
import com.alvevo.herogenesis.progression.XpService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public final class WorldEventManager {
    /**
     * Tag carried by every entity an event spawns. Counting, AI steering and the final cleanup all
     * select entities by this tag, so anything spawned without it outlives the event.
     */
    public static final String EVENT_ENTITY_TAG = "hg_world_event";
    /**
     * Display value for status messages only. The checks use NATURAL_EVENT_UNLOCK_TICK, which is
     * this day count times 24000 ticks, so the two must change together.
     */
    public static final int NATURAL_EVENT_UNLOCK_DAY = 20;
    public static final long NATURAL_EVENT_UNLOCK_TICK = 480000L;
    /**
     * Extra tag on meteor falling blocks only, so the shower tick can find them for trail
     * particles without touching other tagged actors.
     */
    private static final String METEOR_ENTITY_TAG = "hg_meteor_projectile";
    /**
     * All event logic runs on ticks divisible by 20 (once per second). Status output divides tick
     * counts by this value to report seconds.
     */
    private static final int LOGIC_INTERVAL_TICKS = 20;
    /**
     * Squared 96-block radius, compared against distanceToSqr, for rewards and progress overlay
     * messages.
     */
    private static final double REWARD_RADIUS_SQ = 96.0D * 96.0D;
    /**
     * Half-size of the box used to count event enemies. Because inflate makes a cube, a mob counts
     * up to 160 blocks away on each axis, not within a sphere.
     */
    private static final double CLEANUP_RADIUS = 160.0D;
    /**
     * Squared 192-block radius within which players see the event boss bar.
     */
    private static final double EVENT_BAR_RADIUS_SQ = 192.0D * 192.0D;
    /**
     * A new meteor is launched every 100 elapsed ticks and lands METEOR_WARNING_TICKS later,
     * giving players a 3-second warning.
     */
    private static final int METEOR_INTERVAL_TICKS = 100;
    private static final int METEOR_WARNING_TICKS = 60;
    private static final int VILLAGE_SEARCH_RADIUS_CHUNKS = 8;
    /**
     * Once a power storm has no hostiles left, 300 ticks (15 s) must pass before it completes.
     */
    private static final int STORM_CLEAR_COUNTDOWN_TICKS = 300;
    /**
     * A siege attacker that has not moved for 160 ticks is sent back toward the anchor once. After
     * 320 ticks it is teleported near the anchor.
     */
    private static final int SIEGE_REPATH_TICKS = 160;
    private static final int SIEGE_RESCUE_TICKS = 320;

    /**
     * Held only in memory and never saved. After a restart, the next active tick builds a fresh
     * bar from the saved event data.
     */
    private static ServerBossEvent eventBar;
    /**
     * Type the current bar was built for. A change of type forces the bar to be rebuilt with a new
     * title.
     */
    private static WorldEventType eventBarType;
    /**
     * Per-attacker idle tracking keyed by entity UUID. It is cleared when a siege starts and when
     * it finishes, so state never carries over between sieges.
     */
    private static final Map<UUID, SiegeMotionState> SIEGE_MOTION = new HashMap<>();

    private WorldEventManager() {
    }

    /**
     * Must be registered once at mod setup. Every event behaviour below is driven from this one
     * listener.
     */
    public static void register() {
        TickEvent.ServerTickEvent.Post.BUS.addListener(WorldEventManager::onServerTick);
    }

    /**
     * Runs only on every 20th game tick; all other ticks return at once, so periodic checks
     * elsewhere only ever see tick counts that are multiples of 20.
     */
    private static void onServerTick(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer server = event.server();
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null || level.getGameTime() % LOGIC_INTERVAL_TICKS != 0L) {
            return;
        }

        WorldEventData data = WorldEventData.get(level);
        long gameTime = level.getGameTime();
        Optional<WorldEventType> activeType = data.activeType();

        // Saved data says an event is running but its type can no longer be resolved, so the state
        // is wiped and a normal delay is scheduled instead of ticking an unknown event.
        if (data.active() && activeType.isEmpty()) {
            HeroGenesis.LOGGER.warn("Clearing unknown saved world event state");
            releaseEventChunks(level, data);
            data.finish(gameTime);
            scheduleNext(data, gameTime);
            return;
        }

        // While an event is active no new one can start. tickActive alone decides when it ends.
        if (activeType.isPresent()) {
            tickActive(level, data, activeType.get(), gameTime);
            return;
        }

        // No event is running, so any leftover bar is removed before the start checks.
        hideEventBar();
        if (!HeroGenesisConfig.worldEventsEnabled()) {
            return;
        }
        // Before the unlock tick, the next attempt is pinned to the unlock tick by passing the
        // delay that remains. For example, at tick 100000 the delay is 380000, so the first
        // natural event is tried exactly at tick 480000.
        if (!naturalEventsUnlocked(gameTime)) {
            if (data.nextAttempt() == 0 || data.nextAttempt() < NATURAL_EVENT_UNLOCK_TICK) {
                data.scheduleNext(gameTime, NATURAL_EVENT_UNLOCK_TICK - gameTime);
            }
            return;
        }
        // The first pass after unlock with nothing scheduled only schedules a full interval,
        // rather than starting an event immediately.
        if (data.nextAttempt() == 0) {
            scheduleNext(data, gameTime);
            return;
        }
        if (gameTime < data.nextAttempt()) {
            return;
        }

        // Only living, non-spectator overworld players can anchor an event. With none present, the
        // attempt is skipped until the next interval.
        List<ServerPlayer> candidates = level.players().stream()
                .filter(player -> !player.isSpectator() && player.isAlive())
                .toList();
        if (candidates.isEmpty()) {
            scheduleNext(data, gameTime);
            return;
        }

        // The event is placed at a randomly chosen player, and village-only types are filtered by
        // whether that player stands in a village.
        ServerPlayer anchorPlayer = candidates.get(level.getRandom().nextInt(candidates.size()));
        List<WorldEventType> eligible = eligibleTypes(level, data, anchorPlayer.blockPosition(), gameTime);
        if (eligible.isEmpty()) {
            scheduleNext(data, gameTime);
            return;
        }

        WorldEventType type = eligible.get(level.getRandom().nextInt(eligible.size()));
        start(level, data, type, anchorPlayer.blockPosition(), gameTime);
    }

    /**
     * A type qualifies when it is automatic, not on cooldown, and either needs no village or the
     * anchor lies inside a village structure piece. The village check is done once, before the
     * loop.
     */
    private static List<WorldEventType> eligibleTypes(ServerLevel level, WorldEventData data,
                                                      BlockPos anchor, long gameTime) {
        boolean inVillage = level.structureManager()
                .getStructureWithPieceAt(anchor, StructureTags.VILLAGE).isValid();
        List<WorldEventType> eligible = new ArrayList<>();
        for (WorldEventType type : WorldEventType.values()) {
            if (type.automatic()
                    && !data.isCoolingDown(type, gameTime)
                    && (!type.villageRequired() || inVillage)) {
                eligible.add(type);
            }
        }
        return eligible;
    }

    /**
     * Events always run in the overworld, so a player in another dimension anchors the event at
     * the server respawn position instead of their own coordinates.
     */
    public static StartResult forceStart(ServerPlayer player, WorldEventType type) {
        BlockPos anchor = player.level().dimension() == Level.OVERWORLD
                ? player.blockPosition()
                : player.level().getServer().getRespawnData().pos();
        return forceStart(player.level().getServer(), anchor, type);
    }

    /**
     * Skips the enabled flag, the unlock day and cooldowns, but still refuses to start while an
     * event is active. A missing overworld is reported as VILLAGE_NOT_FOUND, the only failure
     * value left.
     */
    public static StartResult forceStart(MinecraftServer server, BlockPos requestedAnchor, WorldEventType type) {
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null) {
            return StartResult.VILLAGE_NOT_FOUND;
        }
        WorldEventData data = WorldEventData.get(level);
        if (data.active()) {
            return StartResult.EVENT_ALREADY_ACTIVE;
        }

        BlockPos anchor = requestedAnchor;
        // Village-only types are moved onto a village near the request. Other types keep the
        // requested position, which start later grounds.
        if (type.villageRequired()) {
            anchor = resolveVillageAnchor(level, requestedAnchor);
            if (anchor == null) {
                return StartResult.VILLAGE_NOT_FOUND;
            }
        }

        start(level, data, type, anchor, level.getGameTime());
        return StartResult.STARTED;
    }

    /**
     * Ends the event as a forced failure: no rewards, the "stopped" message, and a normal delay
     * before the next natural attempt.
     */
    public static boolean forceStop(MinecraftServer server) {
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null) {
            return false;
        }
        WorldEventData data = WorldEventData.get(level);
        if (!data.active()) {
            return false;
        }
        finish(level, data, false, true);
        return true;
    }

    /**
     * Seconds come from integer division, so partial seconds are dropped. For example, 39 ticks
     * left shows as 1 second.
     */
    public static Component status(MinecraftServer server) {
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null) {
            return Component.translatable("command.herogenesis.event.none");
        }

        WorldEventData data = WorldEventData.get(level);
        Optional<WorldEventType> active = data.activeType();
        if (active.isEmpty()) {
            if (!naturalEventsUnlocked(level.getGameTime())) {
                return Component.translatable("command.herogenesis.event.locked",
                        NATURAL_EVENT_UNLOCK_DAY,
                        naturalUnlockDaysRemaining(level.getGameTime()));
            }
            long seconds = Math.max(0L, data.nextAttempt() - level.getGameTime()) / LOGIC_INTERVAL_TICKS;
            return Component.translatable("command.herogenesis.event.next", seconds);
        }

        BlockPos anchor = data.anchor();
        long seconds = Math.max(0L, data.endsAt() - level.getGameTime()) / LOGIC_INTERVAL_TICKS;
        return Component.translatable("command.herogenesis.event.active",
                Component.translatable(active.get().translationKey()),
                anchor.getX(), anchor.getZ(), seconds);
    }

    /**
     * Builds a multi-line admin report. Active events get per-type details; otherwise it shows the
     * lock state, the time to the next attempt and every type still cooling down.
     */
    public static List<Component> infoReport(MinecraftServer server) {
        List<Component> lines = new ArrayList<>();
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null) {
            lines.add(Component.literal("  Overworld unavailable").withStyle(ChatFormatting.RED));
            return lines;
        }

        WorldEventData data = WorldEventData.get(level);
        long now = level.getGameTime();
        Optional<WorldEventType> active = data.activeType();

        if (active.isPresent()) {
            WorldEventType type = active.get();
            BlockPos anchor = data.anchor();
            long elapsed = (now - data.startedAt()) / LOGIC_INTERVAL_TICKS;
            long remaining = Math.max(0L, data.endsAt() - now) / LOGIC_INTERVAL_TICKS;
            // Counts every tagged entity in the level, including lightning, meteor blocks and
            // patrol trainers, so it can exceed the enemy count shown on the bar.
            int actors = countAllTaggedActors(level);

            lines.add(Component.literal("  Event: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.translatable(type.translationKey()).withStyle(ChatFormatting.GOLD)));
            lines.add(Component.literal("  Anchor: " + anchor.getX() + ", " + anchor.getZ())
                    .withStyle(ChatFormatting.GRAY));
            lines.add(Component.literal("  Elapsed: " + elapsed + "s  |  Remaining: " + remaining + "s")
                    .withStyle(ChatFormatting.YELLOW));
            lines.add(Component.literal("  Tagged actors alive: " + actors)
                    .withStyle(actors > 0 ? ChatFormatting.WHITE : ChatFormatting.GREEN));

            if (type == WorldEventType.POWER_STORM) {
                WeatherData weather = level.getWeatherData();
                lines.add(Component.literal("  Weather: rain=" + weather.isRaining() + ", thunder=" + weather.isThundering())
                        .withStyle(ChatFormatting.AQUA));
            } else if (type == WorldEventType.METEOR_SHOWER) {
                lines.add(Component.literal("  Pending meteors: " + data.pendingMeteors().size())
                        .withStyle(ChatFormatting.GOLD));
            } else if (type == WorldEventType.VILLAGE_SIEGE) {
                lines.add(Component.literal("  Villagers alive: " + countVillageResidents(level, anchor))
                        .withStyle(ChatFormatting.GREEN));
            }
        } else {
            lines.add(Component.literal("  No active event").withStyle(ChatFormatting.GRAY));
            if (!naturalEventsUnlocked(now)) {
                lines.add(Component.translatable("command.herogenesis.event.locked",
                        NATURAL_EVENT_UNLOCK_DAY, naturalUnlockDaysRemaining(now)).withStyle(ChatFormatting.AQUA));
                return lines;
            }
            long toNext = Math.max(0L, data.nextAttempt() - now) / LOGIC_INTERVAL_TICKS;
            lines.add(Component.literal("  Next attempt in: " + toNext + "s")
                    .withStyle(ChatFormatting.YELLOW));

            // Tracks whether any type printed a cooldown line, so a single "all off cooldown" line
            // can replace an empty list.
            boolean any = false;
            for (WorldEventType type : WorldEventType.values()) {
                long cd = data.cooldownTicksRemaining(type, now) / LOGIC_INTERVAL_TICKS;
                if (cd > 0L) {
                    any = true;
                    lines.add(Component.literal("  ")
                            .append(Component.translatable(type.translationKey()).withStyle(ChatFormatting.DARK_GRAY))
                            .append(Component.literal(" — cooldown: " + cd + "s")
                                    .withStyle(ChatFormatting.DARK_RED)));
                }
            }
            if (!any) {
                lines.add(Component.literal("  All types off cooldown").withStyle(ChatFormatting.GREEN));
            }
        }
        return lines;
    }

    /**
     * Groups tagged entities by their Java simple class name. The LinkedHashMap keeps the order in
     * which each class was first met.
     */
    public static Map<String, Integer> actorBreakdown(MinecraftServer server) {
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null) {
            return Map.of();
        }
        Map<String, Integer> result = new LinkedHashMap<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity.entityTags().contains(EVENT_ENTITY_TAG)) {
                result.merge(entity.getClass().getSimpleName(), 1, Integer::sum);
            }
        }
        return result;
    }

    /**
     * Refuses while an event runs, so an in-progress event's type cannot be made immediately
     * eligible again.
     */
    public static boolean resetCooldowns(MinecraftServer server) {
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null) {
            return false;
        }
        WorldEventData data = WorldEventData.get(level);
        if (data.active()) {
            return false;
        }
        data.resetCooldowns();
        return true;
    }

    public static boolean naturalEventsUnlocked(long gameTime) {
        return gameTime >= NATURAL_EVENT_UNLOCK_TICK;
    }

    /**
     * Ceiling division into 24000-tick days: 1 tick left gives 1 day, 24000 gives 1, 24001 gives
     * 2, and after unlock it gives 0.
     */
    public static long naturalUnlockDaysRemaining(long gameTime) {
        long remaining = Math.max(0L, NATURAL_EVENT_UNLOCK_TICK - gameTime);
        return (remaining + 23999L) / 24000L;
    }

    /**
     * Scans every loaded entity, not just those near the anchor, so tagged actors that wandered
     * off are still counted.
     */
    private static int countAllTaggedActors(ServerLevel level) {
        int count = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entity.entityTags().contains(EVENT_ENTITY_TAG)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Order matters here. The anchor is grounded before it is saved, so every later spawn,
     * particle and distance check uses the surface position. Weather is captured before the storm
     * start overwrites it, and chunks are forced before spawning so the 5×5 chunk area stays
     * loaded for the whole event.
     */
    private static void start(ServerLevel level, WorldEventData data, WorldEventType type,
                              BlockPos requestedAnchor, long gameTime) {
        BlockPos anchor = ground(level, requestedAnchor);
        data.begin(type, anchor, gameTime);
        if (type == WorldEventType.POWER_STORM) {
            data.captureWeather(level.getWeatherData());
        }
        forceEventChunks(level, data, anchor);
        announce(level, "world_event.herogenesis.started", type, anchor,
                NotificationPacket.Kind.MASTERY_UP);

        switch (type) {
            case HERO_PATROL -> startHeroPatrol(level, anchor);
            case POWER_STORM -> startPowerStorm(level, data, anchor);
            case VILLAGE_SIEGE -> startVillageSiege(level, anchor);
            case METEOR_SHOWER -> startMeteorShower(level, data, anchor, gameTime);
            case CULT_RITUAL -> startCultRitual(level, anchor);
        }

        // The objective total is counted after spawning rather than assumed, so mobs that failed
        // to spawn lower the total and the bar still starts full.
        if (type == WorldEventType.VILLAGE_SIEGE || type == WorldEventType.CULT_RITUAL) {
            data.setObjectiveTotal(countEventEnemies(level, anchor));
        }
        updateEventBar(level, data, type, gameTime);

        HeroGenesis.LOGGER.info("World event {} started at {}, {}", type.id(), anchor.getX(), anchor.getZ());
    }

    /**
     * logicElapsed rounds elapsed down to a multiple of 20, so the 40/80/100/200/500-tick period
     * checks still hit even when a forced start began off the 20-tick grid. For example, startedAt
     * 1005 and gameTime 1100 give elapsed 95 and logicElapsed 80.
     */
    private static void tickActive(ServerLevel level, WorldEventData data, WorldEventType type, long gameTime) {
        long elapsed = gameTime - data.startedAt();
        long logicElapsed = elapsed - Math.floorMod(elapsed, LOGIC_INTERVAL_TICKS);
        BlockPos anchor = data.anchor();

        switch (type) {
            case HERO_PATROL -> tickHeroPatrol(level, anchor, logicElapsed);
            // With no hostiles left, a clear deadline 300 ticks out is requested, and the storm
            // succeeds once game time reaches objectiveClearAt. Any hostile present cancels the
            // countdown.
            case POWER_STORM -> {
                tickPowerStorm(level, data, anchor, logicElapsed, gameTime);
                int hostiles = countEventEnemies(level, anchor);
                if (hostiles == 0) {
                    data.startObjectiveClearCountdown(gameTime + STORM_CLEAR_COUNTDOWN_TICKS);
                    if (gameTime >= data.objectiveClearAt()) {
                        finish(level, data, true, false);
                        // Returning after finish skips updateEventBar, which would otherwise
                        // rebuild the bar that finish just hid.
                        return;
                    }
                } else {
                    data.cancelObjectiveClearCountdown();
                }
            }
            case VILLAGE_SIEGE -> {
                tickSiege(level, anchor, logicElapsed);
                // The 100-tick grace lets freshly spawned mobs register before a zero count can
                // end the event. Villagers are checked first, so if villagers and attackers are
                // both gone, the siege counts as failed.
                if (elapsed >= 100L && countVillageResidents(level, anchor) == 0) {
                    finish(level, data, false, false);
                    return;
                }
                if (elapsed >= 100L && countEventEnemies(level, anchor) == 0) {
                    finish(level, data, true, false);
                    return;
                }
            }
            case METEOR_SHOWER -> tickMeteorShower(level, data, anchor, logicElapsed, gameTime);
            case CULT_RITUAL -> {
                tickCultRitual(level, anchor, logicElapsed);
                if (elapsed >= 100L && countEventEnemies(level, anchor) == 0) {
                    finish(level, data, true, false);
                    return;
                }
            }
        }
        updateEventBar(level, data, type, gameTime);

        // When time runs out, siege and ritual fail because their attackers remain. Patrol, storm
        // and meteor shower simply succeed by lasting to the end.
        if (gameTime >= data.endsAt()) {
            boolean successful = type != WorldEventType.VILLAGE_SIEGE
                    && type != WorldEventType.CULT_RITUAL;
            finish(level, data, successful, false);
        }
    }

    /**
     * Spawns three trainers on the ground at nominal distances 4, 7 and 10 blocks, each within ±3
     * blocks.
     */
    private static void startHeroPatrol(ServerLevel level, BlockPos anchor) {
        for (int i = 0; i < 3; i++) {
            spawnMob(level, HeroEntities.HERO_TRAINER.get(), anchor, 4 + i * 3, false);
        }
        level.playSound(null, anchor,
                SoundEvents.GOAT_HORN_SOUND_VARIANTS.get(0).value(), SoundSource.NEUTRAL, 1.5F, 1.0F);
    }

    /**
     * Each tagged trainer inside a 42-block box is pointed at the nearest live monster that is not
     * an event actor, so the patrol fights natural mobs rather than its own event's spawns.
     */
    private static void tickHeroPatrol(ServerLevel level, BlockPos anchor, long elapsed) {
        if (elapsed % 40L == 0L) {
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    anchor.getX() + 0.5D, anchor.getY() + 1.0D, anchor.getZ() + 0.5D,
                    8, 4.0D, 1.0D, 4.0D, 0.02D);
        }

        AABB patrolArea = new AABB(anchor).inflate(42.0D);
        List<Monster> threats = level.getEntitiesOfClass(Monster.class, patrolArea,
                monster -> monster.isAlive() && !monster.entityTags().contains(EVENT_ENTITY_TAG));
        for (HeroTrainerEntity trainer : level.getEntitiesOfClass(HeroTrainerEntity.class, patrolArea,
                entity -> entity.entityTags().contains(EVENT_ENTITY_TAG))) {
            threats.stream().min(Comparator.comparingDouble(trainer::distanceToSqr))
                    .ifPresent(threat -> trainer.defendAgainst(threat, 60));
        }
    }

    /**
     * Thunder is forced for the whole remaining event time. Six living lightning (8 to 33 blocks
     * out) and two wind serpents (20 and 27 blocks out) spawn as flyers, 3 blocks above the
     * ground.
     */
    private static void startPowerStorm(ServerLevel level, WorldEventData data, BlockPos anchor) {
        forceThunder(level, data.endsAt() - level.getGameTime());
        for (int i = 0; i < 6; i++) {
            spawnMob(level, HeroEntities.LIVING_LIGHTNING.get(), anchor, 8 + i * 5, true);
        }
        for (int i = 0; i < 2; i++) {
            spawnMob(level, HeroEntities.WIND_SERPENT.get(), anchor, 20 + i * 7, true);
        }
        level.playSound(null, anchor, SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.WEATHER, 3.0F, 0.65F);
    }

    private static void tickPowerStorm(ServerLevel level, WorldEventData data, BlockPos anchor,
                                       long elapsed, long gameTime) {
        // Weather is re-forced every logic tick, so it stays stormy even if something else clears
        // it during the event.
        forceThunder(level, data.endsAt() - gameTime);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                anchor.getX() + 0.5D, anchor.getY() + 7.0D, anchor.getZ() + 0.5D,
                35, 16.0D, 5.0D, 16.0D, 0.12D);

        // A lightning bolt strikes every 80 ticks, 10 to 28 blocks from the anchor. It carries the
        // event tag so the final cleanup also removes it.
        if (elapsed % 80L == 0L) {
            BlockPos strike = randomGround(level, anchor, 10, 28);
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
            if (bolt != null) {
                bolt.snapTo(strike.getX() + 0.5D, strike.getY(), strike.getZ() + 0.5D);
                bolt.addTag(EVENT_ENTITY_TAG);
                level.addFreshEntity(bolt);
            }
        }

        int hostiles = countEventEnemies(level, anchor);
        // Every 500 ticks, two reinforcements arrive, but only while 1 to 9 hostiles remain. A
        // fully cleared storm therefore never refills and its clear countdown is not undone.
        if (hostiles > 0 && elapsed > 0L && elapsed % 500L == 0L && hostiles < 10) {
            spawnMob(level, HeroEntities.LIVING_LIGHTNING.get(), anchor, 14, true);
            spawnMob(level, HeroEntities.LIVING_LIGHTNING.get(), anchor, 21, true);
        }
    }

    private static void forceThunder(ServerLevel level, long remainingTicks) {
        // Duration is the remaining event time plus 40 ticks, never less than 40 and capped at the
        // int range. For example, 1000 remaining ticks give 1040.
        int duration = (int) Math.min(Integer.MAX_VALUE, Math.max(40L, remainingTicks + 40L));
        WeatherData weather = level.getWeatherData();
        weather.setClearWeatherTime(0);
        weather.setRaining(true);
        weather.setRainTime(duration);
        weather.setThundering(true);
        weather.setThunderTime(duration);
    }

    /**
     * Clears leftover idle tracking, then spawns a stone titan at about 28 blocks, three crystal
     * golems at 20, 23 and 26, and two mimics at 17 and 22, all on the ground. Targets are
     * assigned at once so attackers move in from the first tick.
     */
    private static void startVillageSiege(ServerLevel level, BlockPos anchor) {
        SIEGE_MOTION.clear();
        spawnMob(level, HeroEntities.STONE_TITAN.get(), anchor, 28, false);
        for (int i = 0; i < 3; i++) {
            spawnMob(level, HeroEntities.CRYSTAL_GOLEM.get(), anchor, 20 + i * 3, false);
        }
        for (int i = 0; i < 2; i++) {
            spawnMob(level, HeroEntities.MIMIC.get(), anchor, 17 + i * 5, false);
        }
        directSiegeCombat(level, anchor);
        level.playSound(null, anchor, SoundEvents.RAID_HORN.value(),
                SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    /**
     * Targeting is refreshed every logic tick before stuck checks run. Particles and the
     * remaining-attacker overlay appear every 100 ticks.
     */
    private static void tickSiege(ServerLevel level, BlockPos anchor, long elapsed) {
        directSiegeCombat(level, anchor);
        recoverStuckSiegeAttackers(level, anchor);

        if (elapsed % 100L == 0L) {
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                    anchor.getX() + 0.5D, anchor.getY() + 2.0D, anchor.getZ() + 0.5D,
                    12, 7.0D, 2.0D, 7.0D, 0.03D);
            announceProgress(level, "world_event.herogenesis.village_siege.remaining",
                    countEventEnemies(level, anchor), anchor);
        }
    }

    /**
     * Detects attackers that stopped making progress. Moving at least 0.5 blocks (0.25 squared) or
     * fighting a live target within 4 blocks resets the idle timer. After 160 idle ticks the
     * attacker is sent once toward the anchor; after 320 it is teleported 2 to 9 blocks from the
     * anchor. For example, last movement at tick 1000 gives a repath at 1160 and a teleport at
     * 1320.
     */
    private static void recoverStuckSiegeAttackers(ServerLevel level, BlockPos anchor) {
        long gameTime = level.getGameTime();
        AABB area = new AABB(anchor).inflate(112.0D, 48.0D, 112.0D);
        List<Mob> attackers = level.getEntitiesOfClass(Mob.class, area,
                mob -> mob.isAlive() && mob.entityTags().contains(EVENT_ENTITY_TAG));
        // Drops entries for attackers that died, despawned or left the box, so the map never grows
        // beyond the live attacker set.
        SIEGE_MOTION.keySet().removeIf(id -> attackers.stream().noneMatch(mob -> mob.getUUID().equals(id)));

        for (Mob attacker : attackers) {
            SiegeMotionState state = SIEGE_MOTION.computeIfAbsent(
                    attacker.getUUID(), uuid -> new SiegeMotionState(attacker.position(), gameTime));
            LivingEntity target = attacker.getTarget();
            boolean activelyFighting = target != null && target.isAlive()
                    && attacker.distanceToSqr(target) <= 16.0D;
            // A mob standing still while engaged in melee is not stuck, so combat counts as
            // movement here.
            if (activelyFighting || attacker.position().distanceToSqr(state.lastPosition) >= 0.25D) {
                state.lastPosition = attacker.position();
                state.lastMovedAt = gameTime;
                state.repathIssued = false;
                continue;
            }

            long idleTicks = gameTime - state.lastMovedAt;
            if (idleTicks >= SIEGE_RESCUE_TICKS) {
                BlockPos rescue = randomGround(level, anchor, 2, 9);
                attacker.teleportTo(rescue.getX() + 0.5D, rescue.getY(), rescue.getZ() + 0.5D);
                attacker.getNavigation().stop();
                attacker.setTarget(null);
                level.sendParticles(ParticleTypes.POOF,
                        attacker.getX(), attacker.getY() + 0.8D, attacker.getZ(),
                        18, 0.6D, 0.5D, 0.6D, 0.04D);
                // After a teleport the state is reset to the new spot, so the attacker gets a full
                // 320 ticks again before another rescue.
                state.lastPosition = attacker.position();
                state.lastMovedAt = gameTime;
                state.repathIssued = false;
            } else if (idleTicks >= SIEGE_REPATH_TICKS && !state.repathIssued) {
                attacker.setTarget(null);
                attacker.getNavigation().stop();
                attacker.getNavigation().moveTo(anchor.getX() + 0.5D, anchor.getY(), anchor.getZ() + 0.5D, 1.15D);
                state.repathIssued = true;
            }
        }
    }

    /**
     * Defenders are live villagers, iron golems that are not event actors, and players who are
     * neither creative nor spectators, all inside a 96×40 box. Each tagged attacker chases its
     * nearest defender, or walks to the anchor if there is none. Each village golem then targets
     * its nearest attacker.
     */
    private static void directSiegeCombat(ServerLevel level, BlockPos anchor) {
        AABB area = new AABB(anchor).inflate(96.0D, 40.0D, 96.0D);
        List<LivingEntity> defenders = new ArrayList<>();
        defenders.addAll(level.getEntitiesOfClass(Villager.class, area, LivingEntity::isAlive));
        defenders.addAll(level.getEntitiesOfClass(IronGolem.class, area,
                golem -> golem.isAlive() && !golem.entityTags().contains(EVENT_ENTITY_TAG)));
        defenders.addAll(level.getEntitiesOfClass(ServerPlayer.class, area,
                player -> player.isAlive() && !player.isCreative() && !player.isSpectator()));

        List<Mob> attackers = level.getEntitiesOfClass(Mob.class, area,
                mob -> mob.isAlive() && mob.entityTags().contains(EVENT_ENTITY_TAG));
        for (Mob attacker : attackers) {
            LivingEntity target = defenders.stream()
                    .filter(candidate -> candidate != attacker)
                    .min(Comparator.comparingDouble(attacker::distanceToSqr))
                    .orElse(null);
            if (target != null) {
                attacker.setTarget(target);
                // Attackers that are IronGolem instances move at speed 1.0, all others at 1.1.
                attacker.getNavigation().moveTo(target, attacker instanceof IronGolem ? 1.0D : 1.1D);
                if (attacker instanceof MimicEntity mimic) {
                    mimic.awakenForSiege(target);
                }
            } else {
                attacker.getNavigation().moveTo(anchor.getX() + 0.5D, anchor.getY(), anchor.getZ() + 0.5D, 1.0D);
            }
        }

        for (IronGolem defender : level.getEntitiesOfClass(IronGolem.class, area,
                golem -> golem.isAlive() && !golem.entityTags().contains(EVENT_ENTITY_TAG))) {
            attackers.stream().min(Comparator.comparingDouble(defender::distanceToSqr))
                    .ifPresent(defender::setTarget);
        }
    }

    /**
     * Counts every live villager within a 72×32 box around the anchor. A result of zero after the
     * grace period fails the siege.
     */
    private static int countVillageResidents(ServerLevel level, BlockPos anchor) {
        return level.getEntitiesOfClass(Villager.class,
                new AABB(anchor).inflate(72.0D, 32.0D, 72.0D), LivingEntity::isAlive).size();
    }

    /**
     * The first meteor is launched at once rather than waiting for the first 100-tick interval.
     */
    private static void startMeteorShower(ServerLevel level, WorldEventData data, BlockPos anchor, long gameTime) {
        level.sendParticles(ParticleTypes.FLAME,
                anchor.getX() + 0.5D, anchor.getY() + 20.0D, anchor.getZ() + 0.5D,
                80, 20.0D, 8.0D, 20.0D, 0.05D);
        level.playSound(null, anchor, SoundEvents.WITHER_SPAWN,
                SoundSource.WEATHER, 3.5F, 0.65F);
        launchMeteor(level, data, anchor, gameTime);
    }

    private static void tickMeteorShower(ServerLevel level, WorldEventData data, BlockPos anchor,
                                         long elapsed, long gameTime) {
        List<FallingBlockEntity> projectiles = level.getEntitiesOfClass(FallingBlockEntity.class,
                new AABB(anchor).inflate(160.0D, 96.0D, 160.0D),
                entity -> entity.entityTags().contains(METEOR_ENTITY_TAG));
        for (FallingBlockEntity projectile : projectiles) {
            level.sendParticles(ParticleTypes.FLAME,
                    projectile.getX(), projectile.getY(), projectile.getZ(),
                    22, 0.75D, 0.75D, 0.75D, 0.04D);
            level.sendParticles(ParticleTypes.LARGE_SMOKE,
                    projectile.getX(), projectile.getY() + 0.4D, projectile.getZ(),
                    12, 0.85D, 0.85D, 0.85D, 0.02D);
        }

        // Each pending strike whose impact time has arrived is resolved. Since checks run once per
        // second, an impact can land up to 19 ticks after its scheduled time.
        for (WorldEventData.MeteorStrike strike : data.pendingMeteors()) {
            if (gameTime >= strike.impactsAt()) {
                meteorImpact(level, data, anchor, strike);
            }
        }

        // A new meteor is launched only if it would land before the event ends, that is, when
        // gameTime plus 60 is still earlier than endsAt.
        if (elapsed > 0L && elapsed % METEOR_INTERVAL_TICKS == 0L
                && gameTime + METEOR_WARNING_TICKS < data.endsAt()) {
            launchMeteor(level, data, anchor, gameTime);
        }
    }

    /**
     * The impact point is saved first, so the strike resolves even if the visible blocks are lost.
     * Seven falling blocks in a cross-and-diagonal pattern start 58 to 60 blocks above it: magma
     * at the centre, blackstone for pieces 1 to 4, gilded blackstone for 5 and 6.
     */
    private static void launchMeteor(ServerLevel level, WorldEventData data, BlockPos anchor, long gameTime) {
        BlockPos impact = randomGround(level, anchor, 5, 34);
        long impactsAt = gameTime + METEOR_WARNING_TICKS;
        data.scheduleMeteor(impact, impactsAt);

        String strikeTag = meteorTag(impact, impactsAt);
        int[][] pieces = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}};
        for (int index = 0; index < pieces.length; index++) {
            int dx = pieces[index][0];
            int dz = pieces[index][1];
            // index % 3 staggers launch heights across 58, 59 and 60 so the pieces do not fall as
            // one flat layer.
            BlockPos launch = impact.offset(dx, 58 + index % 3, dz);
            FallingBlockEntity meteor = FallingBlockEntity.fall(level, launch,
                    index == 0 ? Blocks.MAGMA_BLOCK.defaultBlockState()
                            : index < 5 ? Blocks.BLACKSTONE.defaultBlockState()
                            : Blocks.GILDED_BLACKSTONE.defaultBlockState());
            // No gravity, a fixed downward speed and no drops. The blocks are visual and damaging
            // only, and they are discarded by tag at impact time instead of landing as blocks.
            meteor.disableDrop();
            meteor.setHurtsEntities(10.0F, 40);
            meteor.setNoGravity(true);
            // Horizontal velocity is the negated offset times 0.018, so outer pieces drift toward
            // the centre column as they fall.
            meteor.setDeltaMovement(-dx * 0.018D, -1.72D, -dz * 0.018D);
            meteor.addTag(EVENT_ENTITY_TAG);
            meteor.addTag(METEOR_ENTITY_TAG);
            // The per-strike tag lets meteorImpact remove exactly this strike's pieces.
            meteor.addTag(strikeTag);
        }

        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                impact.getX() + 0.5D, impact.getY() + 0.25D, impact.getZ() + 0.5D,
                45, 3.2D, 0.15D, 3.2D, 0.01D);
        level.playSound(null, impact, SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.WEATHER, 2.7F, 0.62F);
    }

    /**
     * Resolves one strike. The guard ignores strikes when the active event is no longer a meteor
     * shower at this anchor.
     */
    private static void meteorImpact(ServerLevel level, WorldEventData data, BlockPos eventAnchor,
                                     WorldEventData.MeteorStrike strike) {
        if (data.activeType().orElse(null) != WorldEventType.METEOR_SHOWER
                || !data.anchor().equals(eventAnchor)) {
            return;
        }
        BlockPos impact = strike.targetPos();
        String strikeTag = meteorTag(impact, strike.impactsAt());
        List<FallingBlockEntity> meteorBlocks = level.getEntitiesOfClass(FallingBlockEntity.class,
                new AABB(impact).inflate(16.0D, 96.0D, 16.0D),
                entity -> entity.entityTags().contains(strikeTag));
        // The strike's falling blocks are removed wherever they are within a 16×96 box of the
        // target, so none survive to place blocks or hit later.
        meteorBlocks.forEach(Entity::discard);

        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                impact.getX() + 0.5D, impact.getY() + 0.5D, impact.getZ() + 0.5D, 4, 1.5D, 1.0D, 1.5D, 0.0D);
        level.sendParticles(ParticleTypes.LAVA,
                impact.getX() + 0.5D, impact.getY() + 0.5D, impact.getZ() + 0.5D,
                70, 4.0D, 2.5D, 4.0D, 0.18D);
        level.playSound(null, impact, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.WEATHER, 4.0F, 0.48F);
        // The main blast has power 7 with fire. Terrain is damaged only when the config allows
        // block damage.
        Level.ExplosionInteraction terrain = HeroGenesisConfig.allowBlockDamage()
                ? Level.ExplosionInteraction.BLOCK
                : Level.ExplosionInteraction.NONE;
        level.explode(null, impact.getX() + 0.5D, impact.getY() + 0.5D, impact.getZ() + 0.5D,
                7.0F, true, terrain);
        // With block damage allowed, a second power-4.5 blast 2 blocks below the surface deepens
        // the crater, and the crater floor is then marked.
        if (HeroGenesisConfig.allowBlockDamage()) {
            level.explode(null, impact.getX() + 0.5D, impact.getY() - 2.0D, impact.getZ() + 0.5D,
                    4.5F, false, Level.ExplosionInteraction.BLOCK);
            markCraterFloor(level, impact);
        }
        HeroGenesis.LOGGER.info("Meteor impacted at {}, {}, {} (terrain damage={})",
                impact.getX(), impact.getY(), impact.getZ(), HeroGenesisConfig.allowBlockDamage());

        RandomSource random = level.getRandom();
        // 45% chance of one loot stack chosen evenly from three: 1–2 raw iron, 1–2 amethyst shards
        // or 2–4 glowstone dust. Separately, a 1-in-80 chance drops a scorched dispatch.
        if (random.nextFloat() < 0.45F) {
            ItemStack meteoriteLoot = switch (random.nextInt(3)) {
                case 0 -> new ItemStack(Items.RAW_IRON, 1 + random.nextInt(2));
                case 1 -> new ItemStack(Items.AMETHYST_SHARD, 1 + random.nextInt(2));
                default -> new ItemStack(Items.GLOWSTONE_DUST, 2 + random.nextInt(3));
            };
            drop(level, ground(level, impact), meteoriteLoot);
        }

        if (random.nextInt(80) == 0) {
            BlockPos dropPos = ground(level, impact);
            drop(level, dropPos, new ItemStack(HeroItems.SCORCHED_DISPATCH.get()));
            level.sendParticles(ParticleTypes.END_ROD,
                    dropPos.getX() + 0.5D, dropPos.getY() + 0.5D, dropPos.getZ() + 0.5D, 24, 0.6D, 0.8D, 0.6D, 0.04D);
        }
        // Removed from the pending list only after all effects, so a strike is processed exactly
        // once per impact.
        data.resolveMeteor(strike);
    }

    /**
     * Builds a tag from the packed target position and the impact time in unsigned base 36. Two
     * strikes share a tag only if they have the same block and the same impact tick.
     */
    private static String meteorTag(BlockPos target, long impactsAt) {
        return "hg_meteor_" + Long.toUnsignedString(target.asLong(), 36)
                + "_" + Long.toUnsignedString(impactsAt, 36);
    }

    /**
     * Replaces the top solid block at the centre and at four points 2 blocks out with magma
     * (centre) or blackstone. Bedrock is left untouched.
     */
    private static void markCraterFloor(ServerLevel level, BlockPos impact) {
        int[][] marks = {{0, 0}, {2, 0}, {-2, 0}, {0, 2}, {0, -2}};
        for (int index = 0; index < marks.length; index++) {
            BlockPos floor = ground(level, impact.offset(marks[index][0], 0, marks[index][1])).below();
            if (!level.getBlockState(floor).is(Blocks.BEDROCK)) {
                level.setBlockAndUpdate(floor, index == 0 ? Blocks.MAGMA_BLOCK.defaultBlockState()
                        : Blocks.BLACKSTONE.defaultBlockState());
            }
        }
    }

    /**
     * Spawns three witches on the ground at 12, 15 and 18 blocks, two flying void stalkers at 16
     * and 19, and two mimics at 14 and 16.
     */
    private static void startCultRitual(ServerLevel level, BlockPos anchor) {
        for (int i = 0; i < 3; i++) {
            spawnMob(level, EntityTypes.WITCH, anchor, 12 + i * 3, false);
        }
        for (int i = 0; i < 2; i++) {
            spawnMob(level, HeroEntities.VOID_STALKER.get(), anchor, 16 + i * 3, true);
        }
        for (int i = 0; i < 2; i++) {
            spawnMob(level, HeroEntities.MIMIC.get(), anchor, 14 + i * 2, false);
        }
        level.playSound(null, anchor, SoundEvents.BEACON_ACTIVATE,
                SoundSource.HOSTILE, 2.0F, 0.45F);
    }

    private static void tickCultRitual(ServerLevel level, BlockPos anchor, long elapsed) {
        // The 12-point portal ring of radius 5.5 rotates 0.05 rad per elapsed tick, about 1 rad
        // per logic step.
        double angleOffset = elapsed * 0.05D;
        for (int point = 0; point < 12; point++) {
            double angle = angleOffset + point * Math.PI * 2.0D / 12.0D;
            level.sendParticles(ParticleTypes.PORTAL,
                    anchor.getX() + 0.5D + Math.cos(angle) * 5.5D, anchor.getY() + 0.30D,
                    anchor.getZ() + 0.5D + Math.sin(angle) * 5.5D, 2, 0.05D, 0.15D, 0.05D, 0.02D);
        }

        if (elapsed % 200L == 0L) {
            for (ServerPlayer player : level.players()) {
                if (player.distanceToSqr(Vec3.atCenterOf(anchor)) <= 324.0D) {
                    player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
                    level.sendParticles(ParticleTypes.WITCH,
                            player.getX(), player.getY() + 1.0D, player.getZ(), 15, 0.5D, 0.8D, 0.5D, 0.05D);
                }
            }
        }
        if (elapsed % 100L == 0L) {
            announceProgress(level, "world_event.herogenesis.cult_ritual.remaining",
                    countEventEnemies(level, anchor), anchor);
        }
    }

    /**
     * Refreshes the shared bar from the saved data each logic tick. The bar is rebuilt under a new
     * UUID when it is missing or was built for another type, then retitled, refilled and its
     * viewers adjusted.
     */
    private static void updateEventBar(ServerLevel level, WorldEventData data,
                                       WorldEventType type, long gameTime) {
        if (eventBar == null || eventBarType != type) {
            hideEventBar();
            eventBar = new ServerBossEvent(UUID.randomUUID(), Component.translatable(type.translationKey()),
                    barColor(type), BossEvent.BossBarOverlay.PROGRESS);
            eventBarType = type;
        }

        long remainingTicks = Math.max(0L, data.endsAt() - gameTime);
        int attackers = countEventEnemies(level, data.anchor());
        Component eventName = Component.translatable(type.translationKey());
        if (type == WorldEventType.VILLAGE_SIEGE || type == WorldEventType.CULT_RITUAL) {
            eventBar.setName(Component.translatable("world_event.herogenesis.bar.attackers",
                    eventName, attackers, formatClock(remainingTicks)));
            // Siege and ritual bars show the share of attackers left. The total is held at least 1
            // to avoid division by zero, and the fraction is clamped to 0–1. For example, 3 of 6
            // left gives 0.5.
            int total = Math.max(1, data.objectiveTotal());
            eventBar.setProgress(Mth.clamp(attackers / (float) total, 0.0F, 1.0F));
            eventBar.setOverlay(BossEvent.BossBarOverlay.NOTCHED_6);
        } else if (type == WorldEventType.POWER_STORM) {
            // A positive objectiveClearAt means the storm is in its clear countdown. The bar then
            // drains over 300 ticks, so 150 ticks left gives 0.5.
            if (data.objectiveClearAt() > 0L) {
                eventBar.setName(Component.translatable("world_event.herogenesis.bar.storm_clearing",
                        eventName, formatClock(Math.max(0L, data.objectiveClearAt() - gameTime))));
                eventBar.setProgress(Mth.clamp((data.objectiveClearAt() - gameTime)
                        / (float) STORM_CLEAR_COUNTDOWN_TICKS, 0.0F, 1.0F));
            } else {
                eventBar.setName(Component.translatable("world_event.herogenesis.bar.hostiles",
                        eventName, attackers, formatClock(remainingTicks)));
                eventBar.setProgress(Mth.clamp(remainingTicks / (float) type.durationTicks(), 0.0F, 1.0F));
            }
            eventBar.setOverlay(BossEvent.BossBarOverlay.PROGRESS);
        } else {
            eventBar.setName(Component.translatable("world_event.herogenesis.bar.timed",
                    eventName, formatClock(remainingTicks)));
            eventBar.setProgress(Mth.clamp(remainingTicks / (float) type.durationTicks(), 0.0F, 1.0F));
            eventBar.setOverlay(BossEvent.BossBarOverlay.PROGRESS);
        }
        eventBar.setColor(barColor(type));
        eventBar.setDarkenScreen(type == WorldEventType.METEOR_SHOWER);
        eventBar.setCreateWorldFog(type == WorldEventType.METEOR_SHOWER);
        eventBar.setVisible(true);

        // Viewers are iterated over a copy, because removing players changes the bar's own player
        // set. Dead, spectating or out-of-range players are removed, then eligible players in
        // range are added.
        List<ServerPlayer> currentViewers = new ArrayList<>(eventBar.getPlayers());
        for (ServerPlayer player : currentViewers) {
            if (player.isSpectator() || !player.isAlive()
                    || player.distanceToSqr(Vec3.atCenterOf(data.anchor())) > EVENT_BAR_RADIUS_SQ) {
                eventBar.removePlayer(player);
            }
        }
        for (ServerPlayer player : level.players()) {
            if (!player.isSpectator() && player.isAlive()
                    && player.distanceToSqr(Vec3.atCenterOf(data.anchor())) <= EVENT_BAR_RADIUS_SQ
                    && !eventBar.getPlayers().contains(player)) {
                eventBar.addPlayer(player);
            }
        }
    }

    private static BossEvent.BossBarColor barColor(WorldEventType type) {
        return switch (type) {
            case HERO_PATROL -> BossEvent.BossBarColor.GREEN;
            case POWER_STORM -> BossEvent.BossBarColor.BLUE;
            case VILLAGE_SIEGE -> BossEvent.BossBarColor.RED;
            case METEOR_SHOWER -> BossEvent.BossBarColor.YELLOW;
            case CULT_RITUAL -> BossEvent.BossBarColor.PURPLE;
        };
    }

    private static String formatClock(long ticks) {
        // Rounds up to whole seconds, then formats as minutes:seconds. For example, 1201 ticks is
        // 61 s, shown as "1:01", and 0 ticks shows "0:00".
        long totalSeconds = (ticks + 19L) / 20L;
        long seconds = totalSeconds % 60L;
        return totalSeconds / 60L + ":" + (seconds < 10L ? "0" : "") + seconds;
    }

    /**
     * Clears both fields so the next updateEventBar builds a new bar instead of reusing a hidden
     * one.
     */
    private static void hideEventBar() {
        if (eventBar != null) {
            eventBar.setVisible(false);
            eventBar.removeAllPlayers();
            eventBar = null;
            eventBarType = null;
        }
    }

    /**
     * Teardown runs in order: siege tracking, tagged actors, pending meteors, the storm's saved
     * weather, the bar and forced chunks are cleared first. Then rewards and the announcement use
     * the anchor read before data.finish, and finally the next attempt is scheduled.
     */
    private static void finish(ServerLevel level, WorldEventData data,
                               boolean successful, boolean forced) {
        WorldEventType type = data.activeType().orElse(null);
        if (type == null) {
            return;
        }
        BlockPos anchor = data.anchor();
        if (type == WorldEventType.VILLAGE_SIEGE) {
            SIEGE_MOTION.clear();
        }

        cleanupActors(level);
        data.clearPendingMeteors();
        if (type == WorldEventType.POWER_STORM) {
            data.restoreWeather(level.getWeatherData());
        }
        hideEventBar();
        releaseEventChunks(level, data);

        // Work-in-progress types still announce completion, but with their own message and no
        // rewards.
        if (successful) {
            if (!type.workInProgress()) {
                reward(level, type, anchor);
            }
            String completedKey = type.workInProgress()
                    ? "world_event.herogenesis.wip_completed"
                    : "world_event.herogenesis.completed";
            announce(level, completedKey, type, anchor,
                    NotificationPacket.Kind.POWER_GAINED);
        } else {
            String key = forced ? "world_event.herogenesis.stopped" : "world_event.herogenesis.failed";
            announce(level, key, type, anchor, NotificationPacket.Kind.DENY);
        }

        data.finish(level.getGameTime());
        scheduleNext(data, level.getGameTime());
        HeroGenesis.LOGGER.info("World event {} ended (success={}, forced={})",
                type.id(), successful, forced);
    }

    /**
     * Rewards every overworld player within 96 blocks of the anchor centre, whether or not they
     * took part. Each one records the event for alignment missions, gets type-specific items, and
     * gains power XP: 240 for a siege, 120 otherwise.
     */
    private static void reward(ServerLevel level, WorldEventType type, BlockPos anchor) {
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(Vec3.atCenterOf(anchor)) > REWARD_RADIUS_SQ) {
                continue;
            }
            AlignmentMissionService.recordEvent(player, type);
            switch (type) {
                case HERO_PATROL -> give(player, new ItemStack(Items.GOLD_NUGGET, 3));
                case POWER_STORM -> give(player, new ItemStack(HeroItems.LIGHTNING_ESSENCE.get(), 3));
                case VILLAGE_SIEGE -> {
                    give(player, new ItemStack(Items.EMERALD, 12));
                    give(player, new ItemStack(HeroItems.RESONANT_CRYSTAL.get(), 3));
                    give(player, new ItemStack(HeroItems.MIMIC_TOOTH.get(), 1));
                    player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 24_000, 0));
                    AlignmentService.adjust(player, 15, "alignment_event.herogenesis.defended_event");
                    player.sendSystemMessage(Component.translatable("world_event.herogenesis.village_siege.reward")
                            .withStyle(ChatFormatting.GREEN));
                }
                case METEOR_SHOWER -> give(player, new ItemStack(Items.AMETHYST_SHARD, 4));
                case CULT_RITUAL -> {
                    give(player, new ItemStack(HeroItems.VOID_RESIDUE.get(), 2));
                    AlignmentService.adjust(player, 8, "alignment_event.herogenesis.stopped_ritual");
                }
            }

            double xp = type == WorldEventType.VILLAGE_SIEGE ? 240.0D : 120.0D;
            PlayerPowersEvents.withPowers(player, powers -> rewardPowerXp(player, powers, xp));
        }
    }

    /**
     * XP goes to the first power that is not maxed, in this order: training focus, selected power,
     * then the first in the list. If every power is maxed or none exist, it becomes general player
     * XP.
     */
    private static void rewardPowerXp(ServerPlayer player, PlayerPowers powers, double baseXp) {
        PowerInstance target = powers.trainingFocus() == null ? null : powers.power(powers.trainingFocus());
        if (target == null || target.level() >= target.maxLevel()) {
            target = powers.selectedPower();
        }
        if (target == null || target.level() >= target.maxLevel()) {
            target = powers.powers().stream()
                    .filter(power -> power.level() < power.maxLevel())
                    .findFirst()
                    .orElse(null);
        }
        if (target != null) {
            XpService.grantXp(player, powers, target, baseXp);
            HeroNetwork.syncPowers(player, powers);
        } else {
            XpService.grantPlayerXp(player, powers, baseXp);
            HeroNetwork.syncPowers(player, powers);
        }
    }

    /**
     * Converts the configured interval in minutes to ticks. For example, 30 minutes gives 36000
     * ticks.
     */
    private static void scheduleNext(WorldEventData data, long gameTime) {
        long delay = HeroGenesisConfig.worldEventIntervalMinutes() * 60L * 20L;
        data.scheduleNext(gameTime, delay);
    }

    /**
     * Forces the 5×5 chunks around the anchor's chunk. Only chunks that were not already forced
     * and that were newly forced are recorded, so the release step never unforces chunks forced by
     * something else.
     */
    private static void forceEventChunks(ServerLevel level, WorldEventData data, BlockPos anchor) {
        ChunkPos center = ChunkPos.containing(anchor);
        for (int x = center.x() - 2; x <= center.x() + 2; x++) {
            for (int z = center.z() - 2; z <= center.z() + 2; z++) {
                long key = ChunkPos.pack(x, z);
                if (!level.getForceLoadedChunks().contains(key) && level.setChunkForced(x, z, true)) {
                    data.recordForcedChunk(key);
                }
            }
        }
    }

    /**
     * Unforces only the chunks this event recorded, then clears the list so they are not released
     * twice.
     */
    private static void releaseEventChunks(ServerLevel level, WorldEventData data) {
        for (long key : data.forcedChunks()) {
            ChunkPos chunk = ChunkPos.unpack(key);
            level.setChunkForced(chunk.x(), chunk.z(), false);
        }
        data.clearForcedChunks();
    }

    /**
     * Sends every overworld player, at any distance, both a client notification packet and a chat
     * line. The chat line is red for failures and gold otherwise.
     */
    private static void announce(ServerLevel level, String key, WorldEventType type, BlockPos anchor,
                                 NotificationPacket.Kind kind) {
        for (ServerPlayer player : level.players()) {
            HeroNetwork.notify(player, kind, key, type.translationKey(),
                    Integer.toString(anchor.getX()), Integer.toString(anchor.getZ()));
            player.sendSystemMessage(Component.translatable(key,
                            Component.translatable(type.translationKey()), anchor.getX(), anchor.getZ())
                    .withStyle(kind == NotificationPacket.Kind.DENY ? ChatFormatting.RED : ChatFormatting.GOLD));
        }
    }

    /**
     * Shows the remaining count as an action-bar overlay, only to players within 96 blocks.
     */
    private static void announceProgress(ServerLevel level, String key, int remaining, BlockPos anchor) {
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(Vec3.atCenterOf(anchor)) <= REWARD_RADIUS_SQ) {
                player.sendOverlayMessage(Component.translatable(key, remaining).withStyle(ChatFormatting.YELLOW));
            }
        }
    }

    /**
     * Counts live tagged mobs in a 160-block cube around the anchor. Hero trainers are excluded
     * because they are allies, so a patrol never reads as having enemies; lightning bolts and
     * falling blocks are not mobs and are not counted either.
     */
    private static int countEventEnemies(ServerLevel level, BlockPos anchor) {
        return level.getEntitiesOfClass(Mob.class, new AABB(anchor).inflate(CLEANUP_RADIUS),
                entity -> entity.isAlive()
                        && !(entity instanceof HeroTrainerEntity)
                        && entity.entityTags().contains(EVENT_ENTITY_TAG)).size();
    }

    /**
     * Tagged entities are collected first and discarded afterwards, so the level's entity iterable
     * is not modified while it is being walked.
     */
    private static void cleanupActors(ServerLevel level) {
        List<Entity> actors = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity.entityTags().contains(EVENT_ENTITY_TAG)) {
                actors.add(entity);
            }
        }
        actors.forEach(Entity::discard);
    }

    /**
     * Picks a ground spot within ±3 blocks of the nominal distance, never closer than 3. For
     * example, distance 4 gives 3–7. Flyers start 3 blocks higher. Mobs are tagged and marked
     * persistent so they neither despawn nor escape cleanup. Returns null if the mob cannot be
     * created or added.
     */
    private static <T extends Mob> T spawnMob(ServerLevel level, EntityType<T> type,
                                              BlockPos anchor, int distance, boolean flying) {
        BlockPos spawn = randomGround(level, anchor, Math.max(3, distance - 3), distance + 3);
        T mob = type.create(level, EntitySpawnReason.EVENT);
        if (mob == null) {
            return null;
        }
        double y = spawn.getY() + (flying ? 3.0D : 0.0D);
        mob.snapTo(spawn.getX() + 0.5D, y, spawn.getZ() + 0.5D,
                level.getRandom().nextFloat() * 360.0F, 0.0F);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spawn), EntitySpawnReason.EVENT, null);
        mob.addTag(EVENT_ENTITY_TAG);
        mob.setPersistenceRequired();
        if (!level.addFreshEntity(mob)) {
            HeroGenesis.LOGGER.warn("World event could not add {} at {}", type, spawn);
            return null;
        }
        return mob;
    }

    /**
     * Uses a uniform random angle and an integer distance in [min, max]. For example, min 5 and
     * max 34 give 30 possible distances. Math.max keeps the bound positive when max is below min,
     * and the rounded offset is then grounded to the surface.
     */
    private static BlockPos randomGround(ServerLevel level, BlockPos anchor, int minDistance, int maxDistance) {
        RandomSource random = level.getRandom();
        double angle = random.nextDouble() * Math.PI * 2.0D;
        int distance = minDistance + random.nextInt(Math.max(1, maxDistance - minDistance + 1));
        return ground(level, anchor.offset(
                (int) Math.round(Math.cos(angle) * distance), 0,
                (int) Math.round(Math.sin(angle) * distance)));
    }

    /**
     * Checks both the raw and the grounded position for a village piece, since the requested point
     * may be underground or in the air. Otherwise it searches up to 8 chunks for the nearest
     * village and returns null if none is found.
     */
    private static BlockPos resolveVillageAnchor(ServerLevel level, BlockPos requested) {
        BlockPos grounded = ground(level, requested);
        if (level.structureManager().getStructureWithPieceAt(requested, StructureTags.VILLAGE).isValid()
                || level.structureManager().getStructureWithPieceAt(grounded, StructureTags.VILLAGE).isValid()) {
            return grounded;
        }

        BlockPos nearest = level.findNearestMapStructure(
                StructureTags.VILLAGE, requested, VILLAGE_SEARCH_RADIUS_CHUNKS, false);
        return nearest == null ? null : ground(level, nearest);
    }

    private static BlockPos ground(ServerLevel level, BlockPos pos) {
        // Loads the chunk first, so the heightmap lookup reads real terrain instead of an unloaded
        // chunk.
        level.getChunkAt(pos);
        // Returns the block just above the highest motion-blocking block, ignoring leaves, so
        // spawns land on top of terrain rather than in tree canopies.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
    }

    private static void drop(ServerLevel level, BlockPos pos, ItemStack stack) {
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 0.4D, pos.getZ() + 0.5D, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Whatever the inventory cannot hold is dropped at the player instead of being lost.
        if (!player.getInventory().add(stack)) {
            player.spawnAtLocation(player.level(), stack);
        }
    }

    public enum StartResult {
        STARTED,
        EVENT_ALREADY_ACTIVE,
        VILLAGE_NOT_FOUND
    }

    /**
     * Idle tracking for one siege attacker: where it was last seen moving, when, and whether the
     * one allowed repath for the current idle stretch has been issued.
     */
    private static final class SiegeMotionState {
        private Vec3 lastPosition;
        private long lastMovedAt;
        private boolean repathIssued;

        private SiegeMotionState(Vec3 position, long now) {
            this.lastPosition = position;
            this.lastMovedAt = now;
        }
    }
}
