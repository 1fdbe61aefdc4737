// Stand-in for Minecraft's BlockEntity: extra data stored at a block position, saved through ValueOutput.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected @Nullable Level level;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected boolean remove;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; this.worldPosition = pos.immutable(); this.blockState = state; }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    /** Plumbing: the level keeps this in step with the state at the position. */
    public void setBlockState(BlockState state) { this.blockState = state; }
    public @Nullable Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /**
     * Only sets a flag that nothing here reads, while Minecraft also tells the level, marking the
     * chunk for saving.
     */
    public void setChanged() { changed = true; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }

    protected void loadAdditional(ValueInput input) {}
    protected void saveAdditional(ValueOutput output) {}

    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) { ValueOutput out = new ValueOutput(); saveAdditional(out); return out.tag(); }
    public final CompoundTag saveWithId(HolderLookup.Provider registries) {
        CompoundTag t = saveCustomOnly(registries);
        Identifier id = Registry.of(Registries.BLOCK_ENTITY_TYPE).getKey(type);
        // An unregistered type just leaves out the id, where Minecraft throws.
        if (id != null) t.putString("id", id.toString());
        return t;
    }
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() { return null; }
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
}
