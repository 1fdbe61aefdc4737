/*
 * Posts, accepts and pays out player bounties. A player whose alignment is at or below
 * WANTED_ALIGNMENT gets a bounty on a stand in the nearest village, reusing an empty stand or
 * placing a new one. A hunter with at least HUNTER_ALIGNMENT accepts it by inspecting the stand,
 * and killing the target pays the reward and clears every stand for that target. Three pieces of
 * state must agree: the persistent BountyData records read from the overworld, the stand block
 * entities, and each hunter's PlayerPowers claim. Every check rereads all three, and a claim that
 * no longer matches an active record is dropped.
 */
package com.alvevo.herogenesis.alignmentworld;

import com.alvevo.herogenesis.block.BountyStandBlock;
import com.alvevo.herogenesis.block.BountyStandBlockEntity;
import com.alvevo.herogenesis.block.HeroBlocks;
import com.alvevo.herogenesis.item.HeroItems;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.progression.AdvancementHelper;
import com.alvevo.herogenesis.progression.AlignmentService;
import com.alvevo.herogenesis.progression.AttributeProgression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;

public final class BountyService {
    /**
     * Targets qualify at this alignment or lower; rewardFor also treats 200 as the lowest
     * severity.
     */
    public static final int WANTED_ALIGNMENT = -200;
    /**
     * Minimum alignment to accept a bounty, checked again when it is completed.
     */
    public static final int HUNTER_ALIGNMENT = 50;

    private static final int MAX_STANDS_PER_VILLAGE = 6;
    private static final int VILLAGE_GROUP_RADIUS = 48;
    private static final int PLACEMENT_RADIUS = 10;
    /**
     * Game ticks. One in-game day passes before a claimed target can be posted again.
     */
    private static final long CLAIMED_TARGET_COOLDOWN = 24_000L;
    /**
     * Game ticks to wait before retrying a village where posting failed; at 20 ticks per second
     * this is 30 seconds.
     */
    private static final long FAILED_ATTEMPT_COOLDOWN = 600L;
    /**
     * Kept only in memory. Keys are target UUID plus the village centre's chunk, and values are
     * the game time when retries may start again. An entry is removed only when a post succeeds,
     * so expired entries stay in the map.
     */
    private static final Map<String, Long> LAST_FAILED_ATTEMPT = new HashMap<>();

    private BountyService() {
    }

