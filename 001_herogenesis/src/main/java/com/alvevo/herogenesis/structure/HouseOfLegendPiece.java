/*
 * Builds one cottage-and-field site block by block for whichever chunk is being generated, from a
 * centre, floor height and seed fixed at construction or read back from a tag. postProcess runs in
 * a fixed order: it clears air above and piers foundations below two footprints, lays the cottage,
 * farm and path over them, then spawns the resident. Every block goes through set, which drops
 * positions outside the current chunk box, so each chunk's call places only its own share of the
 * same plan. worldX and worldZ turn local offsets into world coordinates by adding the centre.
 */
package com.alvevo.herogenesis.structure;

import com.alvevo.herogenesis.HeroGenesis;
import com.alvevo.herogenesis.entity.HeroEntities;
import com.alvevo.herogenesis.entity.HeroOfLegendEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jspecify.annotations.Nullable;

/**
 * The Home of a Hero of Legend: a dark-oak cottage with a stone chimney, a fenced crop
 * field to the east, and a path leading south. It spawns one Hero of Legend, whose home is
 * set to its spawn point (see
 * {@link com.alvevo.herogenesis.entity.HeroOfLegendEntity#setLegendHome}).
 *
 * <p>Geometry is addressed in local coordinates around the piece centre; the entrance
 * faces local +Z. The footprint spans {@code [-8..15] x [-9..10]} on X/Z, and the piece is
 * created with a tall construction box so every block set is clipped to the chunk being
 * generated.
 */
public final class HouseOfLegendPiece extends StructurePiece {
    /** Deepest column a pier may descend looking for solid ground before giving up. */
    private static final int MAX_SUPPORT_DEPTH = 32;

    /** Local X/Z extent of the footprint (cottage plus field). */
    private static final int MIN_X = -8;
    private static final int MAX_X = 15;
    /**
     * Z reaches ten blocks in front of the centre because the path's last row is at local Z 10.
     */
    private static final int MIN_Z = -9;
    private static final int MAX_Z = 10;

    /**
     * World position of local (0, 0); floorY is the height of the plank floor, the path and the
     * farmland.
     */
    private int centerX;
    private int floorY;
    private int centerZ;
    /**
     * Drawn once from the placement random and saved, so a reloaded piece rebuilds the same crop
     * pattern; only the crop choice reads it.
     */
    private long houseSeed;
    /**
     * Set only after an add that did not report failure, and not written to the tag.
     */
    private @Nullable HeroOfLegendEntity lastSpawnedResident;

    /**
     * Fresh piece from placement; the null orientation means no rotation is applied, and every
     * coordinate is mapped by worldX and worldZ instead.
     */
    public HouseOfLegendPiece(final RandomSource random, final int centerX, final int floorY, final int centerZ) {
        super(HeroStructurePieces.HOUSE_OF_LEGEND.get(), 0, box(centerX, floorY, centerZ));
        this.centerX = centerX;
        this.floorY = floorY;
        this.centerZ = centerZ;
        this.houseSeed = random.nextLong();
        this.setOrientation(null);
    }

    /**
     * Reload path: restores the four fields written by addAdditionalSaveData, falling back to 0
     * for centre and seed and to 64 for the floor when a key is missing; the superclass
     * constructor reads the bounding box from the tag.
     */
    public HouseOfLegendPiece(final CompoundTag tag) {
        super(HeroStructurePieces.HOUSE_OF_LEGEND.get(), tag);
        this.centerX = tag.getIntOr("CX", 0);
        this.floorY = tag.getIntOr("FY", 64);
        this.centerZ = tag.getIntOr("CZ", 0);
        this.houseSeed = tag.getLongOr("Seed", 0);
        this.setOrientation(null);
    }

    /**
     * Example: centre (100, 70, 200) gives a box from (92, 56, 191) to (115, 83, 210).
     */
    private static BoundingBox box(final int cx, final int fy, final int cz) {
        // tall enough for supports below the floor and the roof above; clipped per block
        return new BoundingBox(
                cx + MIN_X,
                fy - 14,
                cz + MIN_Z,
                cx + MAX_X,
                fy + 13,
                cz + MAX_Z);
    }

