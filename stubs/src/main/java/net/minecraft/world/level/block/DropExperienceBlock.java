// Stand-in for Minecraft's DropExperienceBlock: a block (ores) that drops experience in a range when broken.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.util.valueproviders.IntProvider;

public class DropExperienceBlock extends Block {
    public static final MapCodec<DropExperienceBlock> CODEC = simpleCodec(p -> new DropExperienceBlock(net.minecraft.util.valueproviders.UniformInt.of(0, 0), p));
    private final IntProvider xpRange;
    public DropExperienceBlock(IntProvider xpRange, Properties properties) { super(properties); this.xpRange = xpRange; }
    public IntProvider xpRange() { return xpRange; }
    @Override protected MapCodec<? extends DropExperienceBlock> codec() { return CODEC; }
}
