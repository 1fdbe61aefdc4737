package com.alvevo.herogenesis.ability;

import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.entity.HeroOfLegendEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Real block changes made by area powers: scorched, frozen, melted and carved ground. Nothing is
 * changed while block damage is switched off in the config, and the houses protected during a
 * Hero of Legend spar are always left alone. Unbreakable blocks and blocks with a block entity
 * (chests, stands, spawners) are never touched.
 */
public final class TerrainEffects {
    /** Scaled radii can grow large; the work per call stays bounded by this cap. */
    private static final double MAX_RADIUS = 24.0D;
    /** How far above and below the centre a column is searched for its surface. */
    private static final int SURFACE_SCAN_UP = 3;
    private static final int SURFACE_SCAN_DOWN = 6;

    private TerrainEffects() {
    }

    /**
     * Burns the ground: plants on the surface burn away, grassy and mossy soil turns to coarse
     * dirt, ice melts, and fires catch here and there.
     */
    public static void scorch(ServerLevel level, Vec3 center, double radius) {
        if (!HeroGenesisConfig.allowBlockDamage()) return;
        // Radii beyond MAX_RADIUS are clamped, so a huge scaled power still visits at most a 49 by
        // 49 grid of columns.
        double r = Math.min(radius, MAX_RADIUS);
        List<AABB> protectedHouses = HeroOfLegendEntity.protectedHousesDuringSpar(level, center, r);
        RandomSource random = level.getRandom();
        // Each column sits at the centre's height, and surface looks from 3 above to 6 below it,
        // so ground more than 6 blocks lower is left untouched.
        for (BlockPos column : disc(center, r)) {
            BlockPos top = surface(level, column);
            if (top == null || isProtected(top, protectedHouses)) continue;
            BlockState state = level.getBlockState(top);
            if (!changeable(level, top, state)) continue;
            // Short plants and snow layers are replaceable and simply burn off.
            if (state.canBeReplaced() && state.getFluidState().isEmpty()) {
                level.setBlockAndUpdate(top, Blocks.AIR.defaultBlockState());
                // Once a plant or snow layer is burnt off, the block beneath it is the one that
                // chars. That is a new position, so protection and changeability are checked
                // again.
                top = top.below();
                if (isProtected(top, protectedHouses)) continue;
                state = level.getBlockState(top);
                if (!changeable(level, top, state)) continue;
            }
            if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.PODZOL) || state.is(Blocks.MOSS_BLOCK)
                    || state.is(Blocks.FARMLAND) || state.is(Blocks.DIRT_PATH)) {
                // Not every block chars, so the burn reads as patches rather than a flat disc.
                if (random.nextFloat() < 0.75F) level.setBlockAndUpdate(top, Blocks.COARSE_DIRT.defaultBlockState());
            } else if (state.is(Blocks.ICE)) {
                level.setBlockAndUpdate(top, Blocks.WATER.defaultBlockState());
                // Melt water never carries fire, so the column ends here.
                continue;
            }
            BlockPos above = top.above();
            // Fire needs air above and a sturdy top face. The state is read again because top may
            // just have turned to coarse dirt.
            if (random.nextFloat() < 0.18F && level.getBlockState(above).isAir()
                    && level.getBlockState(top).isFaceSturdy(level, top, Direction.UP)) {
                level.setBlockAndUpdate(above, Blocks.FIRE.defaultBlockState());
            }
        }
    }

    /**
     * Freezes the ground: surface water turns to ice, lava to obsidian, fires go out, and snow
     * settles on solid ground.
     */
    public static void freeze(ServerLevel level, Vec3 center, double radius) {
        if (!HeroGenesisConfig.allowBlockDamage()) return;
        double r = Math.min(radius, MAX_RADIUS);
        List<AABB> protectedHouses = HeroOfLegendEntity.protectedHousesDuringSpar(level, center, r);
        RandomSource random = level.getRandom();
        for (BlockPos column : disc(center, r)) {
            BlockPos top = surface(level, column);
            if (top == null || isProtected(top, protectedHouses)) continue;
            BlockState state = level.getBlockState(top);
            // Fluids and fire are handled before the changeable check. Snow falls only on 70% of
            // sturdy, changeable tops with air above them.
            if (state.is(Blocks.WATER)) {
                level.setBlockAndUpdate(top, Blocks.ICE.defaultBlockState());
            } else if (state.is(Blocks.LAVA)) {
                level.setBlockAndUpdate(top, Blocks.OBSIDIAN.defaultBlockState());
            } else if (state.is(Blocks.FIRE)) {
                level.setBlockAndUpdate(top, Blocks.AIR.defaultBlockState());
            } else if (random.nextFloat() < 0.7F && changeable(level, top, state)
                    && state.isFaceSturdy(level, top, Direction.UP) && level.getBlockState(top.above()).isAir()) {
                level.setBlockAndUpdate(top.above(), Blocks.SNOW.defaultBlockState());
            }
        }
    }

    /**
     * Consumes everything inside the sphere, as a star passing through the ground would; the
     * solid blocks just outside it are left glowing as magma here and there.
     */
    public static void melt(ServerLevel level, Vec3 center, double radius) {
        if (!HeroGenesisConfig.allowBlockDamage()) return;
        double r = Math.min(radius, MAX_RADIUS);
        // Below half a block nothing is changed at all, not even the magma rim.
        if (r < 0.5D) return;
        List<AABB> protectedHouses = HeroOfLegendEntity.protectedHousesDuringSpar(level, center, r);
        RandomSource random = level.getRandom();
        // The shell with r < distance <= r + 1 is visited only to scatter magma. Blocks whose
        // centres lie inside r are all removed.
        double rim = r + 1.0D;
        forSphere(center, rim, (pos, distance) -> {
            if (isProtected(pos, protectedHouses)) return;
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || !changeable(level, pos, state)) return;
            // Inside r fluids are removed as well. In the shell only non-fluid blocks can become
            // magma, at a 15% chance each.
            if (distance <= r) {
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            } else if (state.getFluidState().isEmpty() && random.nextFloat() < 0.15F) {
                level.setBlockAndUpdate(pos, Blocks.MAGMA_BLOCK.defaultBlockState());
            }
        });
    }

    /**
     * Carves a bowl into the ground at the impact point: deepest ({@code depth} blocks) at the
     * centre and shallowing to nothing at the radius. The floor near the middle is left as
     * scorched blackstone and magma.
     */
    public static void crater(ServerLevel level, Vec3 center, double radius, int depth) {
        if (!HeroGenesisConfig.allowBlockDamage() || depth <= 0) return;
        double r = Math.min(radius, MAX_RADIUS);
        List<AABB> protectedHouses = HeroOfLegendEntity.protectedHousesDuringSpar(level, center, r);
        RandomSource random = level.getRandom();
        for (BlockPos column : disc(center, r)) {
            BlockPos top = surface(level, column);
            if (top == null) continue;
            double dx = column.getX() + 0.5D - center.x;
            double dz = column.getZ() + 0.5D - center.z;
            // This is the squared distance as a fraction of the squared radius, from 0 at the
            // centre to 1 at the rim. With depth 4 and r 8, a column 4 out gives edge 0.25 and
            // carve round(3.0) = 3. A column 7.5 out gives edge 0.88 and carve round(0.48) = 0, so
            // it is skipped.
            double edge = (dx * dx + dz * dz) / (r * r);
            // A parabola: full depth at the centre, zero at the rim.
            int carve = (int) Math.round(depth * (1.0D - edge));
            if (carve <= 0) continue;
            // This is the lowest y carved. For top 64 and carve 3, blocks 64, 63 and 62 are
            // cleared.
            int bottom = top.getY() - carve + 1;
            boolean carved = false;
            for (int y = top.getY(); y >= bottom; y--) {
                BlockPos pos = new BlockPos(column.getX(), y, column.getZ());
                BlockState state = level.getBlockState(pos);
                // A protected or unbreakable block stops the column (break, not continue), so
                // nothing below it is hollowed out.
                if (isProtected(pos, protectedHouses) || !changeable(level, pos, state)) break;
                // Air inside the range still counts toward the depth but is not carved.
                if (state.isAir()) continue;
                if (random.nextFloat() < 0.05F) {
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                            pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 6, 0.4D, 0.4D, 0.4D, 0.12D);
                }
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                carved = true;
            }
            // The floor is the block just under the carve range, even when the loop stopped early.
            // The carved flag means at least one block was removed. edge < 0.25 means within half
            // the radius.
            BlockPos floor = new BlockPos(column.getX(), bottom - 1, column.getZ());
            BlockState floorState = level.getBlockState(floor);
            if (carved && edge < 0.25D && !isProtected(floor, protectedHouses) && !floorState.isAir()
                    && floorState.getFluidState().isEmpty() && changeable(level, floor, floorState)) {
                level.setBlockAndUpdate(floor, random.nextFloat() < 0.3F
                        ? Blocks.MAGMA_BLOCK.defaultBlockState() : Blocks.BLACKSTONE.defaultBlockState());
            }
        }
    }

    /** Digs out every breakable block in the sphere around the aimed ground point, dropping nothing. */
    public static void excavate(ServerLevel level, Vec3 center, double radius) {
        if (!HeroGenesisConfig.allowBlockDamage()) return;
        double r = Math.min(radius, MAX_RADIUS);
        List<AABB> protectedHouses = HeroOfLegendEntity.protectedHousesDuringSpar(level, center, r);
        RandomSource random = level.getRandom();
        forSphere(center, r, (pos, distance) -> {
            if (isProtected(pos, protectedHouses)) return;
            BlockState state = level.getBlockState(pos);
            // Fluids are left in place, so excavating under water leaves the water standing.
            if (state.isAir() || !state.getFluidState().isEmpty() || !changeable(level, pos, state)) return;
            if (random.nextFloat() < 0.12F) {
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                        pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 5, 0.35D, 0.35D, 0.35D, 0.1D);
            }
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        });
    }

    // ------------------------------------------------------------------ helpers

    private interface BlockVisitor {
        void visit(BlockPos pos, double distance);
    }

    /**
     * Walks a cube of side 2 * ceil(r) + 1 around the block holding the centre and visits blocks
     * whose centres lie within r. At r = 24 that is 49^3 = 117,649 positions.
     */
    private static void forSphere(Vec3 center, double r, BlockVisitor visitor) {
        int reach = Mth.ceil(r);
        BlockPos origin = BlockPos.containing(center);
        for (int x = -reach; x <= reach; x++) {
            for (int y = -reach; y <= reach; y++) {
                for (int z = -reach; z <= reach; z++) {
                    BlockPos pos = origin.offset(x, y, z);
                    double distance = Vec3.atCenterOf(pos).distanceTo(center);
                    if (distance <= r) visitor.visit(pos, distance);
                }
            }
        }
    }

    /** Column positions (at the centre's height) whose block centres lie inside the disc. */
    private static List<BlockPos> disc(Vec3 center, double r) {
        int reach = Mth.ceil(r);
        BlockPos origin = BlockPos.containing(center);
        List<BlockPos> columns = new ArrayList<>();
        for (int x = -reach; x <= reach; x++) {
            for (int z = -reach; z <= reach; z++) {
                double dx = origin.getX() + x + 0.5D - center.x;
                double dz = origin.getZ() + z + 0.5D - center.z;
                // Squared distances are compared, so no square root is needed per column.
                if (dx * dx + dz * dz <= r * r) columns.add(origin.offset(x, 0, z));
            }
        }
        return columns;
    }

    /**
     * The highest non-air block of the column near the centre's height, or null when the column
     * is empty there (a cliff edge or a drop).
     */
    private static @Nullable BlockPos surface(ServerLevel level, BlockPos column) {
        // Scanning goes from the top down, so the first non-air block found is the highest one
        // within the ten checked.
        for (int dy = SURFACE_SCAN_UP; dy >= -SURFACE_SCAN_DOWN; dy--) {
            BlockPos pos = column.offset(0, dy, 0);
            if (!level.getBlockState(pos).isAir()) return pos;
        }
        return null;
    }

    private static boolean changeable(ServerLevel level, BlockPos pos, BlockState state) {
        // A negative destroy speed marks unbreakable blocks such as bedrock. Blocks with a block
        // entity are excluded so their contents are never lost.
        return state.getDestroySpeed(level, pos) >= 0.0F && !state.hasBlockEntity();
    }

    private static boolean isProtected(BlockPos pos, List<AABB> protectedHouses) {
        // A block counts as protected when its centre lies inside a house box.
        Vec3 center = Vec3.atCenterOf(pos);
        for (AABB house : protectedHouses) if (house.contains(center)) return true;
        return false;
    }
}