    @Override
    protected void addAdditionalSaveData(final StructurePieceSerializationContext context, final CompoundTag tag) {
        // Keys must match the ones read in the tag constructor.
        tag.putInt("CX", this.centerX);
        tag.putInt("FY", this.floorY);
        tag.putInt("CZ", this.centerZ);
        tag.putLong("Seed", this.houseSeed);
    }

    /**
     * Runs once for each chunk the piece overlaps, with chunkBB as that chunk's box. Footprint
     * preparation must come first, because its air carving would wipe out any walls or crops
     * placed earlier.
     */
    @Override
    public void postProcess(
            final WorldGenLevel level,
            final StructureManager structureManager,
            final ChunkGenerator generator,
            final RandomSource random,
            final BoundingBox chunkBB,
            final ChunkPos chunkPos,
            final BlockPos referencePos) {
        // The cottage site spans X -6..6 and Z -7..5, matching the roof overhang. The field site
        // covers the fence ring at X 8..14, Z -4..4.
        this.prepareFootprint(level, chunkBB, -6, 6, -7, 5, Blocks.COBBLESTONE.defaultBlockState());
        this.prepareFootprint(level, chunkBB, 8, 14, -4, 4, Blocks.DIRT.defaultBlockState());
        this.buildCottage(level, chunkBB);
        this.buildFarm(level, chunkBB);
        this.buildPath(level, chunkBB);
        this.spawnLegend(level, chunkBB);
    }

    /**
     * For each column in the inclusive local rectangle, clears floorY + 1 to floorY + 12 and piers
     * below the floor; floorY itself is left for the later builders. Example: -6..6 by -7..5
     * visits 13 × 13 = 169 columns.
     */
    private void prepareFootprint(final WorldGenLevel level, final BoundingBox chunkBB,
            final int minLx, final int maxLx, final int minLz, final int maxLz,
            final BlockState foundation) {
        for (int lx = minLx; lx <= maxLx; lx++) {
            for (int lz = minLz; lz <= maxLz; lz++) {
                final int x = this.worldX(lx);
                final int z = this.worldZ(lz);
                // carve the rooms above the floor
                for (int y = this.floorY + 1; y <= this.floorY + 12; y++) {
                    this.set(level, chunkBB, x, y, z, Blocks.AIR.defaultBlockState());
                }
                // pier the floor down to solid ground with the site's foundation block
                this.supportToTerrain(level, chunkBB, x, z, foundation);
            }
        }
    }

    /**
     * Walks down from just under the floor and fills every block until one is non-air, holds no
     * fluid and has a sturdy top face. The search stops at MAX_SUPPORT_DEPTH below the floor or at
     * the world's minimum Y, whichever is higher. Example: floorY 70 with minimum Y -64 scans Y 69
     * down to 38.
     */
    private void supportToTerrain(final WorldGenLevel level, final BoundingBox chunkBB,
            final int x, final int z, final BlockState foundation) {
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(x, this.floorY - 1, z);
        final int minimumY = Math.max(level.getMinY(), this.floorY - MAX_SUPPORT_DEPTH);
        for (int y = this.floorY - 1; y >= minimumY; y--) {
            cursor.setY(y);
            final BlockState current = level.getBlockState(cursor);
            // stop at the first solid, dry block: that is where the house meets the ground
            if (!current.isAir()
                    && current.getFluidState().isEmpty()
                    && current.isFaceSturdy(level, cursor, Direction.UP)) {
                break;
            }
            // Only the top block of a cobblestone pier varies: columns where x + z is a multiple
            // of 4 become mossy, so x 3, z 5 (sum 8) does and x 3, z 6 (sum 9) does not. Dirt
            // piers stay plain.
            final BlockState support = foundation.is(Blocks.COBBLESTONE) && y == this.floorY - 1
                    ? (((x + z) & 3) == 0 ? Blocks.MOSSY_COBBLESTONE.defaultBlockState() : foundation)
                    : foundation;
            this.set(level, chunkBB, x, y, z, support);
        }
    }

