// Stand-in for Minecraft's Fluids: the vanilla fluids.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty"), WATER = new Fluid("water"), LAVA = new Fluid("lava");
    /**
     * Same objects as the sources here; in Minecraft flowing fluids are separate types.
     */
    public static final Fluid FLOWING_WATER = WATER, FLOWING_LAVA = LAVA;
    private Fluids() {}
}
