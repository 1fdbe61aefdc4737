// Stand-in for Minecraft's FluidState: the fluid in a block position (or none).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final boolean source;
    FluidState(Fluid type, boolean source) { this.type = type; this.source = source; }
    public Fluid getType() { return type; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean is(Fluid f) { return type == f; }
    /**
     * The tag path must equal the fluid name; Minecraft checks the tag's members instead.
     */
    public boolean is(TagKey<Fluid> tag) { return !isEmpty() && tag.location().getPath().equals(type.toString().substring("minecraft:".length())); }
    public int getAmount() { return isEmpty() ? 0 : 8; }
    public BlockState createLegacyBlock() { return type.legacyBlock(); }
    @Override public String toString() { return "FluidState{" + type + "}"; }
}
