package com.alvevo.herogenesis.crystal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Crystal ore: drops experience in the given range when mined, and glints now and then with dust
 * in its crystal's colour.
 */
public final class CrystalOreBlock extends DropExperienceBlock {
	/**
	 * Built once per block type and reused by every glint.
	 */
	private final DustParticleOptions glint;

	public CrystalOreBlock(int color, IntProvider xp, Properties properties) {
		super(xp, properties);
		// The colour is a packed RGB int; 0.8 is the dust size.
		this.glint = new DustParticleOptions(color, 0.8F);
	}

	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
		// Roughly one glint every five ticks, on a random face just outside the block.
		if (random.nextInt(5) != 0) {
			return;
		}
		// Each axis spans 0.05 past both faces, so at y 64 the dust lands anywhere from 63.95 to
		// 65.05, inside the block as well as just outside it.
		level.addParticle(glint, pos.getX() - 0.05 + random.nextDouble() * 1.1, pos.getY() - 0.05 + random.nextDouble() * 1.1,
				pos.getZ() - 0.05 + random.nextDouble() * 1.1, 0.0, 0.0, 0.0);
	}
}
