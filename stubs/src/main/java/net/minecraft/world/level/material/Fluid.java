// Stand-in for Minecraft's Fluid: a kind of fluid (empty, water, lava) and the block it forms.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final String name;
    private final FluidState defaultState;
    Fluid(String name) { this.name = name; this.defaultState = new FluidState(this, true); }
    public FluidState defaultFluidState() { return defaultState; }
    BlockState legacyBlock() {
        Block b = this == Fluids.WATER ? Blocks.WATER : this == Fluids.LAVA ? Blocks.LAVA : Blocks.AIR;
        return b.defaultBlockState();
    }
    @Override public String toString() { return "minecraft:" + name; }
}
