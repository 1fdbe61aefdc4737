/*
 * Spawns three kinds of NPC in the overworld from a server tick listener that register() installs,
 * checking once every 200 ticks. Each NPC type has its own next-due game time held in
 * NpcSpawnData. Each check spawns at most one of each type near a randomly chosen eligible player,
 * then pushes that type's due time forward. The Wanderer needs any living non-spectator player,
 * the Power Merchant a player standing in a village, and the Black Market Dealer darkness plus a
 * player with alignment at or below -50. No type spawns while a living one of the same class is
 * loaded.
 */
package com.alvevo.herogenesis.entity;

import com.alvevo.herogenesis.HeroGenesis;
import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowersProvider;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;

/** Spawns the Wanderer, Power Merchant, and Black Market Dealer on lightweight overworld timers. */
public final class Tier2NpcSpawner {
    /**
     * Tag added to every mob that spawnNear creates, marking it as spawned by this class.
     */
    public static final String NATURAL_NPC_TAG = "hg_tier2_natural";
    /**
     * Ticks between checks; at 20 ticks per second this is one check every 10 seconds.
     */
    private static final int CHECK_INTERVAL = 200;

    private Tier2NpcSpawner() {
    }

    public static void register() {
        TickEvent.ServerTickEvent.Post.BUS.addListener(Tier2NpcSpawner::tick);
    }

    private static void tick(TickEvent.ServerTickEvent.Post event) {
        ServerLevel level = event.server().getLevel(Level.OVERWORLD);
        if (level == null || !HeroGenesisConfig.npcSpawnsEnabled()) {
            return;
        }
        // floorMod passes only game times that are exact multiples of 200, so 400 runs and 401
        // skips. Schedules advance only on these ticks, so a due time is in effect rounded up to
        // the next multiple.
        if (Math.floorMod(level.getGameTime(), CHECK_INTERVAL) != 0) {
            return;
        }

        NpcSpawnData data = NpcSpawnData.get(level);
        long now = level.getGameTime();
        // Called on every check, ahead of the empty-player return, so it runs even when no player
        // qualifies.
        data.scheduleInitial(now);

        // Only alive, non-spectator players can anchor a spawn, and the random picks below are
        // only reached with a non-empty list.
        List<ServerPlayer> players = level.players().stream()
                .filter(player -> player.isAlive() && !player.isSpectator())
                .toList();
        if (players.isEmpty()) {
            return;
        }

        // The Wanderer is rescheduled 48000 ticks ahead whether or not one spawns, including when
        // one is already loaded or spawnNear fails.
        if (now >= data.nextWanderer()) {
            if (!hasLoaded(level, WandererEntity.class)) {
                ServerPlayer anchor = random(players, level.getRandom());
                spawnNear(level, HeroEntities.WANDERER.get(), anchor, 20, 36);
            }
            data.scheduleWanderer(now + 48000L);
        }

        if (now >= data.nextMerchant()) {
            // Merchant anchors must stand inside a village piece. With none, the next try comes
            // after 2400 ticks instead of 24000, and the long delay still applies when a merchant
            // is already loaded.
            List<ServerPlayer> villagePlayers = players.stream()
                    .filter(player -> level.structureManager()
                            .getStructureWithPieceAt(player.blockPosition(), StructureTags.VILLAGE).isValid())
                    .toList();
            if (!villagePlayers.isEmpty() && !hasLoaded(level, PowerMerchantEntity.class)) {
                ServerPlayer anchor = random(villagePlayers, level.getRandom());
                PowerMerchantEntity merchant =
                        spawnNear(level, HeroEntities.POWER_MERCHANT.get(), anchor, 10, 22);
                if (merchant != null) {
                    // Both the wander target and the home, with radius 24, are set from the
                    // anchor's block position, not from the merchant's spawn point.
                    merchant.setWanderTarget(anchor.blockPosition());
                    merchant.setHomeTo(anchor.blockPosition(), 24);
                }
            }
            data.scheduleMerchant(now + (villagePlayers.isEmpty() ? 2_400L : 24_000L));
        }

        if (now >= data.nextBlackMarket()) {
            List<ServerPlayer> corruptPlayers = players.stream()
                    .filter(Tier2NpcSpawner::qualifiesForBlackMarket)
                    .toList();
            // The 24000-tick delay is set only when all three conditions hold, even if spawnNear
            // then fails. Any missing condition, including an already loaded dealer, retries after
            // 1200 ticks.
            if (isNight(level) && !corruptPlayers.isEmpty() && !hasLoaded(level, BlackMarketDealerEntity.class)) {
                ServerPlayer anchor = random(corruptPlayers, level.getRandom());
                spawnNear(level, HeroEntities.BLACK_MARKET_DEALER.get(), anchor, 12, 24);
                data.scheduleBlackMarket(now + 24_000L);
            } else {
                data.scheduleBlackMarket(now + 1_200L);
            }
        }
    }