    /**
     * Order matters where placements share a position. The chimney comes after the roof, so it
     * replaces the east-slope stair at local (4, floorY + 7, -4) where it passes through.
     */
    private void buildCottage(final WorldGenLevel level, final BoundingBox chunkBB) {
        final BlockState planks = Blocks.DARK_OAK_PLANKS.defaultBlockState();
        final BlockState logY = Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState()
                .setValue(BlockStateProperties.AXIS, Direction.Axis.Y);

        // plank floor
        for (int lx = -5; lx <= 5; lx++) {
            for (int lz = -6; lz <= 4; lz++) {
                this.set(level, chunkBB, this.worldX(lx), this.floorY, this.worldZ(lz), planks);
            }
        }

        // corner posts
        for (int lx : new int[] {-5, 5}) {
            for (int lz : new int[] {-6, 4}) {
                for (int y = this.floorY + 1; y <= this.floorY + 5; y++) {
                    this.set(level, chunkBB, this.worldX(lx), y, this.worldZ(lz), logY);
                }
            }
        }

        // walls: front (entrance) wall, back wall, and the two side walls
        for (int y = this.floorY + 1; y <= this.floorY + 4; y++) {
            for (int lx = -4; lx <= 4; lx++) {
                // Skips lx 0 only on the two lowest courses, leaving the two-high opening that the
                // door halves fill.
                if (lx != 0 || y > this.floorY + 2) { // doorway gap in the front wall
                    this.set(level, chunkBB, this.worldX(lx), y, this.worldZ(4), this.wallAt(lx, y));
                }
                this.set(level, chunkBB, this.worldX(lx), y, this.worldZ(-6), this.wallAt(lx, y));
            }
            for (int lz = -5; lz <= 3; lz++) {
                this.set(level, chunkBB, this.worldX(-5), y, this.worldZ(lz), this.sideWallAt(lz, y));
                this.set(level, chunkBB, this.worldX(5), y, this.worldZ(lz), this.sideWallAt(lz, y));
            }
        }

        // door
        final BlockState lowerDoor = Blocks.DARK_OAK_DOOR.defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH)
                .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER);
        // Same door state as the lower half, with only the half changed, so facing and hinge agree
        // between the two blocks.
        final BlockState upperDoor = lowerDoor.setValue(
                BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
        this.set(level, chunkBB, this.worldX(0), this.floorY + 1, this.worldZ(4), lowerDoor);
        this.set(level, chunkBB, this.worldX(0), this.floorY + 2, this.worldZ(4), upperDoor);

        // gabled roof: stairs stepping up west and east, capped by a spine of slabs
        for (int layer = 0; layer <= 5; layer++) {
            // Each layer moves both stair rows one block in and one block up: layer 0 sits at X ±6
            // on floorY + 5, and layer 5 at X ±1 on floorY + 10. That leaves X 0 for the slab
            // spine at floorY + 11, and Z -7..5 overhangs both end walls by one.
            final int y = this.floorY + 5 + layer;
            final int westX = -6 + layer;
            final int eastX = 6 - layer;
            for (int lz = -7; lz <= 5; lz++) {
                this.set(level, chunkBB, this.worldX(westX), y, this.worldZ(lz),
                        this.stair(Blocks.DARK_OAK_STAIRS, Direction.EAST));
                this.set(level, chunkBB, this.worldX(eastX), y, this.worldZ(lz),
                        this.stair(Blocks.DARK_OAK_STAIRS, Direction.WEST));
            }
        }
        for (int lz = -7; lz <= 5; lz++) {
            this.set(level, chunkBB, this.worldX(0), this.floorY + 11, this.worldZ(lz),
                    this.slab(Blocks.DARK_OAK_SLAB));
        }

        // gable end planks filling the triangles under the roof
        for (int layer = 0; layer <= 5; layer++) {
            // Half-width is min(4, 5 - layer), giving 4, 4, 3, 2, 1, 0, which keeps each gable row
            // inside the roof stairs of the same layer.
            for (int lx = -Math.min(4, 5 - layer); lx <= Math.min(4, 5 - layer); lx++) {
                this.set(level, chunkBB, this.worldX(lx), this.floorY + 5 + layer, this.worldZ(-6), planks);
                this.set(level, chunkBB, this.worldX(lx), this.floorY + 5 + layer, this.worldZ(4), planks);
            }
        }

        // hearth corner: stone brick chimney with mossy courses, topped by a campfire
        for (int y = this.floorY + 1; y <= this.floorY + 9; y++) {
            // The mossy courses follow absolute Y divisible by 3, so the pattern shifts with
            // floorY; floorY 70 gives mossy bricks at 72, 75 and 78.
            this.set(level, chunkBB, this.worldX(4), y, this.worldZ(-4),
                    (y % 3 == 0) ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState());
        }
        this.set(level, chunkBB, this.worldX(4), this.floorY + 10, this.worldZ(-4),
                Blocks.CAMPFIRE.defaultBlockState());

        // interior
        this.set(level, chunkBB, this.worldX(-3), this.floorY + 1, this.worldZ(-4),
                this.bed(Direction.NORTH, BedPart.HEAD));
        // The head is at Z -4 and the foot at Z -3, both facing north, so the head is the north
        // half. Both halves are placed separately and must agree.
        this.set(level, chunkBB, this.worldX(-3), this.floorY + 1, this.worldZ(-3),
                this.bed(Direction.NORTH, BedPart.FOOT));
        this.set(level, chunkBB, this.worldX(3), this.floorY + 1, this.worldZ(-4),
                Blocks.CRAFTING_TABLE.defaultBlockState());
        this.set(level, chunkBB, this.worldX(3), this.floorY + 1, this.worldZ(-2),
                Blocks.BARREL.defaultBlockState());
        this.set(level, chunkBB, this.worldX(-4), this.floorY + 1, this.worldZ(1),
                Blocks.BOOKSHELF.defaultBlockState());
        this.set(level, chunkBB, this.worldX(-4), this.floorY + 2, this.worldZ(1),
                Blocks.BOOKSHELF.defaultBlockState());
        this.set(level, chunkBB, this.worldX(2), this.floorY + 1, this.worldZ(1),
                Blocks.DARK_OAK_STAIRS.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
        // A slab under the roof at floorY + 5 holds the chain, and the hanging lantern sits below
        // it at floorY + 3.
        this.set(level, chunkBB, this.worldX(0), this.floorY + 5, this.worldZ(-1),
                this.slab(Blocks.DARK_OAK_SLAB));
        this.set(level, chunkBB, this.worldX(0), this.floorY + 4, this.worldZ(-1),
                Blocks.IRON_CHAIN.defaultBlockState());
        this.set(level, chunkBB, this.worldX(0), this.floorY + 3, this.worldZ(-1),
                Blocks.LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, true));
    }

    /**
     * Takes an absolute Y; glass appears only at lx ±3 on floorY + 2.
     */
    private BlockState wallAt(final int lx, final int y) {
        // a pair of glass windows breaks up the long front/back walls
        if (y == this.floorY + 2 && (lx == -3 || lx == 3)) {
            return Blocks.GLASS.defaultBlockState();
        }
        return Blocks.DARK_OAK_PLANKS.defaultBlockState();
    }

    private BlockState sideWallAt(final int lz, final int y) {
        // Side windows sit at lz -3 and 1 on the same course as the front and back windows.
        if (y == this.floorY + 2 && (lz == -3 || lz == 1)) {
            return Blocks.GLASS.defaultBlockState();
        }
        return Blocks.DARK_OAK_PLANKS.defaultBlockState();
    }

    /**
     * Walks the 7 × 9 field. Ring cells get fences that connect only along the ring, the centre
     * cell holds water under a slab, and every other cell gets farmland with a crop. Fence
     * example: at the corner (8, -4), north and west are false and south and east are true. At (8,
     * 0), north and south are true.
     */
    private void buildFarm(final WorldGenLevel level, final BoundingBox chunkBB) {
        for (int lx = 8; lx <= 14; lx++) {
            for (int lz = -4; lz <= 4; lz++) {
                final boolean edge = lx == 8 || lx == 14 || lz == -4 || lz == 4;
                if (edge) {
                    final boolean sideEdge = lx == 8 || lx == 14;
                    final boolean endEdge = lz == -4 || lz == 4;
                    final boolean north = sideEdge && lz > -4;
                    final boolean south = sideEdge && lz < 4;
                    final boolean east = endEdge && lx < 14;
                    final boolean west = endEdge && lx > 8;
                    this.set(level, chunkBB, this.worldX(lx), this.floorY + 1, this.worldZ(lz),
                            this.fence(north, east, south, west));
                } else if (lx == 11 && lz == 0) {
                    // No inner cell (X 9..13, Z -3..3) is more than two blocks from this water on
                    // either axis, which is within farmland's hydration reach. The top slab covers
                    // the hole.
                    this.set(level, chunkBB, this.worldX(lx), this.floorY, this.worldZ(lz),
                            Blocks.WATER.defaultBlockState());
                    this.set(level, chunkBB, this.worldX(lx), this.floorY + 1, this.worldZ(lz),
                            this.slab(Blocks.DARK_OAK_SLAB)
                                    .setValue(BlockStateProperties.SLAB_TYPE, SlabType.TOP));
                } else {
                    this.set(level, chunkBB, this.worldX(lx), this.floorY, this.worldZ(lz),
                            Blocks.FARMLAND.defaultBlockState());
                    // The int cast keeps the seed's low 32 bits. Carrots go where (lx + lz + seed)
                    // & 3 is 0, wheat elsewhere; with low bits 1, cell (9, -2) sums to 8 and gets
                    // carrots, while (9, -1) gets wheat.
                    final BlockState crop = ((lx + lz + (int) this.houseSeed) & 3) == 0
                            ? Blocks.CARROTS.defaultBlockState().setValue(BlockStateProperties.AGE_7, 5)
                            : Blocks.WHEAT.defaultBlockState().setValue(BlockStateProperties.AGE_7, 6);
                    this.set(level, chunkBB, this.worldX(lx), this.floorY + 1, this.worldZ(lz), crop);
                }
            }
        }

        // one gate and a composter on the fence line
        this.set(level, chunkBB, this.worldX(8), this.floorY + 1, this.worldZ(2),
                Blocks.DARK_OAK_FENCE_GATE.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
        // Both come after the loop on purpose: the gate replaces the fence at (8, 2), and the
        // composter replaces the crop on the inner cell (9, 3).
        this.set(level, chunkBB, this.worldX(9), this.floorY + 1, this.worldZ(3),
                Blocks.COMPOSTER.defaultBlockState());
    }

    /**
     * Works at floor level only: a three-wide strip runs south from the door row to Z 10, and a
     * link runs east along Z 2 to the gate column at X 8.
     */
    private void buildPath(final WorldGenLevel level, final BoundingBox chunkBB) {
        // path leading south (+Z) from the door
        for (int lz = 5; lz <= 10; lz++) {
            for (int lx = -1; lx <= 1; lx++) {
                // Bit 1 of lx + lz picks the block: sums 4 and 5 give dirt path, 6 and 7 gravel,
                // and so on. For example, (0, 5) with sum 5 is path and (1, 5) with sum 6 is
                // gravel.
                this.set(level, chunkBB, this.worldX(lx), this.floorY, this.worldZ(lz),
                        ((lx + lz) & 2) == 0 ? Blocks.DIRT_PATH.defaultBlockState() : Blocks.GRAVEL.defaultBlockState());
            }
        }
        // short link to the field gate
        for (int lx = 2; lx <= 8; lx++) {
            this.set(level, chunkBB, this.worldX(lx), this.floorY, this.worldZ(2),
                    Blocks.DIRT_PATH.defaultBlockState());
        }

        // a lantern on a post alongside the path
        this.set(level, chunkBB, this.worldX(-2), this.floorY + 1, this.worldZ(6),
                Blocks.LANTERN.defaultBlockState());
        // The wall block at floor level is the post the lantern above stands on.
        this.set(level, chunkBB, this.worldX(-2), this.floorY, this.worldZ(6),
                Blocks.COBBLESTONE_WALL.defaultBlockState());
    }

    /**
     * Only the call for the chunk whose box contains the spawn point creates the entity, so the
     * other chunks of the house add no resident.
     */
    private void spawnLegend(final WorldGenLevel level, final BoundingBox chunkBB) {
        // the resident spawns on the path just outside the door
        final BlockPos spawn = new BlockPos(this.worldX(0), this.floorY + 1, this.worldZ(7));
        if (!chunkBB.isInside(spawn)) {
            return;
        }
        final ServerLevel server = level.getLevel();
        final HeroOfLegendEntity hero = HeroEntities.HERO_OF_LEGEND.get()
                .create(server, EntitySpawnReason.STRUCTURE);
        if (hero == null) {
            return;
        }
        // Centred on the spawn block; yaw 180 faces north (-Z), toward the door three blocks away.
        hero.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 180.0F, 0.0F);
        final DifficultyInstance difficulty = server.getCurrentDifficultyAt(spawn);
        hero.finalizeSpawn(server, difficulty, EntitySpawnReason.STRUCTURE, null);
        // The home is the spawn block, not the house centre that legendHome() returns.
        hero.setLegendHome(spawn);
        // Keeps the resident from despawning when no player is near.
        hero.setPersistenceRequired();
        // A live ServerLevel reports whether the add succeeded, and only a success is recorded.
        // Any other WorldGenLevel takes the else branch, which records the hero without reading
        // the result.
        if (level instanceof ServerLevel liveLevel) {
            final boolean added = liveLevel.addFreshEntity(hero);
            if (!added) {
                HeroGenesis.LOGGER.warn("House of Legend at {} could not add its resident at {}",
                        this.legendHome(), spawn);
            } else {
                this.lastSpawnedResident = hero;
            }
        } else {
            level.addFreshEntity(hero);
            this.lastSpawnedResident = hero;
        }
    }

    /** The most recent resident spawned by this house. */
    public @Nullable HeroOfLegendEntity lastSpawnedResident() {
        return this.lastSpawnedResident;
    }

    /**
     * Centre at floor height; in this file it appears only in the warning log.
     */
    private BlockPos legendHome() {
        return new BlockPos(this.centerX, this.floorY, this.centerZ);
    }

    /**
     * Bottom-half stairs. The roof passes EAST for the west slope and WEST for the east slope, so
     * each row rises toward the ridge.
     */
    private BlockState stair(final Block block, final Direction facing) {
        return block.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.HALF, Half.BOTTOM);
    }

    /**
     * Bottom slab; callers that need a top slab override SLAB_TYPE, as the water cover in
     * buildFarm does.
     */
    private BlockState slab(final Block block) {
        return block.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM);
    }

    private BlockState bed(final Direction facing, final BedPart part) {
        return Blocks.BED.blue()
                .defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.BED_PART, part);
    }

    /**
     * Connections are set explicitly from buildFarm's ring rules rather than derived from
     * neighbours.
     */
    private BlockState fence(final boolean north, final boolean east, final boolean south, final boolean west) {
        return Blocks.DARK_OAK_FENCE.defaultBlockState()
                .setValue(BlockStateProperties.NORTH, north)
                .setValue(BlockStateProperties.EAST, east)
                .setValue(BlockStateProperties.SOUTH, south)
                .setValue(BlockStateProperties.WEST, west);
    }

    /**
     * Sole write path for the piece: positions outside chunkBB are skipped, so each chunk's pass
     * writes only its part. Flag 2 is Block.UPDATE_CLIENTS.
     */
    private void set(
            final WorldGenLevel level,
            final BoundingBox chunkBB,
            final int x,
            final int y,
            final int z,
            final BlockState state) {
        final BlockPos pos = new BlockPos(x, y, z);
        if (chunkBB.isInside(pos)) {
            level.setBlock(pos, state, 2);
        }
    }

    /**
     * No rotation is applied, so local +X is world east and local +Z is world south.
     */
    private int worldX(final int localX) {
        return this.centerX + localX;
    }

    private int worldZ(final int localZ) {
        return this.centerZ + localZ;
    }
}
