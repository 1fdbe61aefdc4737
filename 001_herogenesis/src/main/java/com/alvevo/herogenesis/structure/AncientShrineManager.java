/*
 * Runs the ancient shrine's live effects in the overworld, driven by server ticks and chest
 * right-clicks. Every 20 ticks the tick handler searches loaded chunks around each player for a
 * shrine monument. It greets players who have just entered according to their alignment, sends
 * ambient particles once for each occupied shrine, and every 300 ticks lowers the alignment of
 * villains further. The set of occupied shrine centers rebuilt by that scan is used every 5 ticks
 * to push monsters out of the barrier and, every 40 ticks, to draw outer monsters toward its edge.
 * Right-clicking a shrine's chest that sits on a sea lantern picks a loot table by alignment and
 * turns the lantern into glowstone.
 */
package com.alvevo.herogenesis.structure;

import com.alvevo.herogenesis.block.HeroMonumentBlockEntity;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.progression.AlignmentService;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

public final class AncientShrineManager {
    /**
     * A player counts as inside when within this horizontal radius of the shrine center, compared
     * squared, and within 20 blocks vertically.
     */
    private static final int DETECT_RADIUS = 38;
    /**
     * Monsters closer than this horizontal distance are pushed outward. Attracted monsters are
     * sent to 2.5 blocks beyond it.
     */
    private static final int BARRIER_RADIUS = 28;
    /**
     * Used both as the half-width of the monster search box and as a circular distance cap, so the
     * box corners are trimmed away.
     */
    private static final int ATTRACTION_RADIUS = 64;
    /**
     * Inside this radius the outward push is 1.0 instead of 0.55.
     */
    private static final int CORE_RADIUS = 12;
    /**
     * A multiple of 20, so every corruption tick also passes the 20-tick gate and falls on every
     * 15th scan.
     */
    private static final int CORRUPTION_PERIOD = 300;
    /**
     * Dust colours for the ward particle lines and ring; the float is the particle scale.
     */
    private static final DustParticleOptions WARD_CYAN = new DustParticleOptions(0x55E7F2, 1.15F);
    private static final DustParticleOptions WARD_VIOLET = new DustParticleOptions(0xB56CFF, 1.2F);
    private static final DustParticleOptions WARD_GOLD = new DustParticleOptions(0xFFD36A, 1.0F);

    /**
     * Chosen in onRightClick: alignment at least 50 gives hero, at most -50 gives villain,
     * anything else gives neutral.
     */
    private static final ResourceKey<LootTable> LOOT_HERO = lootKey("chests/ancient_shrine_hero");
    private static final ResourceKey<LootTable> LOOT_VILLAIN = lootKey("chests/ancient_shrine_villain");
    private static final ResourceKey<LootTable> LOOT_NEUTRAL = lootKey("chests/ancient_shrine_neutral");

    /**
     * UUIDs of the players found inside on the previous scan; comparing against it lets onEnter
     * fire once per visit instead of every scan.
     */
    private static final Set<UUID> inShrine = new HashSet<>();
    /**
     * Shrine centers with at least one player on the last scan. It persists between scans because
     * the 5-tick monster pass reads it.
     */
    private static final Set<BlockPos> activeCenters = new HashSet<>();

    private AncientShrineManager() {}

    /**
     * Hooks both handlers onto their event buses; nothing in this class runs until this is called.
     */
    public static void register() {
        TickEvent.ServerTickEvent.Post.BUS.addListener(AncientShrineManager::onServerTick);
        PlayerInteractEvent.RightClickBlock.BUS.addListener(AncientShrineManager::onRightClick);
    }

