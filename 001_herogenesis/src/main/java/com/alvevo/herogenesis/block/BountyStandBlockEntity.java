/*
 * Holds one bounty on a stand block: the target player's id, name and profile, plus emerald, xp
 * and alignment rewards and a rare-reward percentage. assign and clearBounty replace the whole
 * record and then call sync, which marks the entity dirty, copies occupancy into the OCCUPIED
 * property of the stand blocks here and directly above, and sends a block update so clients
 * receive the saved fields through getUpdateTag. A server tick every 40 game ticks repairs any
 * mismatch between that property and the stored target and emits particles that depend on
 * occupancy. Loading restores the fields with defaults and clamped ranges.
 */
package com.alvevo.herogenesis.block;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public final class BountyStandBlockEntity extends BlockEntity {
    private @Nullable UUID targetId;
    private String targetName = "";
    private @Nullable ResolvableProfile targetProfile;
    private int emeraldReward;
    private int xpReward;
    private int alignmentReward;
    private int rareRewardChance;

    public BountyStandBlockEntity(BlockPos pos, BlockState state) {
        super(HeroBlocks.BOUNTY_STAND_ENTITY.get(), pos, state);
    }

    /**
     * Works only on the server and only when game time is a multiple of 40. While occupied, each
     * run emits two sparks, and at multiples of 120 (every third run, since 120 = 3 × 40) a soul
     * flame as well. While empty, an end rod appears at multiples of 200, which is every fifth
     * run.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BountyStandBlockEntity stand) {
        if (!(level instanceof ServerLevel serverLevel) || level.getGameTime() % 40L != 0L) {
            return;
        }
        // Only this position's state is compared here; syncDisplayState then corrects both this
        // block and the one above.
        if (state.getValue(BountyStandBlock.OCCUPIED) != stand.occupied()) {
            stand.syncDisplayState();
        }
        if (stand.occupied()) {
            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.getX() + 0.5, pos.getY() + 1.52, pos.getZ() + 0.5, 2, 0.23, 0.20, 0.23, 0.015);
            if (level.getGameTime() % 120L == 0L) {
                serverLevel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, pos.getX() + 0.5, pos.getY() + 1.33, pos.getZ() + 0.5, 1, 0.08, 0.03, 0.08, 0.005);
            }
        } else if (level.getGameTime() % 200L == 0L) {
            serverLevel.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.20, pos.getZ() + 0.5, 1, 0.08, 0.02, 0.08, 0.005);
        }
    }

    /**
     * Overwrites every field. The rare chance is clamped to 0..100, so 150 becomes 100 and -5
     * becomes 0. The other rewards are stored as passed, and loading later raises any negative
     * value to 0.
     */
    public void assign(UUID playerId, String playerName, ResolvableProfile profile, int emeralds, int xp, int alignment, int rareChance) {
        targetId = playerId;
        targetName = playerName;
        targetProfile = profile;
        emeraldReward = emeralds;
        xpReward = xp;
        alignmentReward = alignment;
        rareRewardChance = Math.clamp(rareChance, 0, 100);
        sync();
    }

    /**
     * Resets each field to the value an unassigned stand loads with, so occupied() becomes false.
     */
    public void clearBounty() {
        targetId = null;
        targetName = "";
        targetProfile = null;
        emeraldReward = 0;
        xpReward = 0;
        alignmentReward = 0;
        rareRewardChance = 0;
        sync();
    }

    /**
     * Occupancy depends only on the target id; the name and profile are not consulted.
     */
    public boolean occupied() {
        return targetId != null;
    }

    public @Nullable UUID targetId() {
        return targetId;
    }

    public String targetName() {
        return targetName;
    }

    public @Nullable ResolvableProfile targetProfile() {
        return targetProfile;
    }

    public int emeraldReward() {
        return emeraldReward;
    }

    public int xpReward() {
        return xpReward;
    }

    public int alignmentReward() {
        return alignmentReward;
    }

    public int rareRewardChance() {
        return rareRewardChance;
    }

    /**
     * setChanged runs first so the change is saved even when no level is set yet. The block-state
     * and client steps need a level, so they are skipped until the entity is placed. Flag 2 sends
     * the update to clients.
     */
    private void sync() {
        setChanged();
        if (level != null) {
            syncDisplayState();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    /**
     * Each position is written only when it holds a bounty stand whose flag differs, which avoids
     * redundant setBlock calls and leaves other blocks untouched.
     */
    private void syncDisplayState() {
        if (level == null) {
            return;
        }
        boolean occupied = occupied();
        BlockState lower = level.getBlockState(worldPosition);
        if (lower.is(HeroBlocks.BOUNTY_STAND.get()) && lower.getValue(BountyStandBlock.OCCUPIED) != occupied) {
            level.setBlock(worldPosition, lower.setValue(BountyStandBlock.OCCUPIED, occupied), 2);
        }
        BlockPos upperPos = worldPosition.above();
        BlockState upper = level.getBlockState(upperPos);
        if (upper.is(HeroBlocks.BOUNTY_STAND.get()) && upper.getValue(BountyStandBlock.OCCUPIED) != occupied) {
            level.setBlock(upperPos, upper.setValue(BountyStandBlock.OCCUPIED, occupied), 2);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The Target key is written only for an assigned stand; on load a missing key reads as
        // empty, which means unoccupied.
        if (targetId != null) {
            output.putString("Target", targetId.toString());
        }
        output.putString("TargetName", targetName);
        output.storeNullable("TargetProfile", ResolvableProfile.CODEC, targetProfile);
        output.putInt("EmeraldReward", emeraldReward);
        output.putInt("XpReward", xpReward);
        output.putInt("AlignmentReward", alignmentReward);
        output.putInt("RareRewardChance", rareRewardChance);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // The id is cleared before reading, so a missing or malformed string leaves the stand
        // unoccupied instead of keeping an earlier target.
        targetId = null;
        String rawTarget = input.getStringOr("Target", "");
        if (!rawTarget.isEmpty()) {
            try {
                targetId = UUID.fromString(rawTarget);
            } catch (IllegalArgumentException ignored) {
                targetId = null;
            }
        }
        targetName = input.getStringOr("TargetName", "");
        targetProfile = input.read("TargetProfile", ResolvableProfile.CODEC).orElse(null);
        // Stored negatives load as 0, and the chance is clamped to 0..100 just as in assign.
        emeraldReward = Math.max(0, input.getIntOr("EmeraldReward", 0));
        xpReward = Math.max(0, input.getIntOr("XpReward", 0));
        alignmentReward = Math.max(0, input.getIntOr("AlignmentReward", 0));
        rareRewardChance = Math.clamp(input.getIntOr("RareRewardChance", 0), 0, 100);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * The update tag carries only the fields written by saveAdditional; the data packet above is
     * built from it for clients.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveCustomOnly(registries);
    }
}
