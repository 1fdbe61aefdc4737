/*
 * Keeps one authentic copy of each legendary relic in play by stamping item stacks with the relic
 * id and a generation number, which LegendaryArtifactData then accepts or rejects. Each time
 * overworld game time is a multiple of 20, the server tick scans online players' inventories and
 * three gear slots. It records who holds each relic and deletes copies the data refuses. It then
 * advances each relic by phase: a held relic starts a grace timer once its online holder stops
 * carrying it, a manifested relic refreshes its dropped entity or fades after the grace period,
 * and any other relic spawns near a random player once due. The static MISSING_SINCE map is shared
 * between tickHeld and relocate, and register must run before any of this happens.
 */
package com.alvevo.herogenesis.legendary;

import com.alvevo.herogenesis.HeroGenesis;
import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.item.GearArtifactService;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.progression.AdvancementHelper;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public final class LegendaryArtifactManager {
    /**
     * Custom-data key that holds the relic id string, compared in generation().
     */
    private static final String TOKEN_ID = "HeroGenesisLegendaryId";
    /**
     * Custom-data key that holds the generation number stamped when the stack was created.
     */
    private static final String TOKEN_GENERATION = "HeroGenesisLegendaryGeneration";
    /**
     * The logic runs only on game ticks divisible by this, so once per second at the standard 20
     * ticks per second.
     */
    private static final int LOGIC_INTERVAL = 20;
    /**
     * Grace period of 6000 ticks, five minutes at 20 ticks per second, for both a holder missing
     * the relic and a manifested entity that is no longer found.
     */
    private static final long MISSING_GRACE_TICKS = 6_000L;
    /**
     * Kept squared so it can be compared directly with distanceToSqr without a square root; the
     * radius is 224 blocks.
     */
    private static final double GUIDE_RADIUS_SQ = 224D * 224D;

    /**
     * Game time at which an online holder was first found without the relic, per relic; it lives
     * only in memory, so a server restart clears every timer.
     */
    private static final Map<LegendaryRelicId, Long> MISSING_SINCE = new EnumMap<>(LegendaryRelicId.class);

    private LegendaryArtifactManager() {
    }

    public static void register() {
        TickEvent.ServerTickEvent.Post.BUS.addListener(LegendaryArtifactManager::onServerTick);
        EntityJoinLevelEvent.BUS.addListener(LegendaryArtifactManager::onEntityJoinLevel);
    }

    /**
     * Stamps the data's current generation, so the stack stays authentic only until that
     * generation changes.
     */
    public static ItemStack createAuthenticStack(ServerLevel level, LegendaryRelicId relic) {
        ItemStack stack = new ItemStack(relic.item());
        int generation = LegendaryArtifactData.get(level).entry(relic).generation();
        stamp(stack, relic, generation);
        return stack;
    }

    /**
     * Returns 0 when the stack has no custom data, is stamped for a different relic, or stores a
     * negative generation; callers treat 0 as unstamped, e.g. a stack stamped sword_of_humanity
     * with generation 3 queried as VOID_CROWN gives 0.
     */
    public static int generation(ItemStack stack, LegendaryRelicId expected) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!expected.id().equals(tag.getStringOr(TOKEN_ID, ""))) return 0;
        return Math.max(0, tag.getIntOr(TOKEN_GENERATION, 0));
    }

    public static boolean isAuthentic(ServerLevel level, ItemStack stack, LegendaryRelicId relic) {
        return LegendaryArtifactData.get(level).authentic(relic, generation(stack, relic));
    }

    /**
     * Stale or unstamped stacks are ignored; an authentic one grants the attunement advancement
     * and relocates the relic with a gold broadcast naming the item and player.
     */
    public static void consumed(ServerPlayer player, ItemStack stack, LegendaryRelicId relic) {
        int generation = generation(stack, relic);
        LegendaryArtifactData data = LegendaryArtifactData.get(player.level());
        if (!data.authentic(relic, generation)) return;

        AdvancementHelper.grant(player, "progression/legend_attuned");
        relocate(player.level().getServer(), data, relic, player.level().getGameTime(),
            Component.translatable(
                "message.herogenesis.legendary.attuned",
                relic.item().getName(stack),
                player.getDisplayName()
            ).withStyle(ChatFormatting.GOLD));
    }

    /**
     * Marks the relic ready and tries at once; false means the dimension is not loaded, it has no
     * non-spectator players, no spot was found in 24 tries, or the level refused the entity.
     */
    public static boolean forceManifest(ServerLevel level, LegendaryRelicId relic) {
        LegendaryArtifactData data = LegendaryArtifactData.get(level);
        data.makeReady(relic, level.getGameTime());
        return tryManifest(level.getServer(), data, relic, level.getGameTime());
    }

    public static void forceRelocate(ServerLevel level, LegendaryRelicId relic) {
        relocate(level.getServer(), LegendaryArtifactData.get(level), relic, level.getGameTime(),
            Component.translatable("message.herogenesis.legendary.faded", Component.translatable(relic.translationKey()))
                .withStyle(ChatFormatting.DARK_PURPLE));
    }

    /**
     * Writes both token keys together through CustomData.update so id and generation always match.
     */
    private static void stamp(ItemStack stack, LegendaryRelicId relic, int generation) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putString(TOKEN_ID, relic.id());
            tag.putInt(TOKEN_GENERATION, generation);
        });
    }

    /**
     * When an authentic relic drops or loads as an item entity, it is made permanent and glowing,
     * and its UUID, dimension and position are recorded as the relic's current location.
     */
    private static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ItemEntity entity)) return;
        if (!(entity.getItem().getItem() instanceof LegendaryRelic relicItem)) return;

        LegendaryRelicId relic = relicItem.legendaryRelicId();
        int generation = generation(entity.getItem(), relic);
        if (generation <= 0 || !LegendaryArtifactData.get(level).authentic(relic, generation)) return;

        prepareManifestedEntity(entity);
        LegendaryArtifactData.get(level).entityHeartbeat(
            relic,
            generation,
            entity.getUUID(),
            level.dimension().identifier().toString(),
            entity.blockPosition(),
            level.getGameTime()
        );
    }

    /**
     * Players are inspected before the per-relic loop so seenHeld is complete when tickHeld checks
     * it.
     */
    private static void onServerTick(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer server = event.server();
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // Runs only on every 20th overworld tick; without the overworld there is no clock or data
        // to use.
        if (overworld == null || overworld.getGameTime() % LOGIC_INTERVAL != 0L) return;

        LegendaryArtifactData data = LegendaryArtifactData.get(overworld);
        long now = overworld.getGameTime();

        Set<LegendaryRelicId> seenHeld = EnumSet.noneOf(LegendaryRelicId.class);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            inspectPlayer(player, data, seenHeld, now);
        }

        for (LegendaryRelicId relic : LegendaryRelicId.values()) {
            LegendaryArtifactData.Entry entry = data.entry(relic);
            if (entry.state() == LegendaryArtifactData.Phase.HELD) {
                tickHeld(server, data, relic, entry, seenHeld, now);
            } else if (entry.state() == LegendaryArtifactData.Phase.MANIFESTED) {
                tickManifested(server, data, relic, entry, now);
            } else if (HeroGenesisConfig.legendaryArtifactsEnabled() && data.due(relic, now)) {
                tryManifest(server, data, relic, now);
            }
        }
    }

    /**
     * Scans the whole inventory, then the three gear artifact slots, applying the same
     * claim-or-delete rule to each stamped relic.
     */
    private static void inspectPlayer(ServerPlayer player, LegendaryArtifactData data, Set<LegendaryRelicId> seenHeld, long now) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!(stack.getItem() instanceof LegendaryRelic relic)) continue;
            LegendaryRelicId id = relic.legendaryRelicId();
            int generation = generation(stack, id);
            // Unstamped copies are left alone, neither claimed nor deleted.
            if (generation == 0) continue;
            if (claimForPlayer(player, data, id, generation, now)) {
                seenHeld.add(id);
                AdvancementHelper.grant(player, "progression/legend_found");
            } else {
                // Empties the refused stack in place, which removes that copy from the player.
                stack.setCount(0);
                staleMessage(player, id);
            }
        }

        PlayerPowersEvents.withPowers(player, powers -> {
            boolean gearChanged = false;
            for (int slot = 0; slot < 3; slot++) {
                ItemStack stack = powers.gearArtifact(slot);
                if (!(stack.getItem() instanceof LegendaryRelic relic)) continue;
                LegendaryRelicId id = relic.legendaryRelicId();
                int generation = generation(stack, id);
                if (generation == 0) continue;
                if (claimForPlayer(player, data, id, generation, now)) {
                    seenHeld.add(id);
                    AdvancementHelper.grant(player, "progression/legend_found");
                } else {
                    powers.removeGearArtifact(slot);
                    staleMessage(player, id);
                    gearChanged = true;
                }
            }
            // Gear effects are re-applied and synced to the client only when a slot was actually
            // cleared.
            if (gearChanged) {
                GearArtifactService.apply(player, powers);
                HeroNetwork.syncPowers(player, powers);
            }
        });
    }

    /**
     * Accepts when the data records this player as holder; otherwise transfers only from a
     * different recorded HELD holder who is offline or no longer carries this generation. If A
     * still carries generation 2, B's copy of generation 2 is refused and deleted; once A has
     * dropped it, B takes over.
     */
    private static boolean claimForPlayer(ServerPlayer claimant, LegendaryArtifactData data, LegendaryRelicId relic, int generation, long now) {
        if (data.held(relic, generation, claimant.getUUID(), now)) return true;

        LegendaryArtifactData.Entry entry = data.entry(relic);
        UUID previousId = entry.holderId().orElse(null);
        if (entry.state() != LegendaryArtifactData.Phase.HELD || previousId == null || previousId.equals(claimant.getUUID())) return false;

        ServerPlayer previous = claimant.level().getServer().getPlayerList().getPlayer(previousId);
        if (previous != null && carries(previous, relic, generation)) return false;
        return data.transferred(relic, generation, claimant.getUUID(), now);
    }

    /**
     * Matches by item and exact generation across the inventory and gear slots; the one-element
     * array lets the lambda report its result.
     */
    private static boolean carries(ServerPlayer player, LegendaryRelicId relic, int generation) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(relic.item()) && generation(stack, relic) == generation) return true;
        }
        boolean[] found = {false};
        PlayerPowersEvents.withPowers(player, powers -> found[0] = powers.gearArtifacts().stream()
            .anyMatch(stack -> stack.is(relic.item()) && generation(stack, relic) == generation));
        return found[0];
    }

    private static void tickHeld(
        MinecraftServer server,
        LegendaryArtifactData data,
        LegendaryRelicId relic,
        LegendaryArtifactData.Entry entry,
        Set<LegendaryRelicId> seenHeld,
        long now
    ) {
        if (seenHeld.contains(relic)) {
            MISSING_SINCE.remove(relic);
            return;
        }

        // Only an online holder who no longer carries the relic starts the grace timer.
        UUID holder = entry.holderId().orElse(null);
        // A holder who is offline keeps the relic with no timer, so logging out never starts the
        // countdown.
        if (holder == null || server.getPlayerList().getPlayer(holder) == null) {
            MISSING_SINCE.remove(relic);
            return;
        }

        // computeIfAbsent keeps the first miss time: first missed at tick 1000, the relic is
        // relocated on the first check at or after 7000 unless it is seen again.
        long missingSince = MISSING_SINCE.computeIfAbsent(relic, ignored -> now);
        if (now - missingSince >= MISSING_GRACE_TICKS) {
            relocate(server, data, relic, now, Component.translatable("message.herogenesis.legendary.unbound", Component.translatable(relic.translationKey()))
                .withStyle(ChatFormatting.DARK_PURPLE));
            MISSING_SINCE.remove(relic);
        }
    }

    private static void tickManifested(
        MinecraftServer server,
        LegendaryArtifactData data,
        LegendaryRelicId relic,
        LegendaryArtifactData.Entry entry,
        long now
    ) {
        ServerLevel level = server.getLevel(relic.dimension());
        if (level == null) return;
        // Searches every level, since the item entity may have moved to another dimension.
        Entity entity = entry.entityId().map(id -> findEntity(server, id)).orElse(null);
        // Counts as present only if it is a living item entity in a server level holding this
        // relic at the recorded generation.
        if (entity instanceof ItemEntity item && item.level() instanceof ServerLevel itemLevel && item.isAlive() && item.getItem().is(relic.item()) && generation(item.getItem(), relic) == entry.generation()) {
            prepareManifestedEntity(item);
            data.entityHeartbeat(relic, entry.generation(), item.getUUID(), itemLevel.dimension().identifier().toString(), item.blockPosition(), now);
            aura(itemLevel, item);
            guideNearby(itemLevel, relic, item.blockPosition());
            return;
        }

        // Relocates only when the last known chunk is loaded and the entity went unseen for the
        // full grace period; with lastSeen 10000 it waits until tick 16000.
        if (!level.hasChunkAt(entry.blockPosition()) || now - entry.lastSeen() < MISSING_GRACE_TICKS) return;
        relocate(server, data, relic, now, Component.translatable("message.herogenesis.legendary.faded", Component.translatable(relic.translationKey()))
            .withStyle(ChatFormatting.DARK_PURPLE));
    }

    private static boolean tryManifest(MinecraftServer server, LegendaryArtifactData data, LegendaryRelicId relic, long now) {
        ServerLevel level = server.getLevel(relic.dimension());
        if (level == null) return false;

        // Spectators cannot anchor a manifestation.
        List<ServerPlayer> candidates = level.players().stream().filter(player -> !player.isSpectator()).toList();
        if (candidates.isEmpty()) return false;

        RandomSource random = level.getRandom();
        ServerPlayer anchor = candidates.get(random.nextInt(candidates.size()));
        BlockPos position = findManifestPosition(level, anchor, random);
        if (position == null) return false;

        ItemStack stack = createAuthenticStack(level, relic);
        // Centred on the block with a small upward toss and no horizontal speed.
        ItemEntity entity = new ItemEntity(
            level,
            position.getX() + 0.5D,
            position.getY() + 0.35D,
            position.getZ() + 0.5D,
            stack,
            0D,
            0.18D,
            0D
        );
        // Marked permanent and glowing before it joins the level, so it cannot despawn.
        prepareManifestedEntity(entity);
        if (!level.addFreshEntity(entity)) return false;

        // Recorded only after the level accepted the entity.
        data.manifested(relic, entity.getUUID(), level.dimension().identifier().toString(), position, now);
        level.playSound(null, position, SoundEvents.END_PORTAL_SPAWN, SoundSource.AMBIENT, 1.6F, 0.75F);
        // The broadcast shows the centre of the 64-block cell, not the exact spot: 130 becomes 160
        // and -5 becomes -32.
        int approximateX = approximateCoordinate(position.getX());
        int approximateZ = approximateCoordinate(position.getZ());
        Component announcement = Component.translatable(
            "message.herogenesis.legendary.manifested",
            Component.translatable(relic.translationKey()),
            dimensionName(relic),
            approximateX,
            approximateZ
        ).withStyle(ChatFormatting.LIGHT_PURPLE);
        server.getPlayerList().broadcastSystemMessage(announcement, false);
        HeroGenesis.LOGGER.info("Legendary artifact {} manifested at {} {}", relic.id(), level.dimension().identifier(), position);
        return true;
    }

    /**
     * Tries 24 random points on a ring 96 to 180 blocks from the player, keeping the first with
     * two empty blocks and no fluid inside the world border; otherwise returns null.
     */
    private static BlockPos findManifestPosition(ServerLevel level, ServerPlayer player, RandomSource random) {
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2D;
            int distance = 96 + random.nextInt(85);
            int x = player.getBlockX() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.getBlockZ() + (int) Math.round(Math.sin(angle) * distance);
            BlockPos candidate;
            if (level.dimension() == Level.NETHER) {
                candidate = netherFloor(level, x, z, player.getBlockY());
            } else {
                // The heightmap gives the first Y above the surface, so leaves do not count as
                // ground.
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                candidate = new BlockPos(x, y, z);
            }
            if (candidate == null || !level.getWorldBorder().isWithinBounds(candidate)) continue;
            if (level.isEmptyBlock(candidate) && level.isEmptyBlock(candidate.above()) && level.getFluidState(candidate).isEmpty()) return candidate;
        }
        return null;
    }

    /**
     * Scans downward from min(maxY - 8, max(40, playerY + 30)) for two empty blocks on a solid
     * block without fluid; a player at Y 70 starts at 100 unless the build limit is lower.
     */
    private static BlockPos netherFloor(ServerLevel level, int x, int z, int playerY) {
        int top = Math.min(level.getMaxY() - 8, Math.max(40, playerY + 30));
        for (int y = top; y > level.getMinY() + 5; y--) {
            BlockPos feet = new BlockPos(x, y, z);
            if (level.isEmptyBlock(feet)
                && level.isEmptyBlock(feet.above())
                && !level.isEmptyBlock(feet.below())
                && level.getFluidState(feet).isEmpty()) {
                return feet;
            }
        }
        return null;
    }

    private static void prepareManifestedEntity(ItemEntity entity) {
        entity.setUnlimitedLifetime();
        entity.setGlowingTag(true);
    }

    /**
     * Particles are sent on every logic tick while the relic lies manifested.
     */
    private static void aura(ServerLevel level, ItemEntity entity) {
        level.sendParticles(ParticleTypes.ENCHANT,
            entity.getX(), entity.getY() + 0.35D, entity.getZ(), 7,
            0.45D, 0.55D, 0.45D, 0.02D);
        level.sendParticles(ParticleTypes.END_ROD,
            entity.getX(), entity.getY() + 0.20D, entity.getZ(), 2,
            0.18D, 0.30D, 0.18D, 0.005D);
    }

    /**
     * Sends each player within 224 blocks an action-bar hint with compass direction and horizontal
     * block distance.
     */
    private static void guideNearby(ServerLevel level, LegendaryRelicId relic, BlockPos position) {
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(position.getX() + 0.5D, position.getY() + 0.5D, position.getZ() + 0.5D) > GUIDE_RADIUS_SQ) continue;
            int dx = position.getX() - player.getBlockX();
            int dz = position.getZ() - player.getBlockZ();
            int distance = (int) Math.round(Math.sqrt((double) dx * dx + (double) dz * dz));
            player.sendOverlayMessage(Component.translatable("message.herogenesis.legendary.nearby", Component.translatable(relic.translationKey()), compass(dx, dz), distance)
                .withStyle(ChatFormatting.GOLD));
        }
    }

    /**
     * A single direction wins when one axis is more than twice the other, otherwise it is
     * diagonal: dx 10, dz 3 gives E, dx 5, dz -4 gives NE, and 0,0 falls through to NW.
     */
    private static String compass(int dx, int dz) {
        if (Math.abs(dx) > Math.abs(dz) * 2) return dx > 0 ? "E" : "W";
        if (Math.abs(dz) > Math.abs(dx) * 2) return dz > 0 ? "S" : "N";
        return (dz > 0 ? "S" : "N") + (dx > 0 ? "E" : "W");
    }

    private static int approximateCoordinate(int coordinate) {
        return Math.floorDiv(coordinate, 64) * 64 + 32;
    }

    /**
     * Builds the translation key from the dimension id as dimension.namespace.path.
     */
    private static Component dimensionName(LegendaryRelicId relic) {
        return Component.translatable("dimension." + relic.dimension().identifier().getNamespace() + "." + relic.dimension().identifier().getPath());
    }

    /**
     * Discards the old entity only while the relic's home dimension is loaded, then resets the
     * data entry and the grace timer before broadcasting.
     */
    private static void relocate(MinecraftServer server, LegendaryArtifactData data, LegendaryRelicId relic, long now, Component message) {
        LegendaryArtifactData.Entry old = data.entry(relic);
        ServerLevel level = server.getLevel(relic.dimension());
        if (level != null) {
            old.entityId().map(id -> findEntity(server, id)).filter(Entity::isAlive).ifPresent(Entity::discard);
        }
        data.relocate(relic, now);
        MISSING_SINCE.remove(relic);
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    private static Entity findEntity(MinecraftServer server, UUID id) {
        for (ServerLevel candidate : server.getAllLevels()) {
            Entity entity = candidate.getEntity(id);
            if (entity != null) return entity;
        }
        return null;
    }

    /**
     * Shown to a player whose copy was just removed as stale.
     */
    private static void staleMessage(ServerPlayer player, LegendaryRelicId relic) {
        player.sendSystemMessage(Component.translatable("message.herogenesis.legendary.echo", Component.translatable(relic.translationKey()))
            .withStyle(ChatFormatting.DARK_GRAY), false);
    }

}
