// Stand-in for Minecraft's LiquidBlock: the block form of water and lava.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    /**
     * Always decodes water, while Minecraft's codec reads the fluid.
     */
    public static final MapCodec<LiquidBlock> CODEC = simpleCodec(p -> new LiquidBlock(Fluids.WATER, p));
    private final Fluid fluid;
    public LiquidBlock(Fluid fluid, Properties p) { super(p); this.fluid = fluid; }
    @Override protected MapCodec<? extends LiquidBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(LEVEL); }
    /**
     * Ignores LEVEL, while Minecraft picks a source or flowing fluid state by it.
     */
    @Override protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
    public Fluid fluid() { return fluid; }
}
