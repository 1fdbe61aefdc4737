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
    /** Broken by a player with a tool fit for its drops: its loot table's drops, then experience from its range. */
    @Override public void playerDestroy(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.core.BlockPos pos,
            net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.entity.@org.jspecify.annotations.Nullable BlockEntity be, net.minecraft.world.item.ItemStack tool) {
        super.playerDestroy(level, player, pos, state, be, tool);
        // Unlike Minecraft, experience drops even when the tool has silk touch.
        if (level instanceof net.minecraft.server.level.ServerLevel sl) net.minecraft.world.entity.ExperienceOrb.award(sl, net.minecraft.world.phys.Vec3.atCenterOf(pos), xpRange.sample(sl.getRandom()));
    }
}
