package com.alvevo.herogenesis.structure;

import com.alvevo.herogenesis.entity.AbstractHeroMerchantEntity;
import com.alvevo.herogenesis.entity.HeroEntities;
import com.alvevo.herogenesis.entity.HeroTrainerEntity;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

/**
 * The floating-island zone in the overworld. Mimics, wind serpents and
 * living lightning spawn around players standing on it.
 *
 * <p>While a player stands on the island, their proc chances get a
 * boost ({@link #POWER_BOOST}) and a notification fires on entering;
 * leaving drops the boost. A server tick spawns the island's
 * hostiles near in-zone players, up to a cap.
 */
public final class FloatingIslandZone {
    /** Proc-chance multiplier while on the island. */
    public static final double POWER_BOOST = 1.10;

    /**
     * Spawned mobs carry this entity tag, so the nearby-cap count only counts mobs this zone
     * created.
     */
    private static final String ISLAND_MOB_TAG = "hg_island_mob";
    /**
     * With at most 8 tagged mobs inside the box, a spawn tick adds nothing.
     */
    private static final int NEARBY_CAP = 8;
    /**
     * The cap box is the player's bounding box grown 44 blocks each way, which is wider than the
     * 24-block spawn spread.
     */
    private static final int CAP_RADIUS = 44;
    private static final int SPAWN_RADIUS = 24;
    /**
     * This must be a multiple of 20, or spawn ticks would never coincide with the once-a-second
     * check.
     */
    private static final int SPAWN_PERIOD = 100; // ticks (5s)
    private static final int SPAWNS_PER_TICK = 1;
    /** Positions below this height never count as floating ground. */
    private static final int MIN_ISLAND_Y = 150;

    /**
     * These are the UUIDs of players found on the island at the last check, and they are rebuilt
     * wholesale each second. Players who log off or leave drop out at the next check.
     */
    private static final Set<UUID> onIsland = new HashSet<>();

    private FloatingIslandZone() {}

    public static void register() {
        TickEvent.ServerTickEvent.Post.BUS.addListener(FloatingIslandZone::onServerTick);
        // Keep trainers and merchants from spawning on floating ground.
        MobSpawnEvent.PositionCheck.BUS.addListener(FloatingIslandZone::onNpcSpawnCheck);
    }

