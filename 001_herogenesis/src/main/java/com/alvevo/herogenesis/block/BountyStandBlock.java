package com.alvevo.herogenesis.block;

import com.mojang.serialization.MapCodec;
import com.alvevo.herogenesis.alignmentworld.BountyService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Two-block village bounty stand: a post on the lower half and the wanted plaque on the upper one.
 * Only the lower half carries the block entity; using either half inspects the bounty and lets a
 * hero accept it. OCCUPIED mirrors whether a bounty is posted, on both halves.
 */
public final class BountyStandBlock extends BaseEntityBlock {
    public static final MapCodec<BountyStandBlock> CODEC = simpleCodec(BountyStandBlock::new);
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");

    /**
     * Coordinates are in sixteenths of a block: a 12 by 12 base two pixels high and a 3-pixel post
     * up to the top.
     */
    private static final VoxelShape LOWER_SHAPE = Shapes.or(
            Block.box(2.0, 0.0, 2.0, 14.0, 2.0, 14.0),
            Block.box(6.5, 2.0, 6.5, 9.5, 16.0, 9.5)
    );
    /** The plaque spans the axis across the facing: x for north/south, z for east/west. */
    private static final VoxelShape UPPER_SHAPE_X = Shapes.or(
            Block.box(6.5, 0.0, 6.5, 9.5, 3.0, 9.5),
            Block.box(1.0, 3.0, 6.0, 15.0, 14.0, 10.0)
    );
    private static final VoxelShape UPPER_SHAPE_Z = Shapes.or(
            Block.box(6.5, 0.0, 6.5, 9.5, 3.0, 9.5),
            Block.box(6.0, 3.0, 1.0, 10.0, 14.0, 15.0)
    );

    public BountyStandBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(OCCUPIED, false));
    }

    /**
     * Sets the lower half at lowerPos and the upper half above it, both empty and facing the given
     * way. Callers check the space first; false means a half could not be set, and then nothing
     * is left behind.
     */
    public static boolean place(ServerLevel level, BlockPos lowerPos, Direction facing) {
        BlockState lower = HeroBlocks.BOUNTY_STAND.get().defaultBlockState()
                .setValue(FACING, facing.getAxis().isHorizontal() ? facing : Direction.NORTH);
        // Flag 3 both updates neighbours and sends the change to clients.
        if (!level.setBlock(lowerPos, lower, 3)) {
            return false;
        }
        if (!level.setBlock(lowerPos.above(), lower.setValue(HALF, DoubleBlockHalf.UPPER), 3)) {
            // The lower half is removed again so no half stand is left.
            level.setBlock(lowerPos, Blocks.AIR.defaultBlockState(), 3);
            return false;
        }
        return true;
    }

    @Override
    public MapCodec<BountyStandBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, OCCUPIED);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Records store the lower half, and the block entity lives there only.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new BountyStandBlockEntity(pos, state) : null;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            return LOWER_SHAPE;
        }
        // A north or south facing lies on the Z axis, so its plaque spans X.
        return state.getValue(FACING).getAxis() == Direction.Axis.Z ? UPPER_SHAPE_X : UPPER_SHAPE_Z;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Bounties tick only on the server. The client gets no ticker.
        return level.isClientSide() ? null : createTickerHelper(type, HeroBlocks.BOUNTY_STAND_ENTITY.get(), BountyStandBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The client reports success so the hand swings; the bounty is read on the server.
        if (level.isClientSide() || !(player instanceof ServerPlayer hunter)) {
            return InteractionResult.SUCCESS;
        }
        // Clicks on the plaque are redirected to the lower half, which holds the block entity.
        BlockPos lowerPos = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        if (level.getBlockEntity(lowerPos) instanceof BountyStandBlockEntity stand) {
            BountyService.inspectAndAccept(hunter, lowerPos, stand);
        }
        // CONSUME ends the use on the server, so no further interaction is tried.
        return InteractionResult.CONSUME;
    }
}