    /**
     * Run for a wanted player near a village. It posts at most one bounty per target per village
     * group, and records each failure so the same spot is not retried every tick.
     */
    public static void ensureVillageBounty(ServerLevel level, ServerPlayer target, PlayerPowers targetPowers) {
        if (targetPowers.alignment() > WANTED_ALIGNMENT
                || BountyData.get(level).targetCoolingDown(target.getUUID(), level.getGameTime())) {
            return;
        }
        // Falls back to the player's own position when no meeting point is nearby, so the village
        // group can move with the player.
        BlockPos center = findVillageCenter(level, target.blockPosition());
        BountyData data = BountyData.get(level);
        // Pruning runs before the active and empty lookups and the count. Otherwise records for
        // broken stands would block posting or fill the per-village cap.
        removeBrokenRecords(level, data, center);
        if (data.activeForTargetNear(center, VILLAGE_GROUP_RADIUS, target.getUUID()).isPresent()) {
            return;
        }
        // Shifting by 4 turns block coordinates into chunk coordinates. A centre at x=100, z=-33
        // gives "uuid@6:-3", so nearby centres in the same chunk share one cooldown.
        String attemptKey = target.getUUID() + "@" + (center.getX() >> 4) + ":" + (center.getZ() >> 4);
        if (level.getGameTime() < LAST_FAILED_ATTEMPT.getOrDefault(attemptKey, 0L)) {
            return;
        }
        Reward reward = rewardFor(targetPowers.alignment());
        BlockPos standPos;
        // An empty recorded stand is reused only if the block there is still the lower half of a
        // bounty stand.
        Optional<BountyData.StandRecord> empty =
                data.emptyStandNear(center, VILLAGE_GROUP_RADIUS).filter(record -> validStand(level, record.standBlockPos()));
        if (empty.isPresent()) {
            standPos = empty.get().standBlockPos();
        } else {
            List<BountyData.StandRecord> local = data.standsNear(center, VILLAGE_GROUP_RADIUS);
            // The cap counts every recorded stand within VILLAGE_GROUP_RADIUS, empty or not, after
            // pruning.
            if (local.size() >= MAX_STANDS_PER_VILLAGE) {
                LAST_FAILED_ATTEMPT.put(attemptKey, level.getGameTime() + FAILED_ATTEMPT_COOLDOWN);
                target.sendSystemMessage(Component.translatable("bounty.herogenesis.village_full")
                        .withStyle(ChatFormatting.DARK_RED));
                return;
            }
            Optional<BlockPos> placement = findPlacement(level, center, local);
            if (placement.isEmpty()) {
                LAST_FAILED_ATTEMPT.put(attemptKey, level.getGameTime() + FAILED_ATTEMPT_COOLDOWN);
                target.sendSystemMessage(Component.translatable("bounty.herogenesis.no_safe_space")
                        .withStyle(ChatFormatting.DARK_RED));
                return;
            }
            standPos = placement.get();
            // The new stand faces the village centre. A failed placement only sets the retry
            // cooldown, with no message.
            if (!BountyStandBlock.place(level, standPos, directionToward(standPos, center))) {
                LAST_FAILED_ATTEMPT.put(attemptKey, level.getGameTime() + FAILED_ATTEMPT_COOLDOWN);
                return;
            }
        }
        // Reached on both paths. A reused or freshly placed stand without its block entity counts
        // as a failed attempt.
        if (!(level.getBlockEntity(standPos) instanceof BountyStandBlockEntity stand)) {
            LAST_FAILED_ATTEMPT.put(attemptKey, level.getGameTime() + FAILED_ATTEMPT_COOLDOWN);
            return;
        }
        // The stand shows the bounty and the BountyData record makes it active. isActiveStand
        // checks the record, so both must be written for a hunter to accept.
        stand.assign(target.getUUID(), target.getGameProfile().name(),
                ResolvableProfile.createResolved(target.getGameProfile()),
                reward.emeralds(), reward.xp(), reward.alignment(), reward.rareChance());
        data.put(new BountyData.StandRecord(center.asLong(), standPos.asLong(), target.getUUID().toString(),
                target.getGameProfile().name(), reward.emeralds(), reward.xp(), reward.alignment(),
                reward.rareChance(), level.getGameTime()));
        // Whole in-game days: game time 50000 / 24000 gives day 2.
        targetPowers.markBountyNotice(level.getGameTime() / 24000L);
        LAST_FAILED_ATTEMPT.remove(attemptKey);

        Component announcement = Component.translatable("bounty.herogenesis.posted",
                target.getDisplayName(), reward.emeralds(), reward.xp(), reward.alignment(), reward.rareChance(),
                standPos.getX(), standPos.getY(), standPos.getZ())
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        // Sent to every player on the server, not only players in this level.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            player.sendSystemMessage(announcement);
        }
        level.playSound(null, standPos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.2f, 0.65f);
        // Particles sit about 1.45 blocks above the lower half, near the top of the two-block
        // stand.
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, standPos.getX() + 0.5, standPos.getY() + 1.45,
                standPos.getZ() + 0.5, 18, 0.35, 0.35, 0.35, 0.03);
    }

    /**
     * Shows the bounty details to anyone first, then accepts only if the hunter is not the target,
     * meets the alignment, holds no other claim and the stand is still active.
     */
    public static void inspectAndAccept(ServerPlayer hunter, BlockPos standPos, BountyStandBlockEntity stand) {
        if (!stand.occupied() || stand.targetId() == null) {
            hunter.sendSystemMessage(Component.translatable("bounty.herogenesis.empty")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            hunter.playSound(SoundEvents.VAULT_REJECT_REWARDED_PLAYER, 0.65f, 1.2f);
            return;
        }
        UUID targetId = stand.targetId();
        boolean online = hunter.level().getServer().getPlayerList().getPlayer(targetId) != null;
        // A one-element array so the lambda can write to it. If withPowers never runs the
        // callback, the stand's raw chance is shown.
        final int[] effectiveRareChance = {stand.rareRewardChance()};
        // The percent is turned into a fraction, adjusted by the hunter's attributes, then rounded
        // back to a percent. For example, 20 becomes 0.2, and an adjusted 0.253 is shown as 25.
        PlayerPowersEvents.withPowers(hunter, powers -> effectiveRareChance[0] = (int) Math.round(AttributeProgression.positiveChance(powers, stand.rareRewardChance() / 100.0) * 100.0));
        hunter.sendSystemMessage(Component.translatable("bounty.herogenesis.details",
                stand.targetName(), stand.emeraldReward(), stand.xpReward(), stand.alignmentReward(),
                effectiveRareChance[0],
                Component.translatable(online ? "bounty.herogenesis.online" : "bounty.herogenesis.offline"))
                .withStyle(ChatFormatting.GOLD));
        // The target still sees the details of their own bounty but cannot accept it.
        if (hunter.getUUID().equals(targetId)) {
            hunter.sendSystemMessage(Component.translatable("bounty.herogenesis.self")
                    .withStyle(ChatFormatting.DARK_RED));
            return;
        }
        PlayerPowersEvents.withPowers(hunter, powers -> {
            // Drops an expired claim silently first, so a stale claim does not count as
            // "other_active" below.
            clearStaleClaim(hunter, powers, false);
            if (powers.alignment() < HUNTER_ALIGNMENT) {
                hunter.sendSystemMessage(Component.translatable("bounty.herogenesis.hero_required", HUNTER_ALIGNMENT)
                        .withStyle(ChatFormatting.RED));
                return;
            }
            PlayerPowers.BountyClaim current = powers.activeBounty();
            if (current != null) {
                String key = current.targetId().equals(targetId)
                        ? "bounty.herogenesis.already_accepted"
                        : "bounty.herogenesis.other_active";
                hunter.sendSystemMessage(Component.translatable(key, current.targetName())
                        .withStyle(ChatFormatting.YELLOW));
                return;
            }
            // The stand's block entity may still show a target that BountyData no longer lists as
            // active, so the record decides.
            if (!BountyData.get(hunter.level()).isActiveStand(standPos, targetId)) {
                hunter.sendSystemMessage(Component.translatable("bounty.herogenesis.expired")
                        .withStyle(ChatFormatting.GRAY));
                return;
            }
            // Stores the base rare chance. The hunter's attribute adjustment is applied again at
            // completion through rollPositive.
            powers.acceptBounty(new PlayerPowers.BountyClaim(targetId, stand.targetName(), standPos.asLong(),
                    stand.emeraldReward(), stand.xpReward(), stand.alignmentReward(), stand.rareRewardChance()));
            HeroNetwork.syncPowers(hunter, powers);
            hunter.sendSystemMessage(Component.translatable("bounty.herogenesis.accepted", stand.targetName())
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
            hunter.playSound(SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, 0.9f, 0.8f);
        });
    }

    /**
     * Returns true only when the victim was the killer's claimed target and the bounty paid out.
     * Every other case returns false, and a claim that fails validation is cleared.
     */
    public static boolean tryComplete(ServerPlayer killer, ServerPlayer victim) {
        // Holders let the lambda pass values out. If withPowers never runs the callback, they stay
        // null and the method returns false.
        final PlayerPowers.BountyClaim[] claimHolder = {null};
        final PlayerPowers[] powersHolder = {null};
        final int[] killerAlignment = {0};
        PlayerPowersEvents.withPowers(killer, powers -> {
            powersHolder[0] = powers;
            claimHolder[0] = powers.activeBounty();
            killerAlignment[0] = powers.alignment();
        });
        PlayerPowers.BountyClaim claim = claimHolder[0];
        if (claim == null || powersHolder[0] == null || !claim.targetId().equals(victim.getUUID())) {
            return false;
        }
        // Bounty records live in the overworld's BountyData even when the kill happens in another
        // dimension.
        ServerLevel overworld = killer.level().getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return false;
        }
        BlockPos standPos = BlockPos.of(claim.standPos());
        // Alignment is checked again at kill time, and so are both the record and the actual stand
        // block entity. If any fails, the claim is cleared and synced, and nothing is paid.
        if (killerAlignment[0] < HUNTER_ALIGNMENT
                || !BountyData.get(overworld).isActiveStand(standPos, victim.getUUID())
                || !validTargetStand(overworld, standPos, victim.getUUID())) {
            PlayerPowersEvents.withPowers(killer, powers -> {
                powers.clearBounty();
                HeroNetwork.syncPowers(killer, powers);
            });
            killer.sendSystemMessage(Component.translatable("bounty.herogenesis.expired").withStyle(ChatFormatting.GRAY));
            return false;
        }

        // The largest reward is 32 emeralds, from rewardFor at severity 1000, which fits in one
        // stack.
        giveOrDrop(killer, new ItemStack(Items.EMERALD, claim.emeraldReward()));
        killer.giveExperiencePoints(claim.xpReward());
        boolean rare = AttributeProgression.rollPositive(powersHolder[0], killer.getRandom(), claim.rareRewardChance() / 100.0);
        if (rare) {
            giveOrDrop(killer, new ItemStack(HeroItems.RESONANT_CRYSTAL.get()));
        }
        // Clears the claim before clearAllTargetStands, which skips this killer so they don't also
        // get the "claimed_by_other" message.
        PlayerPowersEvents.withPowers(killer, PlayerPowers::clearBounty);
        // Starts the target's cooldown one in-game day from now.
        clearAllTargetStands(overworld, victim.getUUID(), overworld.getGameTime() + CLAIMED_TARGET_COOLDOWN, killer);
        AlignmentService.adjust(killer, claim.alignmentReward(), "alignment_event.herogenesis.claimed_player_bounty");
        AdvancementHelper.grant(killer, "alignment/bounty_hunter");

        String resultKey = rare ? "bounty.herogenesis.completed_rare" : "bounty.herogenesis.completed";
        killer.sendSystemMessage(Component.translatable(resultKey, victim.getDisplayName(), claim.emeraldReward(),
                claim.xpReward(), claim.alignmentReward()).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        victim.sendSystemMessage(Component.translatable("bounty.herogenesis.claimed_target", killer.getDisplayName())
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        overworld.playSound(null, standPos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 1.1f, 0.7f);
        return true;
    }

    /**
     * Removes every bounty on this player and tells them, but only when records exist. It passes
     * 0L as the cooldown end rather than a future time like a claim does.
     */
    public static void withdrawTarget(ServerPlayer target) {
        ServerLevel overworld = target.level().getServer().getLevel(Level.OVERWORLD);
        if (overworld == null || BountyData.get(overworld).recordsForTarget(target.getUUID()).isEmpty()) {
            return;
        }
        clearAllTargetStands(overworld, target.getUUID(), 0L, null);
        target.sendSystemMessage(Component.translatable("bounty.herogenesis.withdrawn")
                .withStyle(ChatFormatting.GRAY));
    }

    public static void validateClaim(ServerPlayer hunter, PlayerPowers powers) {
        clearStaleClaim(hunter, powers, true);
    }

    /**
     * Keeps the claim only while the overworld still has an active record for its stand and
     * target. If the overworld is missing, the claim is also cleared.
     */
    private static void clearStaleClaim(ServerPlayer hunter, PlayerPowers powers, boolean notify) {
        PlayerPowers.BountyClaim claim = powers.activeBounty();
        if (claim == null) {
            return;
        }
        ServerLevel overworld = hunter.level().getServer().getLevel(Level.OVERWORLD);
        if (overworld != null && BountyData.get(overworld).isActiveStand(BlockPos.of(claim.standPos()), claim.targetId())) {
            return;
        }
        powers.clearBounty();
        HeroNetwork.syncPowers(hunter, powers);
        if (notify) {
            hunter.sendSystemMessage(Component.translatable("bounty.herogenesis.expired")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    private static void clearAllTargetStands(ServerLevel level, UUID targetId, long cooldownUntil, ServerPlayer successfulHunter) {
        BountyData data = BountyData.get(level);
        // The records are read before clearTarget removes them, so their stands can still be found
        // and reset below.
        List<BountyData.StandRecord> records = data.recordsForTarget(targetId);
        data.clearTarget(targetId, cooldownUntil);
        for (BountyData.StandRecord record : records) {
            BlockPos pos = record.standBlockPos();
            // Loads the stand's chunk so its block entity can be reached even when it is far from
            // any player.
            level.getChunkAt(pos);
            if (level.getBlockEntity(pos) instanceof BountyStandBlockEntity stand) {
                stand.clearBounty();
                level.sendParticles(ParticleTypes.POOF, pos.getX() + 0.5, pos.getY() + 1.48,
                        pos.getZ() + 0.5, 12, 0.3, 0.3, 0.3, 0.02);
            }
        }
        // Only online players are handled here. Offline hunters with a claim on this target are
        // caught later by clearStaleClaim.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player == successfulHunter) {
                continue;
            }
            PlayerPowersEvents.withPowers(player, powers -> {
                PlayerPowers.BountyClaim claim = powers.activeBounty();
                if (claim != null && claim.targetId().equals(targetId)) {
                    powers.clearBounty();
                    HeroNetwork.syncPowers(player, powers);
                    player.sendSystemMessage(Component.translatable("bounty.herogenesis.claimed_by_other",
                            claim.targetName()).withStyle(ChatFormatting.GRAY));
                }
            });
        }
    }

    /**
     * Uses the closest meeting-point POI within 64 blocks of any occupancy, or the given position
     * if none is found.
     */
    private static BlockPos findVillageCenter(ServerLevel level, BlockPos visitorPos) {
        return level.getPoiManager()
                .findClosest(holder -> holder.is(PoiTypes.MEETING), visitorPos, 64, PoiManager.Occupancy.ANY)
                .orElse(visitorPos)
                .immutable();
    }

    /**
     * Searches square rings outward from radius 2 to PLACEMENT_RADIUS and returns the first valid
     * surface spot. The radius 2 ring has 16 columns (5x5 minus 3x3), and the scan order is fixed,
     * so the result is deterministic.
     */
    private static Optional<BlockPos> findPlacement(ServerLevel level, BlockPos center, List<BountyData.StandRecord> existing) {
        for (int radius = 2; radius <= PLACEMENT_RADIUS; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Skips columns inside the current ring, since smaller radii already checked
                    // them.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }
                    BlockPos column = new BlockPos(center.getX() + dx, center.getY(), center.getZ() + dz);
                    // Finds the surface spot in each column, ignoring leaves.
                    BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
                    // The spot must be within 5 blocks of the centre's height and inside a
                    // village.
                    if (Math.abs(pos.getY() - center.getY()) > 5 || !level.isVillage(pos)) {
                        continue;
                    }
                    // The stand is two blocks tall, so both blocks must be replaceable and free of
                    // fluid. The floor must be sturdy, and no recorded stand may be within 2.5
                    // blocks.
                    if (!level.getBlockState(pos).canBeReplaced() || !level.getBlockState(pos.above()).canBeReplaced()
                            || !level.getFluidState(pos).isEmpty() || !level.getFluidState(pos.above()).isEmpty()
                            || !level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)
                            || existing.stream().anyMatch(record -> record.standBlockPos().closerThan(pos, 2.5D))) {
                        continue;
                    }
                    return Optional.of(pos.immutable());
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Picks the axis with the larger offset, and ties go to the z axis. From (0,0) to a centre at
     * (3,-3), |dx| is not greater than |dz|, so dz=-3 gives NORTH.
     */
    private static Direction directionToward(BlockPos from, BlockPos center) {
        int dx = center.getX() - from.getX();
        int dz = center.getZ() - from.getZ();
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx >= 0 ? Direction.EAST : Direction.WEST;
        }
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static void removeBrokenRecords(ServerLevel level, BountyData data, BlockPos center) {
        for (BountyData.StandRecord record : data.standsNear(center, VILLAGE_GROUP_RADIUS)) {
            if (!validStand(level, record.standBlockPos())) {
                data.remove(record.standBlockPos());
            }
        }
    }

    /**
     * Records point at the lower half, so an upper half or any other block counts as broken.
     */
    private static boolean validStand(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.is(HeroBlocks.BOUNTY_STAND.get())
                && state.getValue(BountyStandBlock.HALF) == DoubleBlockHalf.LOWER;
    }

    /**
     * Loads the chunk first so the block and block entity checks work at a distant stand.
     */
    private static boolean validTargetStand(ServerLevel level, BlockPos pos, UUID targetId) {
        level.getChunkAt(pos);
        return validStand(level, pos)
                && level.getBlockEntity(pos) instanceof BountyStandBlockEntity stand
                && targetId.equals(stand.targetId());
    }

    /**
     * Severity is clamped to 200..1000. At alignment -200 the reward is 12 emeralds, 166 xp, 20
     * alignment and a 10% rare chance. At -600 it is 22, 300, 30 and 30%. At -1000 or lower it is
     * 32, 433, 40, and 50%, which is also the cap.
     */
    private static Reward rewardFor(int alignment) {
        int severity = Math.clamp(-alignment, -WANTED_ALIGNMENT, 1000);
        int emeralds = 12 + (severity - 200) / 40;
        int xp = 100 + severity / 3;
        int alignmentReward = 20 + (severity - 200) / 40;
        int rareChance = 10 + (severity - 200) / 20;
        return new Reward(emeralds, xp, alignmentReward, Math.min(50, rareChance));
    }

    /**
     * Anything that doesn't fit in the inventory is dropped as an item entity instead of being
     * lost.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (!player.addItem(stack)) {
            player.drop(stack, false);
        }
    }

    /**
     * The rare chance is a whole percent, 0 to 100, divided by 100 before it is rolled.
     */
    private record Reward(int emeralds, int xp, int alignment, int rareChance) {
    }
}
