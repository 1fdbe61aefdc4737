// Stand-in for Minecraft's StructurePiece: one part of a structure, with its box, orientation and block placement.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;
import org.jspecify.annotations.Nullable;

public abstract class StructurePiece {
    protected BoundingBox boundingBox;
    protected int genDepth;
    private final StructurePieceType type;
    private @Nullable Direction orientation;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) { this.type = type; this.genDepth = genDepth; this.boundingBox = box; }
    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.getIntOr("GD", 0), BoundingBox.fromArray(tag.getIntArray("BB").orElse(new int[6])));
        int o = tag.getIntOr("O", -1);
        setOrientation(o < 0 ? null : Direction.from2DDataValue(o));
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag);
    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot);

    public BoundingBox getBoundingBox() { return boundingBox; }
    public StructurePieceType getType() { return type; }
    public void setOrientation(@Nullable Direction d) { orientation = d != null && d.getAxis() == Direction.Axis.Y ? null : d; }

    /** Local to world coordinates: with no orientation the coordinates are absolute. */
    protected int getWorldX(int x, int z) {
        if (orientation == null) return x;
        return switch (orientation) { case NORTH, SOUTH -> boundingBox.minX() + x; case WEST -> boundingBox.maxX() - z; default -> boundingBox.minX() + z; };
    }
    protected int getWorldY(int y) { return orientation == null ? y : y + boundingBox.minY(); }
    protected int getWorldZ(int x, int z) {
        if (orientation == null) return z;
        return switch (orientation) { case NORTH -> boundingBox.maxZ() - z; case SOUTH -> boundingBox.minZ() + z; default -> boundingBox.minZ() + x; };
    }
    protected BlockPos.MutableBlockPos getWorldPos(int x, int y, int z) { return new BlockPos.MutableBlockPos(getWorldX(x, z), getWorldY(y), getWorldZ(x, z)); }

    /** Sets the block at the (local) position when it lies inside the box being generated. */
    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        BlockPos p = getWorldPos(x, y, z);
        if (!box.isInside(p)) return;
        // The state is set exactly as given; Minecraft also mirrors and rotates it to the piece's
        // orientation and handles fluids and shapes.
        level.setBlock(p, state, 2);
    }
    protected BlockState getBlock(net.minecraft.world.level.BlockGetter level, int x, int y, int z, BoundingBox box) {
        BlockPos p = getWorldPos(x, y, z);
        return box.isInside(p) ? level.getBlockState(p) : Blocks.AIR.defaultBlockState();
    }
    /** Places a chest at the (local) position with the loot table and a seed from the random. */
    protected boolean createChest(ServerLevelAccessor level, BoundingBox box, RandomSource random, int x, int y, int z, ResourceKey<LootTable> lootTable) {
        return createChest(level, box, random, getWorldPos(x, y, z), lootTable, null);
    }
    protected boolean createChest(ServerLevelAccessor level, BoundingBox box, RandomSource random, BlockPos pos, ResourceKey<LootTable> lootTable, @Nullable BlockState state) {
        if (!box.isInside(pos) || level.getBlockState(pos).is(Blocks.CHEST)) return false;
        // Without a given state, the default chest state is used unturned; Minecraft reorients it
        // toward open neighbouring space.
        level.setBlock(pos, state == null ? Blocks.CHEST.defaultBlockState() : state, 2);
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof ChestBlockEntity chest) chest.setLootTable(lootTable, random.nextLong());
        return true;
    }
}