    private static boolean qualifiesForBlackMarket(ServerPlayer player) {
        // Players without the powers capability never qualify; an alignment of -50 qualifies and
        // -49 does not.
        return player.getCapability(PlayerPowersProvider.CAPABILITY)
                .map(powers -> powers.alignment() <= -50)
                .orElse(false);
    }

    private static boolean isNight(ServerLevel level) {
        return level.isDarkOutside();
    }

    /**
     * Returns the added mob, or null when creation fails or the chosen spot collides. Only on
     * success does the anchor player get both a network notification and a chat message.
     */
    private static <T extends Mob> T spawnNear(ServerLevel level, EntityType<T> type, ServerPlayer anchor,
                                               int minDistance, int maxDistance) {
        BlockPos pos = findGround(level, anchor.blockPosition(), minDistance, maxDistance);
        T mob = type.create(level, EntitySpawnReason.EVENT);
        if (mob == null) {
            return null;
        }
        // Centres the mob on the block and gives it a random facing before finalizeSpawn, which
        // receives the local difficulty at that spot.
        mob.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D,
                level.getRandom().nextFloat() * 360.0F, 0.0F);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.EVENT, null);
        mob.addTag(NATURAL_NPC_TAG);
        // addFreshEntity is not attempted when the bounding box collides, and either failure falls
        // through to the warning.
        if (level.noCollision(mob, mob.getBoundingBox()) && level.addFreshEntity(mob)) {
            HeroNetwork.notify(anchor, NotificationPacket.Kind.MASTERY_UP,
                    "notification.herogenesis.npc_arrival", mob.getType().getDescriptionId(),
                    Integer.toString(pos.getX()), Integer.toString(pos.getZ()));
            anchor.sendSystemMessage(Component.translatable("notification.herogenesis.npc_arrival",
                    mob.getDisplayName(), pos.getX(), pos.getZ()));
            return mob;
        }
        HeroGenesis.LOGGER.warn("Could not spawn Tier 2 NPC {} near {}", type, pos);
        return null;
    }

    /**
     * Tries 12 random points on a ring around the anchor and returns the first whose surface sits
     * on a solid block. The distance is drawn inclusively from minDistance to maxDistance: for 20
     * and 36, nextInt(17) gives 0..16, so 20..36 blocks.
     */
    private static BlockPos findGround(ServerLevel level, BlockPos anchor, int minDistance, int maxDistance) {
        RandomSource random = level.getRandom();
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            int distance = minDistance + random.nextInt(maxDistance - minDistance + 1);
            // Rounding the polar offset gives whole-block coordinates, so angle 0 and distance 20
            // yields (+20, 0, +0); the heightmap then replaces Y.
            BlockPos sample = anchor.offset((int) Math.round(Math.cos(angle) * distance),
                    0, (int) Math.round(Math.sin(angle) * distance));
            // Loads the sample's chunk first so the heightmap lookup reads generated terrain.
            level.getChunkAt(sample);
            BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sample);
            if (level.getBlockState(ground.below()).isSolid()) {
                return ground;
            }
        }
        // After 12 misses, falls back to the surface 8 blocks east and south of the anchor with no
        // solidity check. That spot is about 11 blocks away, so it can be closer than minDistance.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, anchor.offset(8, 0, 8));
    }

    private static boolean hasLoaded(ServerLevel level, Class<? extends Entity> type) {
        // Scans only entities the level has loaded, so a live one in an unloaded chunk is not
        // seen; isInstance also matches subclasses.
        for (Entity entity : level.getAllEntities()) {
            if (type.isInstance(entity) && entity.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private static ServerPlayer random(List<ServerPlayer> players, RandomSource random) {
        // Uniform pick over the list; every caller passes a non-empty list.
        return players.get(random.nextInt(players.size()));
    }
}