    private static void onNpcSpawnCheck(MobSpawnEvent.PositionCheck event) {
        // Only our humanoid NPCs; other mobs are not affected.
        if (!(event.getEntity() instanceof HeroTrainerEntity)
                && !(event.getEntity() instanceof AbstractHeroMerchantEntity)) return;
        // The floating-ground test needs block reads from a server level, so any other level lets
        // the spawn proceed.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (onFloatingGround(level, BlockPos.containing(event.getX(), event.getY(), event.getZ()))) {
            event.setResult(Result.DENY);
        }
    }

    public static boolean isOnIsland(ServerPlayer player) {
        return onIsland.contains(player.getUUID());
    }

    /** A proc chance boosted while the player stands on the island. */
    public static double boostedChance(ServerPlayer player, double base) {
        // The result is clamped at 1.0, so a base of 0.95 gives 1.0 rather than 1.045.
        return isOnIsland(player) ? Math.min(1.0, base * POWER_BOOST) : base;
    }

    private static void onServerTick(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer server = event.server();
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        // The zone runs only in the overworld, and only when game time is a multiple of 20.
        if (level == null || level.getGameTime() % 20 != 0) return; // check each second

        long now = level.getGameTime();
        boolean spawnTick = now % SPAWN_PERIOD == 0;
        Set<UUID> nowInside = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            // Spectators and dead players are left out of the new set, so they lose the boost and
            // fire the enter notification again on their return.
            if (player.isSpectator() || !player.isAlive() || !isOnIslandNow(level, player)) continue;
            nowInside.add(player.getUUID());
            // The lookup runs against the previous set before that set is replaced, so the
            // notification fires only on the first check after arrival.
            if (!onIsland.contains(player.getUUID())) onEnter(player);
            if (spawnTick) trySpawnCompanions(level, player);
        }
        // The set is replaced only after the loop, so the membership checks inside the loop see
        // the previous second's state.
        onIsland.clear();
        onIsland.addAll(nowInside);
    }

    private static void onEnter(ServerPlayer player) {
        HeroNetwork.notify(player, NotificationPacket.Kind.POWER_GAINED,
                "notification.herogenesis.island_entered");
        player.sendSystemMessage(Component.translatable("notification.herogenesis.island_entered")
                .withStyle(ChatFormatting.AQUA));
        player.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.9f, 1.2f);
    }

    /**
     * On the island when inside a piece of the floating-island structure, or
     * when standing on floating ground.
     */
    private static boolean isOnIslandNow(ServerLevel level, ServerPlayer player) {
        BlockPos pos = player.blockPosition();
        // The structure-piece test comes first, and the terrain scan runs only when the player is
        // outside every tagged piece.
        if (level.structureManager().getStructureWithPieceAt(pos, HeroStructures.FLOATING_ISLAND_TAG).isValid()) {
            return true;
        }
        return onFloatingGround(level, pos);
    }

    /**
     * True when {@code pos} is high up, has solid ground just below, and a run
     * of open air further beneath that ground. Used by both the player check
     * ({@link #isOnIslandNow}) and the NPC spawn guard ({@link #onNpcSpawnCheck}).
     */
    private static boolean onFloatingGround(ServerLevel level, BlockPos pos) {
        if (pos.getY() < MIN_ISLAND_Y) return false;
        int groundY = Integer.MIN_VALUE;
        // Solid ground must lie within the 4 blocks under pos, so a player jumping or flying
        // higher than that does not count.
        for (int dy = 1; dy <= 4; dy++) {
            if (level.getBlockState(pos.below(dy)).isSolid()) {
                groundY = pos.getY() - dy;
                break;
            }
        }
        if (groundY == Integer.MIN_VALUE) return false;
        int air = 0;
        int minY = level.getMinY();
        // The scan skips the first 4 blocks under the ground, which treats them as island crust,
        // and then checks up to 37 blocks. It stops above the world's minimum Y.
        for (int y = groundY - 4; y >= groundY - 40 && y > minY; y--) {
            if (level.getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) {
                // The air must be one unbroken run, because any non-air block resets the count to
                // zero.
                if (++air >= 16) return true; // 16+ air blocks under = hanging from the sky
            } else {
                air = 0;
            }
        }
        return false;
    }

    private static void trySpawnCompanions(ServerLevel level, ServerPlayer player) {
        AABB box = player.getBoundingBox().inflate(CAP_RADIUS);
        long alive = level.getEntitiesOfClass(Mob.class, box,
                mob -> mob.isAlive() && mob.entityTags().contains(ISLAND_MOB_TAG)).size();
        RandomSource random = level.getRandom();
        // The test alive + n keeps the total from going past the cap when SPAWNS_PER_TICK is more
        // than 1.
        for (int n = 0; n < SPAWNS_PER_TICK && alive + n < NEARBY_CAP; n++) {
            // Each spawn picks one of three types with about equal chance, so the two flyers get
            // roughly two thirds of spawns.
            switch (random.nextInt(3)) {
                case 0 -> spawnGround(level, player, HeroEntities.MIMIC.get(), random);
                case 1 -> spawnFlyer(level, player, HeroEntities.WIND_SERPENT.get(), random);
                default -> spawnFlyer(level, player, HeroEntities.LIVING_LIGHTNING.get(), random);
            }
        }
    }

    /** Flying creatures spawn a few blocks above the player's level. */
    private static <T extends Mob> void spawnFlyer(ServerLevel level, ServerPlayer player,
                                                   EntityType<T> type, RandomSource random) {
        int x = player.getBlockX() + offset(random);
        int z = player.getBlockZ() + offset(random);
        // Flyers appear 3 to 9 blocks above the player's block.
        int y = player.getBlockY() + 3 + random.nextInt(7);
        BlockPos pos = new BlockPos(x, y, z);
        // A spawn is skipped, not retried, when the chosen spot is not air.
        if (!level.getBlockState(pos).isAir()) return;
        place(level, type, pos, random);
    }

    /** Ground creatures need a solid pad with two blocks of headroom. */
    private static <T extends Mob> void spawnGround(ServerLevel level, ServerPlayer player,
                                                    EntityType<T> type, RandomSource random) {
        int x = player.getBlockX() + offset(random);
        int z = player.getBlockZ() + offset(random);
        BlockPos ground = islandGround(level, x, player.getBlockY(), z);
        if (ground == null) return;
        place(level, type, ground, random);
    }

    /** Scans a short column around the player's level for solid ground with air above it. */
    private static BlockPos islandGround(ServerLevel level, int x, int aroundY, int z) {
        // The scan runs top-down from 2 above to 4 below the player, so the highest matching foot
        // wins. It checks seven heights in all.
        for (int y = aroundY + 2; y >= aroundY - 4; y--) {
            BlockPos foot = new BlockPos(x, y, z);
            if (level.getBlockState(foot.below()).isSolid()
                    && level.getBlockState(foot).isAir()
                    && level.getBlockState(foot.above()).isAir()) {
                return foot;
            }
        }
        return null;
    }

    private static <T extends Mob> void place(ServerLevel level, EntityType<T> type,
                                              BlockPos pos, RandomSource random) {
        T mob = type.create(level, EntitySpawnReason.EVENT);
        if (mob == null) return;
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360.0f, 0.0f);
        // The spawn data argument is null, and the mob is set up with the EVENT spawn reason.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.EVENT, null);
        // The tag must be added before the mob joins the world, because the cap count relies on
        // it.
        mob.addTag(ISLAND_MOB_TAG);
        level.addFreshEntity(mob);
    }

    private static int offset(RandomSource random) {
        // The result ranges from -24 to 24 inclusive, since nextInt(49) minus 24 gives that span.
        return random.nextInt(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;
    }
}