    private static void onServerTick(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer server = event.server();
        // Only the overworld is scanned, so players in other dimensions are never counted as
        // inside.
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null) {
            return;
        }
        long now = level.getGameTime();
        // Monster handling runs every 5 ticks, and the attraction pulse is added when the tick is
        // also divisible by 40: tick 40 pushes and attracts, tick 45 only pushes.
        if (now % 5L == 0L) {
            for (BlockPos center : activeCenters) {
                manageMonsters(level, center, now % 40L == 0L);
            }
        }
        // Everything below runs once every 20 ticks.
        if (now % 20L != 0L) {
            return;
        }
        boolean corruptionTick = now % CORRUPTION_PERIOD == 0L;
        Set<UUID> nowInside = new HashSet<>();
        // Rebuilt from scratch so shrines that nobody stands in drop out. On a tick divisible by
        // 20, the monster pass above has already used the previous scan's set.
        activeCenters.clear();
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || !player.isAlive()) {
                continue;
            }
            ShrineAnchor shrine = findShrineMonument(level, player);
            if (shrine == null) {
                continue;
            }
            nowInside.add(player.getUUID());
            // Set.add returns true only for the first player matched to this center in this scan,
            // so particles go out once per shrine even when several players are there.
            boolean firstVisitorAtShrine = activeCenters.add(shrine.center());
            // Compared with the previous scan, so only players who were not inside last time are
            // greeted.
            if (!inShrine.contains(player.getUUID())) {
                onEnter(player);
            }
            if (firstVisitorAtShrine) {
                ambientParticles(level, shrine.center(), shrine.monument());
            }
            if (corruptionTick) {
                corruptVillain(player);
            }
        }
        // Replacing the set forgets players who left, died or became spectators, so they are
        // greeted again when they come back.
        inShrine.clear();
        inShrine.addAll(nowInside);
    }

    /**
     * Searches the 9x9 chunks around the player's chunk, skipping any that getChunkNow does not
     * return. It matches a shrine monument by the distance from the player to its shrine center,
     * not to the monument itself, and returns the first match. Example: a player 30 east and 20
     * south of the center gives 900 + 400 = 1300, which is at most 38 squared (1444), so the
     * player is inside.
     */
    private static @Nullable ShrineAnchor findShrineMonument(ServerLevel level, ServerPlayer player) {
        BlockPos p = player.blockPosition();
        // The shift by 4 turns a block coordinate into a chunk coordinate and rounds toward
        // negative infinity, so block -1 lands in chunk -1.
        int chunkX = p.getX() >> 4;
        int chunkZ = p.getZ() >> 4;
        for (int dcx = -4; dcx <= 4; dcx++) {
            for (int dcz = -4; dcz <= 4; dcz++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX + dcx, chunkZ + dcz);
                if (chunk == null) {
                    continue;
                }
                for (Map.Entry<BlockPos, BlockEntity> entry : chunk.getBlockEntities().entrySet()) {
                    if (!(entry.getValue() instanceof HeroMonumentBlockEntity monument)
                            || !monument.isShrineMonument()) {
                        continue;
                    }
                    BlockPos m = entry.getKey();
                    BlockPos center = monument.shrineCenter();
                    double dx = p.getX() - center.getX();
                    double dz = p.getZ() - center.getZ();
                    if (dx * dx + dz * dz <= DETECT_RADIUS * DETECT_RADIUS
                            && Math.abs(p.getY() - center.getY()) <= 20) {
                        return new ShrineAnchor(m, center, monument.shrineChest());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Alignment of at least 50 counts as hero and at most -50 as villain; anything between, such
     * as 49, is neutral. The same translation key goes into both the network notification and the
     * chat line. Villains hear the beacon at a lower pitch.
     */
    private static void onEnter(ServerPlayer player) {
        PlayerPowersEvents.withPowers(player, powers -> {
            int alignment = powers.alignment();
            String key;
            ChatFormatting color;
            NotificationPacket.Kind kind;
            if (alignment >= 50) {
                key = "notification.herogenesis.shrine_hero";
                color = ChatFormatting.GOLD;
                kind = NotificationPacket.Kind.POWER_GAINED;
            } else if (alignment <= -50) {
                key = "notification.herogenesis.shrine_villain";
                color = ChatFormatting.DARK_RED;
                kind = NotificationPacket.Kind.DENY;
            } else {
                key = "notification.herogenesis.shrine_neutral";
                color = ChatFormatting.AQUA;
                kind = NotificationPacket.Kind.MASTERY_UP;
            }
            HeroNetwork.notify(player, kind, key);
            player.sendSystemMessage(Component.translatable(key).withStyle(color));
            player.playSound(SoundEvents.BEACON_ACTIVATE, 0.7F, alignment <= -50 ? 0.6F : 1.3F);
        });
    }

    /**
     * Acts only on players whose alignment is already -50 or below, passing -1 to
     * AlignmentService. Repeated visits therefore keep pushing a villain further down while heroes
     * and neutrals are left alone.
     */
    private static void corruptVillain(ServerPlayer player) {
        PlayerPowersEvents.withPowers(player, powers -> {
            if (powers.alignment() <= -50) {
                AlignmentService.adjust(player, -1, "alignment_event.herogenesis.shrine_corruption");
            }
        });
    }

    /**
     * Game time animates the shapes. Eleven points run along the z axis from center +21.5 to
     * center -21.5 (i=0 gives +21.5, i=10 gives 21.5 - 43 = -21.5) and sway in x. Twenty-four
     * points sit 15 degrees apart on a ring of radius 25 that turns slowly. Six fixed ward spots
     * complete the display.
     */
    private static void ambientParticles(ServerLevel level, BlockPos center, BlockPos monument) {
        long time = level.getGameTime();
        level.sendParticles(ParticleTypes.END_ROD, monument.getX() + 0.5, monument.getY() + 1.4, monument.getZ() + 0.5,
                18, 0.9, 1.5, 0.9, 0.02);
        level.sendParticles(ParticleTypes.ENCHANT, monument.getX() + 0.5, monument.getY() + 2.0, monument.getZ() + 0.5,
                38, 2.1, 1.8, 2.1, 0.65);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, monument.getX() + 0.5, monument.getY() + 0.8, monument.getZ() + 0.5,
                16, 2.2, 0.25, 2.2, 0.025);
        level.sendParticles(ParticleTypes.FIREFLY, center.getX() + 0.5, center.getY() + 2.3, center.getZ() + 1.5,
                22, 22.0, 2.3, 24.0, 0.015);
        level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, center.getX() + 0.5, center.getY() + 2.0, center.getZ() + 1.5,
                18, 20.0, 1.4, 22.0, 0.005);

        for (int i = 0; i < 11; i++) {
            double t = i / 10.0D;
            double x = center.getX() + 0.5D + Math.sin(time * 0.055D + i * 0.9D) * 2.5D;
            double y = center.getY() + 1.35D + Math.sin(time * 0.08D + i) * 0.45D;
            double z = (center.getZ() + 21.5D) - t * 43.0D;
            level.sendParticles(i % 2 == 0 ? WARD_CYAN : WARD_VIOLET,
                    x, y, z, 2, 0.16D, 0.12D, 0.16D, 0.0D);
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.GLOW, x, y + 0.25D, z, 2, 0.4D, 0.2D, 0.4D, 0.01D);
            }
        }

        for (int i = 0; i < 24; i++) {
            double angle = i * Math.PI / 12.0D + time * 0.004D;
            double x = center.getX() + 0.5D + Math.cos(angle) * 25.0D;
            double y = center.getY() + 1.15D + Math.sin(angle * 3.0D + time * 0.04D) * 0.3D;
            double z = center.getZ() + 0.5D + Math.sin(angle) * 25.0D;
            // Gold goes on every third point, then cyan on the other even points and violet on the
            // odd ones: i=0 gold, 2 cyan, 3 gold, 4 cyan, 5 violet.
            DustParticleOptions color = i % 3 == 0 ? WARD_GOLD : i % 2 == 0 ? WARD_CYAN : WARD_VIOLET;
            level.sendParticles(color, x, y, z, 1, 0.04D, 0.06D, 0.04D, 0.0D);
            if (i % 4 == 0) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y + 0.15D, z, 1, 0.04D, 0.08D, 0.04D, 0.0D);
            }
        }
        int[][] wards = {{-22, 14}, {22, 14}, {-23, 1}, {23, 1}, {-25, -26}, {25, -26}};
        for (int i = 0; i < wards.length; i++) {
            double x = center.getX() + wards[i][0] + 0.5D;
            double z = center.getZ() + wards[i][1] + 0.5D;
            level.sendParticles(i % 2 == 0 ? WARD_VIOLET : WARD_CYAN,
                    x, center.getY() + 3.0D, z, 3, 0.35D, 0.75D, 0.35D, 0.01D);
            level.sendParticles(ParticleTypes.ENCHANT, x, center.getY() + 2.2D, z,
                    3, 0.45D, 0.45D, 0.45D, 0.25D);
        }
    }

    /**
     * Distances are horizontal from the middle of the center block; height is limited only by the
     * 24-block box.
     */
    private static void manageMonsters(ServerLevel level, BlockPos center, boolean attractionPulse) {
        Vec3 mid = new Vec3(center.getX() + 0.5D, center.getY() + 0.5D, center.getZ() + 0.5D);
        AABB area = new AABB(center).inflate(ATTRACTION_RADIUS, 24.0D, ATTRACTION_RADIUS);
        for (Monster monster : level.getEntitiesOfClass(Monster.class, area, LivingEntity::isAlive)) {
            double dx = monster.getX() - mid.x;
            double dz = monster.getZ() - mid.z;
            double distSq = dx * dx + dz * dz;
            // Skips a monster standing almost exactly on the center, where dividing by dist to get
            // the push direction would blow up.
            if (distSq < 0.0001D) {
                continue;
            }
            double dist = Math.sqrt(distSq);
            if (dist <= BARRIER_RADIUS) {
                double push = dist <= CORE_RADIUS ? 1.0D : 0.55D;
                // The push is outward along the monster's horizontal direction from the center,
                // with a small upward lift. Setting hurtMarked makes the new velocity reach
                // clients, and clearing the target stops it from chasing inside the barrier.
                monster.push(dx / dist * push, 0.16D, dz / dist * push);
                monster.hurtMarked = true;
                monster.setTarget(null);
            } else if (attractionPulse && dist <= ATTRACTION_RADIUS) {
                double stopDistance = BARRIER_RADIUS + 2.5D;
                // Targets the point on a circle of radius 30.5 in the monster's own direction. A
                // monster 40 blocks east is sent to 30.5 east, so attracted monsters gather just
                // outside the barrier.
                double targetX = mid.x + dx / dist * stopDistance;
                double targetZ = mid.z + dz / dist * stopDistance;
                monster.getNavigation().moveTo(targetX, monster.getY(), targetZ, 1.05D);
            }
        }
    }

    /**
     * Three guards apply: the block must be a vanilla chest, some shrine monument within the 3x3
     * chunks must list this exact position as its chest, and a sea lantern must sit beneath it.
     */
    private static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockPos pos = event.getPos();
        if (!level.getBlockState(pos).is(Blocks.CHEST)) {
            return;
        }

        HeroMonumentBlockEntity monument = findShrineForChest(level, pos);
        if (monument == null) {
            return;
        }

        BlockPos marker = pos.below();
        if (!level.getBlockState(marker).is(Blocks.SEA_LANTERN)) {
            return;
        }

        // A one-element array is needed because the lambda cannot assign a local variable. If the
        // callback never sets it, the value stays 0 and the neutral table is used.
        final int[] alignment = {0};
        PlayerPowersEvents.withPowers(player, powers -> alignment[0] = powers.alignment());

        ResourceKey<LootTable> table = alignment[0] >= 50 ? LOOT_HERO
                : alignment[0] <= -50 ? LOOT_VILLAIN : LOOT_NEUTRAL;
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            // Assigns the loot table with a random seed on the chest entity.
            chest.setLootTable(table, player.getRandom().nextLong());
        }

        // Swapping the sea lantern for glowstone makes the marker check above fail on every later
        // click, so the table is assigned only once.
        level.setBlock(marker, Blocks.GLOWSTONE.defaultBlockState(), 3);
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8F, 0.9F);
    }

    /**
     * Searches the chest's chunk and its eight neighbours for a shrine monument whose recorded
     * chest position equals chestPos exactly.
     */
    private static @Nullable HeroMonumentBlockEntity findShrineForChest(ServerLevel level, BlockPos chestPos) {
        int chunkX = chestPos.getX() >> 4;
        int chunkZ = chestPos.getZ() >> 4;
        for (int dcx = -1; dcx <= 1; dcx++) {
            for (int dcz = -1; dcz <= 1; dcz++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX + dcx, chunkZ + dcz);
                if (chunk == null) {
                    continue;
                }
                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    if (blockEntity instanceof HeroMonumentBlockEntity monument
                            && monument.isShrineMonument()
                            && monument.shrineChest().equals(chestPos)) {
                        return monument;
                    }
                }
            }
        }
        return null;
    }

    private record ShrineAnchor(BlockPos monument, BlockPos center, BlockPos chest) {}

    /**
     * Builds a loot table key in the herogenesis namespace.
     */
    private static ResourceKey<LootTable> lootKey(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("herogenesis", path));
    }
}
