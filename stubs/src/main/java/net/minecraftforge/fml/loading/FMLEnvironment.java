// Stand-in for Forge's FMLEnvironment: the physical side of this run (the stand-in console is a client).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Mutable here and set to CLIENT by default; in Forge this field is final and comes from the
     * launch.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
