/*
 * Generates a walled shrine compound as one structure piece, with all block placements keyed to a
 * center column and three stored heights: front, courtyard and hall. Each build step converts
 * local offsets to world coordinates. It then judges the ground under every column from a 3x3 grid
 * of stored terrain heights plus a downward block scan. Where the ground is solid it fills
 * foundation down to it; over water or a drop it raises a deck on piers. postProcess runs the
 * steps in a fixed order for each chunk the piece touches, and every write is clipped to that
 * chunk's box; because every random choice is reseeded from the stored shrine seed and the block
 * position, neighbouring chunks agree on each choice. The saved tag holds the center, the three
 * heights, the nine samples and the seed, and the relic variant is recomputed from the seed on
 * load.
 */
package com.alvevo.herogenesis.structure;

import com.alvevo.herogenesis.block.HeroBlocks;
import com.alvevo.herogenesis.block.HeroMonumentBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * A dark-timber ancient-shrine complex: a gatehouse at the front, a sloping
 * approach path through a courtyard with lanterns and guardian statues, and a
 * main hall flanked by an archive wing and a relic wing, all enclosed by a
 * boundary fence. Foundations run down to the sampled terrain profile under
 * every raised structure, and timber decks bridge water.
 */
public final class AncientShrinePiece extends StructurePiece {

    /**
     * HALF sets the half width of the layout: local x and z offsets run roughly ±HALF, and boxOf
     * pads the box three blocks beyond it on each side.
     */
    public static final int HALF = 32;
    /**
     * Works out to -23, the local z at which buildInnerSanctuary puts the hero monument; that
     * method writes the literal -23 rather than this constant.
     */
    public static final int MONUMENT_DZ = -HALF + 9;

    /**
     * MIN_Z (-32) is the rear boundary fence row and the origin of the water-deck crossbeam
     * spacing; MAX_Z (30) is the front row where the approach path starts.
     */
    private static final int MIN_Z = -HALF;
    private static final int MAX_Z = HALF - 2;

    /** Number of relic block variants (gold / emerald / diamond) chosen from the seed. */
    private static final int VARIANTS = 3;
    /**
     * Caps every downward fill: foundation columns, piers and the ground scan all stop at most 28
     * blocks below their top, and the box reaches 30 below the lowest height to contain them.
     */
    private static final int FOUNDATION_DEPTH = 28;
    /**
     * Only pads the top of the bounding box (highest height + 31); the value equals the clearance
     * prepareFoundation gives the main hall.
     */
    private static final int CLEAR_HEIGHT = 27;

    /**
     * Both loot table ids live in the herogenesis namespace; the offering table fills the relic
     * wing chest and the archive table fills the archive wing chest.
     */
    private static final ResourceKey<LootTable> LOOT_OFFERING =
            lootKey("chests/ancient_shrine_offering");
    private static final ResourceKey<LootTable> LOOT_ARCHIVE =
            lootKey("chests/ancient_shrine_archive");

    /**
     * FOUNDATION is the common filler, and foundationBlock mixes in the mossy and cracked
     * variants; the two stripped logs keep their default vertical axis until beamX, beamZ or log
     * rotate them.
     */
    private static final BlockState FOUNDATION = Blocks.TUFF_BRICKS.defaultBlockState();
    private static final BlockState FOUNDATION_MOSSY = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
    private static final BlockState FOUNDATION_CRACKED = Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    private static final BlockState FLOOR = Blocks.SPRUCE_PLANKS.defaultBlockState();
    private static final BlockState DARK_BEAM = Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState();
    private static final BlockState RED_BEAM = Blocks.STRIPPED_MANGROVE_LOG.defaultBlockState();
    private static final BlockState PLASTER = Blocks.CALCITE.defaultBlockState();
    private static final BlockState ROOF = Blocks.DEEPSLATE_TILES.defaultBlockState();

    /**
     * The world column that local offset (0, 0) maps to through xWorld and zWorld.
     */
    private int centerX;
    private int centerZ;
    /**
     * frontY is the gate foundation and path height at the front row, courtY is the path height at
     * local z 8, and hallY is the top of the hall foundation; pathY interpolates between the
     * three.
     */
    private int frontY;
    private int courtY;
    private int hallY;
    /**
     * Nine terrain heights read as a 3 by 3 grid indexed x * 3 + z; only naturalSurface consumes
     * them.
     */
    private final int[] terrainSamples = new int[9];
    /**
     * Seeds every rngAt call and picks the relic variant.
     */
    private long shrineSeed;
    private int variant;

    /**
     * Builds a fresh piece from placement data; the box spans from the lowest to the highest of
     * the three heights, extended down by the foundation depth and up by the roof clearance.
     */
    public AncientShrinePiece(RandomSource random, int cx, int cz, int frontY, int courtY,
                              int hallY, int[] terrainSamples) {
        super(HeroStructurePieces.ANCIENT_SHRINE.get(), 0,
                boxOf(cx, cz, Math.min(frontY, Math.min(courtY, hallY)),
                        Math.max(frontY, Math.max(courtY, hallY))));
        this.centerX = cx;
        this.centerZ = cz;
        this.frontY = frontY;
        this.courtY = courtY;
        this.hallY = hallY;
        // Copies at most nine samples, so a shorter array leaves the remaining slots at 0 and
        // extra entries are ignored.
        System.arraycopy(terrainSamples, 0, this.terrainSamples, 0,
                Math.min(terrainSamples.length, this.terrainSamples.length));
        // Every later random choice in the layout derives from this single draw.
        this.shrineSeed = random.nextLong();
        this.variant = Math.floorMod(shrineSeed, VARIANTS);
        // With a null orientation, StructurePiece takes the x, y and z passed to placeBlock and
        // createChest as world coordinates with no rotation or mirroring. That is why every call
        // here goes through xWorld and zWorld.
        setOrientation(null);
    }

    /**
     * Restores a saved piece; the superclass reads the bounding box from the tag, so boxOf is not
     * used here.
     */
    public AncientShrinePiece(CompoundTag tag) {
        super(HeroStructurePieces.ANCIENT_SHRINE.get(), tag);
        this.centerX = tag.getIntOr("CX", 0);
        this.centerZ = tag.getIntOr("CZ", 0);
        // When FrontY, CourtY, HallY or a TerrainN key is missing, the CY value fills in, or 64 if
        // CY is absent too. So a tag carrying only CY = 70 rebuilds a flat layout with all three
        // heights and all nine samples at 70.
        int legacyY = tag.getIntOr("CY", 64);
        this.frontY = tag.getIntOr("FrontY", legacyY);
        this.courtY = tag.getIntOr("CourtY", legacyY);
        this.hallY = tag.getIntOr("HallY", legacyY);
        for (int i = 0; i < terrainSamples.length; i++) {
            terrainSamples[i] = tag.getIntOr("Terrain" + i, legacyY);
        }
        // The variant is not stored; it is recomputed from Seed exactly as in the other
        // constructor, so a reloaded piece picks the same relic block, and a missing Seed gives 0
        // and variant 0.
        this.shrineSeed = tag.getLongOr("Seed", 0L);
        this.variant = Math.floorMod(shrineSeed, VARIANTS);
        setOrientation(null);
    }

    /**
     * Example with cx 100, cz 200 and heights 64..70: x 65..135, y 34..101, z 165..233. The z
     * range is asymmetric because the front edge uses MAX_Z rather than HALF.
     */
    private static BoundingBox boxOf(int cx, int cz, int lowY, int highY) {
        return new BoundingBox(cx - HALF - 3, lowY - FOUNDATION_DEPTH - 2,
                cz - HALF - 3, cx + HALF + 3, highY + CLEAR_HEIGHT + 4, cz + MAX_Z + 3);
    }

    /**
     * Writes everything the tag constructor reads except CY and the variant; the superclass stores
     * the box itself.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context,
                                         CompoundTag tag) {
        tag.putInt("CX", centerX);
        tag.putInt("CZ", centerZ);
        tag.putInt("FrontY", frontY);
        tag.putInt("CourtY", courtY);
        tag.putInt("HallY", hallY);
        for (int i = 0; i < terrainSamples.length; i++) {
            tag.putInt("Terrain" + i, terrainSamples[i]);
        }
        tag.putLong("Seed", shrineSeed);
    }

    /**
     * Order matters here. Foundation clearing writes air from each pad top upward, so anything
     * earlier steps left above a pad is removed, which is why all buildings come after the four
     * pads. The path and forest edge run first so the pads and buildings can overwrite them where
     * they share columns.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager sm,
                            ChunkGenerator generator, RandomSource random,
                            BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos) {
        buildApproach(level, chunkBB);
        buildForestEdge(level, chunkBB);
        // Gate pad (x -14..14, z 17..26) at frontY with 12 blocks cleared, hall pad (x -18..18, z
        // -31..-4) at hallY with 27 cleared, then the two wing pads at hallY with 15 cleared. The
        // gate pad re-covers approach rows 17..26.
        prepareFoundation(level, chunkBB, -14, 14, 17, 26, frontY, 12);
        prepareFoundation(level, chunkBB, -18, 18, -31, -4, hallY, 27);
        prepareFoundation(level, chunkBB, -29, -18, -23, -6, hallY, 15);
        prepareFoundation(level, chunkBB, 18, 29, -20, -5, hallY, 15);

        // Buildings go in front to back, and a later step replaces an earlier one wherever both
        // write the same block; for example, the hall steps at rows -3..-5 replace approach and
        // floor blocks.
        buildGatehouse(level, chunkBB);
        buildCourtyard(level, chunkBB);
        buildMysticWards(level, chunkBB);
        buildMainHall(level, chunkBB);
        buildArchiveWing(level, chunkBB);
        buildRelicWing(level, chunkBB);
        buildConnectedBoundary(level, chunkBB);
    }

    // ----------------------------------------------------------------
    // Geometry sampling and structural foundations
    // ----------------------------------------------------------------

    /**
     * Lays the path from the gate to the hall steps, bridging water on timber
     * decks and adding stairs wherever the path rises toward the hall.
     */
    private void buildApproach(WorldGenLevel level, BoundingBox bb) {
        // Walks from the front row (MAX_Z) back to row -5, where the hall steps begin; each row is
        // seven columns wide, x -3..3.
        for (int lz = MAX_Z; lz >= -5; lz--) {
            int y = pathY(lz);
            for (int lx = -3; lx <= 3; lx++) {
                int wx = xWorld(lx);
                int wz = zWorld(lz);
                // naturalY comes from the terrain grid, so the clearance reaches two above the
                // interpolated surface where the path cuts into a slope; otherwise four air blocks
                // stand over the path. Example: path 66 and natural 70 clear 67..72.
                int naturalY = naturalSurface(level, wx, wz, y);
                ColumnProfile ground = inspectColumn(level, bb, wx, wz, y);
                clearColumn(level, bb, wx, wz, y + 1, Math.max(y + 4, naturalY + 2));

                // Water above the found ground, or ground more than two blocks down, gets a timber
                // deck instead of a stone column. The outer columns x ±3 get nothing in that case,
                // because buildWaterWalkwayColumn returns early for them.
                if (ground.needsPlatform(y)) {
                    buildWaterWalkwayColumn(level, bb, lx, lz, y, ground);
                } else {
                    // On solid ground the five centre columns get the mixed path stone and the two
                    // outer columns gravel or coarse dirt, each standing on foundation fill down
                    // to the ground.
                    supportToTerrain(level, bb, wx, wz, y,
                            Math.abs(lx) <= 2 ? pathBlock(wx, wz)
                                    : edgePathBlock(wx, wz), ground);
                }
            }

            // Looks one row ahead toward the hall; when that row is higher, a tuff stair goes on
            // top of this row across x -2..2. Example: this row at 66 and the next at 67 put the
            // stair at 67, level with the next row.
            if (lz > -5 && pathY(lz - 1) > y) {
                for (int lx = -2; lx <= 2; lx++) {
                    set(level, bb, xWorld(lx), y + 1, zWorld(lz),
                            stair(Blocks.TUFF_BRICK_STAIRS, Direction.SOUTH, false));
                }
            }
        }
    }

    /**
     * Piecewise linear height: rows 30..8 blend frontY to courtY over 22 rows, and rows 8..-5
     * blend courtY to hallY over 13 rows, both rounded half up. Example: frontY 64 and courtY 68
     * give row 19 a t of 0.5 and height 66. With courtY 68 and hallY 74, row 2 gets 68 + 6 * 6/13
     * = 70.77, so 71.
     */
    private int pathY(int lz) {
        if (lz >= 8) {
            double t = (MAX_Z - lz) / 22.0;
            return Mth.floor(Mth.lerp(t, frontY, courtY) + 0.5);
        }
        double t = (8.0 - lz) / 13.0;
        return Mth.floor(Mth.lerp(t, courtY, hallY) + 0.5);
    }

    /**
     * Each position draws from its own seeded generator, so a given block always gets the same
     * stone: one chance in eight each of mossy cobblestone, polished andesite or gravel, and five
     * in eight of smooth stone.
     */
    private BlockState pathBlock(int wx, int wz) {
        RandomSource r = rngAt(wx, wz);
        return switch (r.nextInt(8)) {
            case 0 -> Blocks.MOSSY_COBBLESTONE.defaultBlockState();
            case 1 -> Blocks.POLISHED_ANDESITE.defaultBlockState();
            case 2 -> Blocks.GRAVEL.defaultBlockState();
            default -> Blocks.SMOOTH_STONE.defaultBlockState();
        };
    }

    /**
     * The same per-position draw as pathBlock, split evenly between gravel and coarse dirt.
     */
    private BlockState edgePathBlock(int wx, int wz) {
        return rngAt(wx, wz).nextBoolean()
                ? Blocks.GRAVEL.defaultBlockState()
                : Blocks.COARSE_DIRT.defaultBlockState();
    }

    /**
     * Builds one column of the water deck; the caller has already cleared the air above it.
     */
    private void buildWaterWalkwayColumn(WorldGenLevel level, BoundingBox bb, int lx, int lz,
                                         int y, ColumnProfile ground) {
        if (Math.abs(lx) > 2) return;
        int wx = xWorld(lx);
        int wz = zWorld(lz);
        // The deck's edge columns at x ±2 are polished tuff and the inner ones spruce floor.
        BlockState deck = Math.abs(lx) == 2
                ? Blocks.POLISHED_TUFF.defaultBlockState()
                : FLOOR;
        set(level, bb, wx, y, wz, deck);

        // Rows where lz - MIN_Z is a multiple of four (28, 24, ... 0, -4) carry a log along x
        // under the whole deck width. On other rows only the two edge columns get a log, laid
        // along z.
        boolean crossBeam = Math.floorMod(lz - MIN_Z, 4) == 0;
        if (crossBeam || Math.abs(lx) == 2) {
            set(level, bb, wx, y - 1, wz, log(Blocks.STRIPPED_DARK_OAK_LOG,
                    crossBeam ? Direction.Axis.X : Direction.Axis.Z));
        }
        // Piers go only under the edge columns of crossbeam rows; they start two below the deck
        // and run down to one above the found ground, 29 blocks at most.
        if (crossBeam && Math.abs(lx) == 2) {
            supportPier(level, bb, wx, wz, y - 2, ground, DARK_BEAM);
        }
    }

    private void buildForestEdge(WorldGenLevel level, BoundingBox bb) {
        // Scatter moss or podzol patches with low plants along both sides of the path.
        for (int lz = 0; lz <= 27; lz += 3) {
            // Rows 0, 3, ... 27 give ten rows, each with one patch on each side.
            for (int side : new int[]{-13, 13}) {
                // The jitter is -2..+2 around x ±13, drawn from the generator at the unjittered
                // spot, so patches land at x 11..15 or -15..-11.
                int lx = side + rngAt(xWorld(side), zWorld(lz)).nextInt(5) - 2;
                int wx = xWorld(lx);
                int wz = zWorld(lz);
                // The height comes from the terrain grid alone, not a block scan, clamped around
                // that row's path height.
                int y = naturalSurface(level, wx, wz, pathY(lz));
                ColumnProfile profile = inspectColumn(level, bb, wx, wz, y);
                // Columns over water, or with ground more than two below the predicted surface,
                // are skipped so the patch is never left hanging above the real ground.
                if (profile.needsPlatform(y)) continue;
                // One chance in four of a moss block, otherwise podzol.
                BlockState surface = rngAt(wx, wz).nextInt(4) == 0
                        ? Blocks.MOSS_BLOCK.defaultBlockState()
                        : Blocks.PODZOL.defaultBlockState();
                set(level, bb, wx, y, wz, surface);
                // The plant draw is keyed nine blocks east of the patch, so it uses a different
                // seed from the surface draw at the same position.
                if (rngAt(wx + 9, wz).nextBoolean()) {
                    set(level, bb, wx, y + 1, wz, Blocks.FERN.defaultBlockState());
                } else {
                    set(level, bb, wx, y + 1, wz, Blocks.FLOWERING_AZALEA.defaultBlockState());
                }
            }
        }
    }

    /**
     * Prepares a rectangular pad with its top at topY. Each column is cleared upward, then either
     * filled solid down to the ground or, over water or a drop, capped with two foundation blocks
     * on sparse piers.
     */
    private void prepareFoundation(WorldGenLevel level, BoundingBox bb,
                                   int x0, int x1, int z0, int z1, int topY,
                                   int clearHeight) {
        for (int lx = x0; lx <= x1; lx++) {
            for (int lz = z0; lz <= z1; lz++) {
                int wx = xWorld(lx);
                int wz = zWorld(lz);
                int naturalY = naturalSurface(level, wx, wz, topY);
                ColumnProfile profile = inspectColumn(level, bb, wx, wz, topY);

                // Clearance is at least clearHeight blocks, and reaches two above the interpolated
                // surface when terrain rises higher. Example: topY 70, clearHeight 12 and natural
                // 85 clear 71..87.
                clearColumn(level, bb, wx, wz, topY + 1,
                        Math.max(topY + clearHeight, naturalY + 2));

                // In the platform case only the top two layers are laid, and only columns chosen
                // by isFoundationPier reach down to the ground.
                if (profile.needsPlatform(topY)) {
                    set(level, bb, wx, topY, wz, foundationBlock(wx, topY, wz));
                    set(level, bb, wx, topY - 1, wz,
                            foundationBlock(wx, topY - 1, wz));
                    if (isFoundationPier(lx, lz, x0, x1, z0, z1)) {
                        supportPier(level, bb, wx, wz, topY - 2, profile, FOUNDATION);
                    }
                } else {
                    // The solid case reaches one below the lower of ground and top, but never more
                    // than 28 blocks. Example with topY 70: ground 69 fills 70 down to 68, ground
                    // 75 fills 70 and 69, and ground below 68 would have taken the platform
                    // branch.
                    int bottomY = Math.max(topY - FOUNDATION_DEPTH,
                            Math.min(profile.groundY(), topY) - 1);
                    for (int wy = topY; wy >= bottomY; wy--) {
                        set(level, bb, wx, wy, wz, foundationBlock(wx, wy, wz));
                    }
                }
            }
        }
    }

    /**
     * Convenience form that scans the column itself before filling.
     */
    private void supportToTerrain(WorldGenLevel level, BoundingBox bb, int wx, int wz,
                                  int topY, BlockState top) {
        supportToTerrain(level, bb, wx, wz, topY, top, inspectColumn(level, bb, wx, wz, topY));
    }

    private void supportToTerrain(WorldGenLevel level, BoundingBox bb, int wx, int wz,
                                  int topY, BlockState top, ColumnProfile ground) {
        // Fills from one below topY down to one above the found ground, always at least one block
        // and never more than 28; the top block is set last. Example: topY 70 and ground 68 give a
        // bottom of 69, so one fill block with the top at 70.
        int bottomY = Math.max(topY - FOUNDATION_DEPTH, Math.min(ground.groundY() + 1, topY - 1));
        for (int wy = topY - 1; wy >= bottomY; wy--) {
            set(level, bb, wx, wy, wz, foundationBlock(wx, wy, wz));
        }
        set(level, bb, wx, topY, wz, top);
    }

    /**
     * Bilinear interpolation over the 3x3 terrain samples taken at placement,
     * clamped to a range around the expected height.
     */
    private int naturalSurface(WorldGenLevel level, int wx, int wz, int expectedY) {
        // Local x is mapped so that -24, 0 and +24 land on grid columns 0, 1 and 2, clamped at the
        // ends. ax is held at 1 so bx never exceeds 2; the far edge comes out as ax 1 with tx 1.
        // Example: local x 12 gives gridX 1.5, ax 1 and tx 0.5.
        double gridX = Mth.clamp((wx - centerX + 24.0) / 24.0, 0.0, 2.0);
        int ax = Math.min(1, Mth.floor(gridX));
        int bx = ax + 1;
        double tx = gridX - ax;

        // Along z the grid is uneven: behind the center (local z <= 0), rows 0 and 1 span -25..0;
        // in front, rows 1 and 2 span 0..24. Example: local z -10 gives tz 0.6 between rows 0 and
        // 1.
        int lz = wz - centerZ;
        int az;
        int bz;
        double tz;
        if (lz <= 0) {
            az = 0;
            bz = 1;
            tz = Mth.clamp((lz + 25.0) / 25.0, 0.0, 1.0);
        } else {
            az = 1;
            bz = 2;
            tz = Mth.clamp(lz / 24.0, 0.0, 1.0);
        }

        // Blends along z at grid columns ax and bx, then along x between those two results.
        double upper = Mth.lerp(tz, terrainSamples[ax * 3 + az],
                terrainSamples[ax * 3 + bz]);
        double lower = Mth.lerp(tz, terrainSamples[bx * 3 + az],
                terrainSamples[bx * 3 + bz]);
        // The result is rounded half up, then held between 28 below and 10 above the caller's
        // expected height, so foundations and fences built from it stay within FOUNDATION_DEPTH of
        // that level.
        int naturalY = Mth.floor(Mth.lerp(tx, upper, lower) + 0.5);
        return Mth.clamp(naturalY, expectedY - FOUNDATION_DEPTH, expectedY + 10);
    }

    /**
     * Combines the terrain prediction with the real blocks: it finds the highest block with a
     * sturdy top and the highest fluid block seen above it.
     */
    private ColumnProfile inspectColumn(WorldGenLevel level, BoundingBox bb, int wx, int wz,
                                        int expectedY) {
        int predictedY = naturalSurface(level, wx, wz, expectedY);
        BlockPos test = new BlockPos(wx, expectedY, wz);
        // Columns outside the current chunk box are not scanned; the profile falls back to the
        // prediction, capped at one below the expected height, with no water.
        if (!bb.isInside(test)) {
            return new ColumnProfile(Math.min(expectedY - 1, predictedY), Integer.MIN_VALUE);
        }

        // Scanning starts at the higher of the expected and predicted heights, kept below the
        // world top, and stops 28 below the expected height or at the world bottom.
        int startY = Math.min(level.getMaxY() - 1, Math.max(expectedY, predictedY));
        int stopY = Math.max(level.getMinY(), expectedY - FOUNDATION_DEPTH);
        int waterY = Integer.MIN_VALUE;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(wx, startY, wz);
        for (int y = startY; y >= stopY; y--) {
            pos.setY(y);
            BlockState state = level.getBlockState(pos);
            // The fluid test comes first, so a waterlogged block counts as water even if it is
            // solid. Only the highest such block is recorded, and the scan keeps going down.
            if (!state.getFluidState().isEmpty()) {
                if (waterY == Integer.MIN_VALUE) waterY = y;
                continue;
            }
            // Air and blocks without a sturdy top face, such as plants, are passed over so they
            // are never taken as ground.
            if (state.isAir() || !state.isFaceSturdy(level, pos, Direction.UP)) {
                continue;
            }
            return new ColumnProfile(y, waterY);
        }
        // When no ground is found in range, it is reported at the scan's lower limit, which the
        // callers' floor heights normally treat as a drop needing a platform.
        return new ColumnProfile(stopY, waterY);
    }

    /**
     * groundY is the first sturdy solid block from the top; waterSurfaceY is the highest fluid
     * block above it, or Integer.MIN_VALUE when there is none.
     */
    private record ColumnProfile(int groundY, int waterSurfaceY) {
        private boolean needsPlatform(int floorY) {
            // Example with floor 70: ground 67 needs a platform because it is more than two below,
            // but ground 68 does not. Water found above the ground always needs one, and MIN_VALUE
            // never triggers this branch.
            return waterSurfaceY > groundY || groundY < floorY - 2;
        }
    }

    /**
     * Picks pier columns for a platform pad: every corner, every fifth column along each edge
     * counted from the low corner, and every sixth column on an inner grid. On the hall pad (x
     * -18..18, z -31..-4), x -18 at z -26 is an edge pier since -26 + 31 = 5, and x -12 at z -25
     * is an inner pier.
     */
    private boolean isFoundationPier(int lx, int lz, int x0, int x1, int z0, int z1) {
        boolean xEdge = lx == x0 || lx == x1;
        boolean zEdge = lz == z0 || lz == z1;
        if (xEdge && zEdge) return true;
        if (xEdge && Math.floorMod(lz - z0, 5) == 0) return true;
        if (zEdge && Math.floorMod(lx - x0, 5) == 0) return true;
        return Math.floorMod(lx - x0, 6) == 0 && Math.floorMod(lz - z0, 6) == 0;
    }

    /**
     * Stacks the given block from topY down to one above the ground, 29 blocks at most.
     */
    private void supportPier(WorldGenLevel level, BoundingBox bb, int wx, int wz,
                             int topY, ColumnProfile ground, BlockState beam) {
        int bottomY = Math.max(topY - FOUNDATION_DEPTH, ground.groundY() + 1);
        for (int wy = topY; wy >= bottomY; wy--) {
            set(level, bb, wx, wy, wz, beam);
        }
    }

    // ----------------------------------------------------------------
    // Sacred architecture
    // ----------------------------------------------------------------

    private void buildGatehouse(WorldGenLevel level, BoundingBox bb) {
        // The deck sits one above the gate foundation top at frontY.
        int deckY = frontY + 1;
        for (int lx = -12; lx <= 12; lx++) {
            for (int lz = 18; lz <= 25; lz++) {
                set(level, bb, xWorld(lx), deckY, zWorld(lz), FLOOR);
            }
        }

        // Eight posts at x -10, -5, 5 and 10 on rows 19 and 24, seven tall from deckY+1; the inner
        // pair at ±5 uses the red log and frames the passage.
        for (int lx : new int[]{-10, -5, 5, 10}) {
            for (int lz : new int[]{19, 24}) {
                pillar(level, bb, xWorld(lx), deckY + 1, zWorld(lz), 7,
                        Math.abs(lx) == 5 ? RED_BEAM : DARK_BEAM);
            }
        }
        // The tie beams at deckY+6 pass through the posts and replace those post blocks with
        // horizontal logs.
        beamX(level, bb, -11, 11, deckY + 6, 19, RED_BEAM);
        beamX(level, bb, -11, 11, deckY + 6, 24, RED_BEAM);
        beamZ(level, bb, -10, deckY + 6, 19, 24, DARK_BEAM);
        beamZ(level, bb, 10, deckY + 6, 19, 24, DARK_BEAM);

        // Side walls of plaster topped with dark oak fence, leaving the central passage open.
        for (int lz : new int[]{20, 23}) {
            for (int lx = -10; lx <= 10; lx++) {
                // Skips the open passage (|x| <= 4) and the post columns, so these walls fill only
                // x 6..9 and -9..-6.
                if (Math.abs(lx) <= 4 || lx == -5 || lx == 5 || lx == -10 || lx == 10) {
                    continue;
                }
                set(level, bb, xWorld(lx), deckY + 1, zWorld(lz), PLASTER);
                set(level, bb, xWorld(lx), deckY + 2, zWorld(lz), PLASTER);
                set(level, bb, xWorld(lx), deckY + 3, zWorld(lz),
                        fence(Blocks.DARK_OAK_FENCE, true, true, true, true));
                set(level, bb, xWorld(lx), deckY + 4, zWorld(lz),
                        fence(Blocks.DARK_OAK_FENCE, true, true, true, true));
            }
        }
        // The end walls at x ±10 run between the two wall rows, with their fences joined
        // north-south instead of east-west.
        for (int lx : new int[]{-10, 10}) {
            for (int lz = 20; lz <= 23; lz++) {
                set(level, bb, xWorld(lx), deckY + 1, zWorld(lz), PLASTER);
                set(level, bb, xWorld(lx), deckY + 2, zWorld(lz), PLASTER);
                set(level, bb, xWorld(lx), deckY + 3, zWorld(lz),
                        fence(Blocks.DARK_OAK_FENCE, true, false, true, false));
                set(level, bb, xWorld(lx), deckY + 4, zWorld(lz),
                        fence(Blocks.DARK_OAK_FENCE, true, false, true, false));
            }
        }

        set(level, bb, xWorld(-8), deckY + 1, zWorld(21), Blocks.BARREL.defaultBlockState());
        set(level, bb, xWorld(8), deckY + 1, zWorld(21), Blocks.BARREL.defaultBlockState());
        // Polished tuff strips on rows 19 and 24 mark both ends of the passage across x -3..3.
        for (int lx = -3; lx <= 3; lx++) {
            set(level, bb, xWorld(lx), deckY, zWorld(19),
                    Blocks.POLISHED_TUFF.defaultBlockState());
            set(level, bb, xWorld(lx), deckY, zWorld(24),
                    Blocks.POLISHED_TUFF.defaultBlockState());
        }
        for (int lx : new int[]{-4, 4}) {
            hangLantern(level, bb, xWorld(lx), deckY + 5, zWorld(21), false);
        }
        // The roof overhangs the deck by one in x and two in z. With z 16..27 and maxHeight 6, the
        // rings stop after inset 5 and the ridge runs along x at row 21, three above the eave.
        buildHipRoof(level, bb, -13, 13, 16, 27, deckY + 7, 6);
        // A red lintel at deckY+5 on front row 18, with a chiseled blackstone block under its
        // middle.
        beamX(level, bb, -7, 7, deckY + 5, 18, RED_BEAM);
        set(level, bb, centerX, deckY + 4, zWorld(18),
                Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState());
    }

    /**
     * Courtyard features take their heights from pathY, so each sits level with the path beside
     * it.
     */
    private void buildCourtyard(WorldGenLevel level, BoundingBox bb) {
        // Stone lantern pairs at x ±8 on rows 14, 7 and 0.
        for (int lz : new int[]{14, 7, 0}) {
            int y = pathY(lz);
            buildStoneLantern(level, bb, -8, lz, y);
            buildStoneLantern(level, bb, 8, lz, y);
        }
        // Guardian statues flank the path at row -2, turned east on the west side and west on the
        // east side.
        buildKomainu(level, bb, -6, -2, pathY(-2), Direction.EAST);
        buildKomainu(level, bb, 6, -2, pathY(-2), Direction.WEST);
        buildPurificationPavilion(level, bb);

        // Light inlays in the path's outer columns x ±3: each replaces the path surface with a sea
        // lantern and sets stained glass over it, purple on the west side and cyan on the east.
        for (int lz : new int[]{11, 4}) {
            int y = pathY(lz);
            for (int lx : new int[]{-3, 3}) {
                ColumnProfile profile = inspectColumn(level, bb, xWorld(lx), zWorld(lz), y);
                // Columns that took the water-deck branch are left alone; buildApproach placed
                // nothing at x ±3 there.
                if (profile.needsPlatform(y)) continue;
                set(level, bb, xWorld(lx), y, zWorld(lz),
                        Blocks.SEA_LANTERN.defaultBlockState());
                set(level, bb, xWorld(lx), y + 1, zWorld(lz),
                        (lx < 0 ? Blocks.STAINED_GLASS.purple() : Blocks.STAINED_GLASS.cyan())
                                .defaultBlockState());
            }
        }
    }

    /**
     * Six ward pedestals in mirrored pairs near the boundary, each on its own 3x3 pad with five
     * blocks cleared above it.
     */
    private void buildMysticWards(WorldGenLevel level, BoundingBox bb) {
        int[][] wards = {{-22, 14}, {22, 14}, {-23, 1}, {23, 1}, {-25, -26}, {25, -26}};
        for (int i = 0; i < wards.length; i++) {
            int lx = wards[i][0];
            int lz = wards[i][1];
            // The nested condition comes to hallY for the rear pair at row -26 and to pathY for
            // the rest. naturalSurface then moves the pad to the interpolated ground, between 28
            // below and 10 above that value.
            int expectedY = lz > 10 ? pathY(lz) : lz < -4 ? hallY : pathY(lz);
            int y = naturalSurface(level, xWorld(lx), zWorld(lz), expectedY);
            prepareFoundation(level, bb, lx - 1, lx + 1, lz - 1, lz + 1, y, 5);
            // The west and east glass arms swap colours by index parity, which puts violet on the
            // outer arm of both wards in every mirrored pair. The north arm is always cyan and the
            // south arm always violet.
            BlockState violet = Blocks.STAINED_GLASS.purple().defaultBlockState();
            BlockState cyan = Blocks.STAINED_GLASS.cyan().defaultBlockState();
            set(level, bb, xWorld(lx - 1), y, zWorld(lz), i % 2 == 0 ? violet : cyan);
            set(level, bb, xWorld(lx + 1), y, zWorld(lz), i % 2 == 0 ? cyan : violet);
            set(level, bb, xWorld(lx), y, zWorld(lz - 1), cyan);
            set(level, bb, xWorld(lx), y, zWorld(lz + 1), violet);
            set(level, bb, xWorld(lx), y + 1, zWorld(lz),
                    Blocks.CHISELED_TUFF_BRICKS.defaultBlockState());
            set(level, bb, xWorld(lx), y + 2, zWorld(lz),
                    Blocks.CRYING_OBSIDIAN.defaultBlockState());
            set(level, bb, xWorld(lx), y + 3, zWorld(lz),
                    Blocks.AMETHYST_CLUSTER.defaultBlockState());
        }
    }

    /**
     * A small open pavilion west of the path at local (-15, 8), built at pathY(8), which equals
     * courtY.
     */
    private void buildPurificationPavilion(WorldGenLevel level, BoundingBox bb) {
        int cx = -15, cz = 8;
        int deckY = pathY(cz);
        prepareFoundation(level, bb, cx - 3, cx + 3, cz - 2, cz + 2, deckY, 5);
        // Four posts at x -17 and -13 on rows 7 and 9, four tall, under a roof at deckY+5.
        for (int lx : new int[]{cx - 2, cx + 2}) {
            for (int lz : new int[]{cz - 1, cz + 1}) {
                pillar(level, bb, xWorld(lx), deckY + 1, zWorld(lz), 4, DARK_BEAM);
            }
        }
        set(level, bb, xWorld(cx), deckY + 1, zWorld(cz),
                Blocks.WATER_CAULDRON.defaultBlockState());
        set(level, bb, xWorld(cx - 1), deckY + 1, zWorld(cz),
                Blocks.CAULDRON.defaultBlockState());
        // The 7 by 5 roof gives three rings and a three-block slab ridge along x at row 8, two
        // above the eave.
        buildHipRoof(level, bb, cx - 3, cx + 3, cz - 2, cz + 2, deckY + 5, 2);
    }

    // ----------------------------------------------------------------
    // Main hall, archive, relic chamber, and enclosure
    // ----------------------------------------------------------------

    private void buildMainHall(WorldGenLevel level, BoundingBox bb) {
        // The walking floor is two above the foundation top: hallY+1 is a sub-floor with a stone
        // border, and hallY+2 is the walking surface.
        int floor = hallY + 2;

        // Double-layer hall platform with a stone-edged veranda border.
        for (int lx = -17; lx <= 17; lx++) {
            for (int lz = -30; lz <= -5; lz++) {
                set(level, bb, xWorld(lx), hallY + 1, zWorld(lz),
                        isVerandaEdge(lx, lz)
                                ? foundationBlock(xWorld(lx), hallY + 1, zWorld(lz))
                                : FLOOR);
                set(level, bb, xWorld(lx), floor, zWorld(lz), FLOOR);
            }
        }
        // Three stair rows climb from the path end to the floor: row -3 at hallY, row -4 at
        // hallY+1, and row -5 at hallY+2, the last replacing the front floor blocks across x
        // -4..4.
        for (int i = 0; i < 3; i++) {
            int y = hallY + i;
            int lz = -3 - i;
            for (int lx = -4; lx <= 4; lx++) {
                set(level, bb, xWorld(lx), y, zWorld(lz),
                        stair(Blocks.TUFF_BRICK_STAIRS, Direction.SOUTH, false));
            }
        }

        // The enclosed frame sits inside the platform: x -14..14, back wall on row -27, front wall
        // on row -8, tie beams eight above the floor.
        int x0 = -14, x1 = 14, z0 = -27, z1 = -8;
        int beamY = floor + 8;
        buildHallFrame(level, bb, x0, x1, z0, z1, floor, beamY);
        buildPrayerHallInterior(level, bb, floor);
        buildInnerSanctuary(level, bb, floor);
        buildVerandaRails(level, bb, floor);
        // The roof is one wider than the platform and starts one above the tie beams. With
        // maxHeight 13 all fourteen rings fit, the last spanning rows -18..-17, and the ridge runs
        // along x from -5 to 5 at row -17, eight above the tie beams.
        buildHipRoof(level, bb, -18, 18, -31, -4, beamY + 1, 13);
    }

    /**
     * The outer ring of the hall sub-floor, one inside the edge of the hall foundation pad.
     */
    private boolean isVerandaEdge(int lx, int lz) {
        return lx == -17 || lx == 17 || lz == -30 || lz == -5;
    }

    private void buildHallFrame(WorldGenLevel level, BoundingBox bb,
                                int x0, int x1, int z0, int z1,
                                int floor, int beamY) {
        // The wall loops skip these coordinates so they do not overwrite the posts; the corner
        // entries are never reached by those loops anyway.
        int[] columns = {-14, -10, -5, 0, 5, 10, 14};
        int[] sideColumns = {-27, -22, -17, -12, -8};
        for (int lx : columns) {
            // Each post is beamY - floor = 8 tall, from floor+1 up to beamY, where the ring beams
            // then replace its top block with a horizontal log.
            pillar(level, bb, xWorld(lx), floor + 1, zWorld(z0), beamY - floor, RED_BEAM);
            pillar(level, bb, xWorld(lx), floor + 1, zWorld(z1), beamY - floor, RED_BEAM);
        }
        for (int lz : sideColumns) {
            pillar(level, bb, xWorld(x0), floor + 1, zWorld(lz), beamY - floor, RED_BEAM);
            pillar(level, bb, xWorld(x1), floor + 1, zWorld(lz), beamY - floor, RED_BEAM);
        }
        beamX(level, bb, x0, x1, beamY, z0, DARK_BEAM);
        beamX(level, bb, x0, x1, beamY, z1, DARK_BEAM);
        beamZ(level, bb, x0, beamY, z0, z1, DARK_BEAM);
        beamZ(level, bb, x1, beamY, z0, z1, DARK_BEAM);

        // The back wall is five blocks of plaster between the posts.
        for (int lx = x0 + 1; lx < x1; lx++) {
            if (contains(columns, lx)) continue;
            for (int y = floor + 1; y <= floor + 5; y++) {
                set(level, bb, xWorld(lx), y, zWorld(z0), PLASTER);
            }
        }
        // Each side wall has two plaster blocks under a three-high fence lattice up to floor+5.
        for (int lz = z0 + 1; lz < z1; lz++) {
            if (contains(sideColumns, lz)) continue;
            for (int y = floor + 1; y <= floor + 2; y++) {
                set(level, bb, xWorld(x0), y, zWorld(lz), PLASTER);
                set(level, bb, xWorld(x1), y, zWorld(lz), PLASTER);
            }
            for (int y = floor + 3; y <= floor + 5; y++) {
                set(level, bb, xWorld(x0), y, zWorld(lz),
                        fence(Blocks.DARK_OAK_FENCE, true, true, true, true));
                set(level, bb, xWorld(x1), y, zWorld(lz),
                        fence(Blocks.DARK_OAK_FENCE, true, true, true, true));
            }
        }
        // Front wall facing the veranda, with a central doorway.
        for (int lx = x0 + 1; lx < x1; lx++) {
            // Besides skipping posts, leaves a five-wide doorway at x -2..2.
            if (contains(columns, lx) || Math.abs(lx) <= 2) continue;
            set(level, bb, xWorld(lx), floor + 1, zWorld(z1), PLASTER);
            set(level, bb, xWorld(lx), floor + 2, zWorld(z1), PLASTER);
            for (int y = floor + 3; y <= floor + 5; y++) {
                set(level, bb, xWorld(lx), y, zWorld(z1),
                        fence(Blocks.DARK_OAK_FENCE, true, true, true, true));
            }
        }
        // A red lintel over the doorway at floor+6, spanning x -4..4.
        beamX(level, bb, -4, 4, floor + 6, z1, RED_BEAM);
        for (int lx : new int[]{-10, -5, 5, 10}) {
            // Lanterns hang just inside the front wall on row -9, with chains at floor+7; the
            // centre one is a soul lantern.
            hangLantern(level, bb, xWorld(lx), floor + 6, zWorld(z1 - 1), false);
        }
        hangLantern(level, bb, centerX, floor + 6, zWorld(z1 - 1), true);
    }

    private void buildPrayerHallInterior(WorldGenLevel level, BoundingBox bb, int floor) {
        // Central aisle and rows of benches.
        for (int lz = -16; lz <= -9; lz++) {
            for (int lx = -2; lx <= 2; lx++) {
                set(level, bb, xWorld(lx), floor,
                        zWorld(lz), log(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.Z));
            }
        }
        // Benches: pairs of spruce stairs at x ±8 on rows -10/-11 and -14/-15, facing east on the
        // west side and west on the east side.
        for (int lz : new int[]{-10, -14}) {
            for (int lx : new int[]{-8, 8}) {
                set(level, bb, xWorld(lx), floor + 1, zWorld(lz),
                        stair(Blocks.SPRUCE_STAIRS, lx < 0 ? Direction.EAST : Direction.WEST, false));
                set(level, bb, xWorld(lx), floor + 1, zWorld(lz - 1),
                        stair(Blocks.SPRUCE_STAIRS, lx < 0 ? Direction.EAST : Direction.WEST, false));
            }
        }
        // Fence screens separate the side benches from the aisle, with a gap at lz -12.
        for (int lx : new int[]{-7, 7}) {
            // Two-high fence screens on x ±7 from row -16 to -9, with row -12 left open.
            for (int lz = -16; lz <= -9; lz++) {
                if (lz == -12) continue;
                set(level, bb, xWorld(lx), floor + 1, zWorld(lz),
                        fence(Blocks.DARK_OAK_FENCE, true, false, true, false));
                set(level, bb, xWorld(lx), floor + 2, zWorld(lz),
                        fence(Blocks.DARK_OAK_FENCE, true, false, true, false));
            }
            // A post on row -17 carries a beam along z at floor+7 back to row -8 over each screen;
            // the beam replaces the post's top block.
            pillar(level, bb, xWorld(lx), floor + 1, zWorld(-17), 7, DARK_BEAM);
            beamZ(level, bb, lx, floor + 7, -17, -8, DARK_BEAM);
        }
        // Cross beams at floor+7 on rows -11 and -15. The lantern chains are placed after the
        // beam, so at x ±4 the chain takes the beam block's place.
        for (int lz : new int[]{-11, -15}) {
            beamX(level, bb, -13, 13, floor + 7, lz, DARK_BEAM);
            hangLantern(level, bb, xWorld(-4), floor + 6, zWorld(lz), true);
            hangLantern(level, bb, xWorld(4), floor + 6, zWorld(lz), true);
        }

        // An altar row at the back of the aisle (row -16): chiseled tuff in the centre under the
        // bell, with three-candle groups at x ±2.
        for (int lx = -3; lx <= 3; lx++) {
            set(level, bb, xWorld(lx), floor + 1, zWorld(-16),
                    lx == 0 ? Blocks.CHISELED_TUFF_BRICKS.defaultBlockState()
                            : Blocks.POLISHED_TUFF.defaultBlockState());
        }
        set(level, bb, centerX, floor + 2, zWorld(-16), Blocks.BELL.defaultBlockState());
        set(level, bb, xWorld(-2), floor + 2, zWorld(-16), litCandle(3));
        set(level, bb, xWorld(2), floor + 2, zWorld(-16), litCandle(3));
    }

    private void buildInnerSanctuary(WorldGenLevel level, BoundingBox bb, int floor) {
        // Plaster-and-fence divider in front of the sanctuary, open at the centre.
        for (int lx = -13; lx <= 13; lx++) {
            // Leaves the centre open across x -2..2; the red posts at x ±3 placed next replace the
            // divider at those columns.
            if (Math.abs(lx) <= 2) continue;
            set(level, bb, xWorld(lx), floor + 1, zWorld(-18), PLASTER);
            set(level, bb, xWorld(lx), floor + 2, zWorld(-18), PLASTER);
            for (int y = floor + 3; y <= floor + 5; y++) {
                set(level, bb, xWorld(lx), y, zWorld(-18),
                        fence(Blocks.DARK_OAK_FENCE, false, true, false, true));
            }
        }
        pillar(level, bb, xWorld(-3), floor + 1, zWorld(-18), 7, RED_BEAM);
        pillar(level, bb, xWorld(3), floor + 1, zWorld(-18), 7, RED_BEAM);
        // The dark beam at floor+6 across the divider also replaces the two red posts at that
        // height.
        beamX(level, bb, -13, 13, floor + 6, -18, DARK_BEAM);

        // The dais at floor+1 spans x -4..4 and rows -26..-21.
        for (int lx = -4; lx <= 4; lx++) {
            for (int lz = -26; lz <= -21; lz++) {
                // The rim is blackstone bricks and the inside alternates by parity. `lx + lz & 1`
                // parses as (lx + lz) & 1 because + binds tighter than &, and & 1 gives the parity
                // for negative sums too, e.g. -3 & 1 = 1.
                boolean rim = Math.abs(lx) == 4 || lz == -26 || lz == -21;
                BlockState state = rim
                        ? Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState()
                        : ((lx + lz & 1) == 0
                        ? Blocks.AMETHYST_BLOCK.defaultBlockState()
                        : Blocks.VERDANT_FROGLIGHT.defaultBlockState());
                set(level, bb, xWorld(lx), floor + 1, zWorld(lz), state);
            }
        }
        // The monument stands on the dais's middle row -23, one above the dais surface.
        BlockPos monument = new BlockPos(centerX, floor + 2, zWorld(-23));
        set(level, bb, monument.getX(), monument.getY(), monument.getZ(),
                HeroBlocks.HERO_MONUMENT.get().defaultBlockState());
        // The chest sits on row -19, just behind the divider, on a sea lantern set into the floor.
        // It is placed as a plain block state, not through createChest, so no loot table is
        // assigned.
        BlockPos chest = new BlockPos(centerX, floor + 1, zWorld(-19));
        set(level, bb, chest.getX(), floor, chest.getZ(),
                Blocks.SEA_LANTERN.defaultBlockState());
        set(level, bb, chest.getX(), chest.getY(), chest.getZ(),
                Blocks.CHEST.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        // The link is made only in the chunk whose box contains the monument, and only if the
        // block there carries a HeroMonumentBlockEntity. It receives the center column at
        // courtyard height and the chest position.
        if (bb.isInside(monument)
                && level.getBlockEntity(monument) instanceof HeroMonumentBlockEntity be) {
            be.markShrineMonument(new BlockPos(centerX, courtY, centerZ), chest);
        }
        // Pillars with soul lanterns flank the monument.
        for (int lx : new int[]{-6, 6}) {
            // The posts are five tall; the hanging lantern at floor+5 replaces the top block, with
            // its chain at floor+6.
            pillar(level, bb, xWorld(lx), floor + 1, zWorld(-24), 5, DARK_BEAM);
            hangLantern(level, bb, xWorld(lx), floor + 5, zWorld(-24), true);
        }
        // Chain from above holding the spore blossom over the monument.
        for (int y = floor + 7; y <= floor + 11; y++) {
            set(level, bb, centerX, y, zWorld(-24), Blocks.IRON_CHAIN.defaultBlockState());
        }
        set(level, bb, centerX, floor + 6, zWorld(-24),
                Blocks.SPORE_BLOSSOM.defaultBlockState());
    }

    /**
     * The front rail on row -6 stops at |x| <= 4 to leave the stair opening. Red posts fall where
     * x + 16 is a multiple of four: x -16, -12, -8, 8, 12, 16.
     */
    private void buildVerandaRails(WorldGenLevel level, BoundingBox bb, int floor) {
        for (int lx = -16; lx <= 16; lx++) {
            if (Math.abs(lx) <= 4) continue;
            boolean post = (lx + 16) % 4 == 0;
            set(level, bb, xWorld(lx), floor + 1, zWorld(-6),
                    post ? RED_BEAM : fence(Blocks.SPRUCE_FENCE, false, true, false, true));
        }
        // Side rails at x ±16 from row -29 to -7, with posts on rows -29, -25, ... -9.
        for (int lz = -29; lz <= -7; lz++) {
            boolean post = (lz + 29) % 4 == 0;
            set(level, bb, xWorld(-16), floor + 1, zWorld(lz),
                    post ? RED_BEAM : fence(Blocks.SPRUCE_FENCE, true, false, true, false));
            set(level, bb, xWorld(16), floor + 1, zWorld(lz),
                    post ? RED_BEAM : fence(Blocks.SPRUCE_FENCE, true, false, true, false));
        }
    }

    /**
     * The archive wing lies west of the hall on the same floor level, x -28..-19, rows -22..-7;
     * postProcess prepared its pad one wider on every side.
     */
    private void buildArchiveWing(WorldGenLevel level, BoundingBox bb) {
        int floor = hallY + 2;
        for (int lx = -28; lx <= -19; lx++) {
            for (int lz = -22; lz <= -7; lz++) {
                set(level, bb, xWorld(lx), hallY + 1, zWorld(lz),
                        foundationBlock(xWorld(lx), hallY + 1, zWorld(lz)));
                set(level, bb, xWorld(lx), floor, zWorld(lz), FLOOR);
            }
        }
        // archive = true gives dark posts, the side wall on x -28 (the side away from the hall)
        // and a soul lantern.
        buildSmallHall(level, bb, -28, -19, -22, -7, floor, true);
        // A floor bridge toward the hall at x -18..-15, rows -15..-11, under its own beams and a
        // small roof at floor+5.
        for (int lx = -18; lx <= -15; lx++) {
            for (int lz = -15; lz <= -11; lz++) {
                set(level, bb, xWorld(lx), floor, zWorld(lz), FLOOR);
            }
        }
        beamX(level, bb, -19, -14, floor + 5, -11, DARK_BEAM);
        beamX(level, bb, -19, -14, floor + 5, -15, DARK_BEAM);
        buildHipRoof(level, bb, -19, -14, -16, -10, floor + 5, 2);
        // Shelves on rows -20, -18, ... -10: plain bookshelves along x -27 and chiseled ones along
        // x -20.
        for (int lz = -20; lz <= -9; lz += 2) {
            set(level, bb, xWorld(-27), floor + 1, zWorld(lz),
                    Blocks.BOOKSHELF.defaultBlockState());
            set(level, bb, xWorld(-20), floor + 1, zWorld(lz),
                    Blocks.CHISELED_BOOKSHELF.defaultBlockState());
        }
        set(level, bb, xWorld(-24), floor + 1, zWorld(-15),
                Blocks.LECTERN.defaultBlockState());
        set(level, bb, xWorld(-24), floor + 1, zWorld(-19),
                Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        // The chest's generator is seeded from its own position, so its loot seed repeats for the
        // same shrine seed.
        createChest(level, bb, rngAt(xWorld(-22), zWorld(-9)),
                xWorld(-22), floor + 1, zWorld(-9), LOOT_ARCHIVE);
    }

    /**
     * The relic wing lies east of the hall at x 19..28, rows -19..-6, with red posts and its side
     * wall on x 28, away from the hall.
     */
    private void buildRelicWing(WorldGenLevel level, BoundingBox bb) {
        int floor = hallY + 2;
        for (int lx = 19; lx <= 28; lx++) {
            for (int lz = -19; lz <= -6; lz++) {
                set(level, bb, xWorld(lx), hallY + 1, zWorld(lz),
                        foundationBlock(xWorld(lx), hallY + 1, zWorld(lz)));
                set(level, bb, xWorld(lx), floor, zWorld(lz), FLOOR);
            }
        }
        buildSmallHall(level, bb, 19, 28, -19, -6, floor, false);
        for (int lx = 15; lx <= 18; lx++) {
            for (int lz = -14; lz <= -10; lz++) {
                set(level, bb, xWorld(lx), floor, zWorld(lz), FLOOR);
            }
        }
        beamX(level, bb, 14, 19, floor + 5, -10, DARK_BEAM);
        beamX(level, bb, 14, 19, floor + 5, -14, DARK_BEAM);
        buildHipRoof(level, bb, 14, 19, -15, -9, floor + 5, 2);

        // variant is 0, 1 or 2 from floorMod(seed, 3); the default arm covers 2.
        BlockState relic = switch (variant) {
            case 0 -> Blocks.GOLD_BLOCK.defaultBlockState();
            case 1 -> Blocks.EMERALD_BLOCK.defaultBlockState();
            default -> Blocks.DIAMOND_BLOCK.defaultBlockState();
        };
        // A 4 by 5 plinth at floor+1 with a chiseled tuff rim around a 2 by 3 polished blackstone
        // centre.
        for (int lx = 22; lx <= 25; lx++) {
            for (int lz = -15; lz <= -11; lz++) {
                boolean base = lx == 22 || lx == 25 || lz == -15 || lz == -11;
                set(level, bb, xWorld(lx), floor + 1, zWorld(lz),
                        base ? Blocks.CHISELED_TUFF_BRICKS.defaultBlockState()
                                : Blocks.POLISHED_BLACKSTONE.defaultBlockState());
            }
        }
        set(level, bb, xWorld(23), floor + 2, zWorld(-13), relic);
        set(level, bb, xWorld(24), floor + 2, zWorld(-13), relic);
        set(level, bb, xWorld(23), floor + 3, zWorld(-13),
                Blocks.END_ROD.defaultBlockState());
        set(level, bb, xWorld(24), floor + 3, zWorld(-13),
                Blocks.END_ROD.defaultBlockState());
        // The offering chest uses the same position-seeded generator scheme as the archive chest.
        createChest(level, bb, rngAt(xWorld(26), zWorld(-8)),
                xWorld(26), floor + 1, zWorld(-8), LOOT_OFFERING);
    }

    /**
     * Builds corner posts, a back wall on z0, one side wall and a roof; the z1 edge and the side
     * facing the hall stay open.
     */
    private void buildSmallHall(WorldGenLevel level, BoundingBox bb,
                                int x0, int x1, int z0, int z1,
                                int floor, boolean archive) {
        // The corner posts are six tall, from floor+1 to floor+6.
        for (int lx : new int[]{x0, x1}) {
            for (int lz : new int[]{z0, z1}) {
                pillar(level, bb, xWorld(lx), floor + 1, zWorld(lz), 6,
                        archive ? DARK_BEAM : RED_BEAM);
            }
        }
        // The back wall on row z0 has two plaster blocks under two fence blocks.
        for (int lx = x0 + 1; lx < x1; lx++) {
            for (int y = floor + 1; y <= floor + 4; y++) {
                BlockState state = y <= floor + 2
                        ? PLASTER
                        : fence(Blocks.DARK_OAK_FENCE, false, true, false, true);
                set(level, bb, xWorld(lx), y, zWorld(z0), state);
            }
        }
        for (int lz = z0 + 1; lz < z1; lz++) {
            // Leaves a two-wide opening in the middle of the side wall. Java division truncates
            // toward zero: for the archive, (-22 + -7) / 2 = -14, giving rows -14 and -13; for the
            // relic wing, (-19 + -6) / 2 = -12, giving rows -12 and -11.
            if (lz == (z0 + z1) / 2 || lz == (z0 + z1) / 2 + 1) continue;
            for (int y = floor + 1; y <= floor + 4; y++) {
                BlockState state = y <= floor + 2
                        ? PLASTER
                        : fence(Blocks.DARK_OAK_FENCE, true, false, true, false);
                set(level, bb, xWorld(archive ? x0 : x1), y, zWorld(lz), state);
            }
        }
        // The roof overhangs two on each side. For the archive (x -30..-17, z -24..-5), the rings
        // stop at inset 6 where maxHeight ends, and the ridge runs along z at x -23, four above
        // the eave.
        buildHipRoof(level, bb, x0 - 2, x1 + 2, z0 - 2, z1 + 2, floor + 6, 6);
        // A lantern over the wing centre at floor+5: soul in the archive, plain in the relic wing.
        hangLantern(level, bb, xWorld((x0 + x1) / 2), floor + 5, zWorld((z0 + z1) / 2), archive);
    }

    /**
     * The front fence runs along row 24 in two halves, x -29..-14 and 14..29, leaving the
     * gatehouse span open. The back runs along MIN_Z (-32), and the sides on x ±29 run from -32 to
     * 24, so each corner column is built by two loops.
     */
    private void buildConnectedBoundary(WorldGenLevel level, BoundingBox bb) {
        buildFenceX(level, bb, -29, -14, 24);
        buildFenceX(level, bb, 14, 29, 24);
        buildFenceX(level, bb, -29, 29, MIN_Z);
        buildFenceZ(level, bb, -29, MIN_Z, 24);
        buildFenceZ(level, bb, 29, MIN_Z, 24);
    }

    private void buildFenceX(WorldGenLevel level, BoundingBox bb,
                             int x0, int x1, int lz) {
        for (int lx = x0; lx <= x1; lx++) {
            // The fence follows the interpolated ground rather than the path: the expected height
            // is frontY on the front row and hallY elsewhere, and naturalSurface clamps around it.
            int expectedY = lz > 16 ? frontY : hallY;
            int naturalY = naturalSurface(level, xWorld(lx), zWorld(lz), expectedY);
            // Posts at both ends and on every fourth column counted from x0.
            boolean pier = lx == x0 || lx == x1 || Math.floorMod(lx - x0, 4) == 0;
            // The column is scanned against the fence's own base height.
            ColumnProfile ground = inspectColumn(level, bb, xWorld(lx), zWorld(lz), naturalY);
            // Over water or a drop, the base is a single log along the fence line, or a foundation
            // block on a dark pier at post columns; on solid ground it is foundation fill under a
            // FOUNDATION top.
            if (ground.needsPlatform(naturalY)) {
                set(level, bb, xWorld(lx), naturalY, zWorld(lz),
                        pier ? FOUNDATION : log(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.X));
                if (pier) supportPier(level, bb, xWorld(lx), zWorld(lz), naturalY - 1, ground, DARK_BEAM);
            } else {
                supportToTerrain(level, bb, xWorld(lx), zWorld(lz), naturalY,
                        FOUNDATION, ground);
            }
            // Posts are three dark logs capped by a bottom slab at naturalY+4; between posts stand
            // two spruce fence blocks joined east-west.
            if (pier) {
                pillar(level, bb, xWorld(lx), naturalY + 1, zWorld(lz), 3, DARK_BEAM);
                set(level, bb, xWorld(lx), naturalY + 4, zWorld(lz),
                        slab(Blocks.DEEPSLATE_TILE_SLAB, false));
            } else {
                set(level, bb, xWorld(lx), naturalY + 1, zWorld(lz),
                        fence(Blocks.SPRUCE_FENCE, false, true, false, true));
                set(level, bb, xWorld(lx), naturalY + 2, zWorld(lz),
                        fence(Blocks.SPRUCE_FENCE, false, true, false, true));
            }
        }
    }

    /**
     * Mirrors buildFenceX along z. The expected height follows pathY between rows -4 and 16,
     * frontY in front and hallY behind, and the fences join north-south.
     */
    private void buildFenceZ(WorldGenLevel level, BoundingBox bb,
                             int lx, int z0, int z1) {
        for (int lz = z0; lz <= z1; lz++) {
            int expectedY = lz > 16 ? frontY : lz < -4 ? hallY : pathY(lz);
            int naturalY = naturalSurface(level, xWorld(lx), zWorld(lz), expectedY);
            // Posts at both ends and on every fourth row from z0; with z0 = -32 that gives rows
            // -32, -28, ... 24.
            boolean pier = lz == z0 || lz == z1 || Math.floorMod(lz - z0, 4) == 0;
            ColumnProfile ground = inspectColumn(level, bb, xWorld(lx), zWorld(lz), naturalY);
            if (ground.needsPlatform(naturalY)) {
                set(level, bb, xWorld(lx), naturalY, zWorld(lz),
                        pier ? FOUNDATION : log(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.Z));
                if (pier) supportPier(level, bb, xWorld(lx), zWorld(lz), naturalY - 1, ground, DARK_BEAM);
            } else {
                supportToTerrain(level, bb, xWorld(lx), zWorld(lz), naturalY,
                        FOUNDATION, ground);
            }
            if (pier) {
                pillar(level, bb, xWorld(lx), naturalY + 1, zWorld(lz), 3, DARK_BEAM);
                set(level, bb, xWorld(lx), naturalY + 4, zWorld(lz),
                        slab(Blocks.DEEPSLATE_TILE_SLAB, false));
            } else {
                set(level, bb, xWorld(lx), naturalY + 1, zWorld(lz),
                        fence(Blocks.SPRUCE_FENCE, true, false, true, false));
                set(level, bb, xWorld(lx), naturalY + 2, zWorld(lz),
                        fence(Blocks.SPRUCE_FENCE, true, false, true, false));
            }
        }
    }

    /**
     * Lays a 3x3 pad with seven blocks cleared, then a four-block lantern post: chiseled tuff
     * base, tuff wall, top slab, soul lantern.
     */
    private void buildStoneLantern(WorldGenLevel level, BoundingBox bb,
                                   int cx, int cz, int deckY) {
        prepareFoundation(level, bb, cx - 1, cx + 1, cz - 1, cz + 1, deckY, 7);
        set(level, bb, xWorld(cx), deckY + 1, zWorld(cz),
                Blocks.CHISELED_TUFF_BRICKS.defaultBlockState());
        set(level, bb, xWorld(cx), deckY + 2, zWorld(cz),
                Blocks.TUFF_BRICK_WALL.defaultBlockState());
        set(level, bb, xWorld(cx), deckY + 3, zWorld(cz),
                slab(Blocks.TUFF_BRICK_SLAB, true));
        set(level, bb, xWorld(cx), deckY + 4, zWorld(cz),
                Blocks.SOUL_LANTERN.defaultBlockState());
    }

    private void buildKomainu(WorldGenLevel level, BoundingBox bb,
                              int cx, int cz, int deckY, Direction inward) {
        // The statue pad sits one above the path, and its nine top blocks are then reset to plain
        // tuff bricks, replacing the mixed blocks prepareFoundation chose.
        prepareFoundation(level, bb, cx - 1, cx + 1, cz - 1, cz + 1, deckY + 1, 5);
        for (int lx = -1; lx <= 1; lx++) {
            for (int lz = -1; lz <= 1; lz++) {
                set(level, bb, xWorld(cx + lx), deckY + 1, zWorld(cz + lz), FOUNDATION);
            }
        }
        set(level, bb, xWorld(cx), deckY + 2, zWorld(cz),
                Blocks.POLISHED_ANDESITE.defaultBlockState());
        set(level, bb, xWorld(cx), deckY + 3, zWorld(cz),
                Blocks.ANDESITE_WALL.defaultBlockState());
        set(level, bb, xWorld(cx), deckY + 4, zWorld(cz),
                stair(Blocks.ANDESITE_STAIRS, inward, false));
        // The upside-down stair goes on the side away from the path centre: x -7 for the west
        // statue facing east, and x 7 for the east statue facing west.
        int side = inward == Direction.EAST ? -1 : 1;
        set(level, bb, xWorld(cx + side), deckY + 3, zWorld(cz),
                stair(Blocks.ANDESITE_STAIRS, inward.getOpposite(), true));
        set(level, bb, xWorld(cx), deckY + 4, zWorld(cz - 1),
                Blocks.ANDESITE_WALL.defaultBlockState());
    }

    /** Builds a shallow stepped hip roof with outer-corner stairs and a slab ridge. */
    private void buildHipRoof(WorldGenLevel level, BoundingBox bb,
                              int x0, int x1, int z0, int z1,
                              int firstEaveY, int maxHeight) {
        // Each inset pulls all four edges in by one, and the height rises by one every two insets,
        // so pairs of rings share a level. Example: eave 80 puts the rings at 80, 80, 81, 81, 82
        // and so on.
        int finalInset = 0;
        for (int inset = 0; inset <= maxHeight; inset++) {
            int lx0 = x0 + inset;
            int lx1 = x1 - inset;
            int lz0 = z0 + inset;
            int lz1 = z1 - inset;
            // Stops once the ring has no width in x or z; finalInset keeps the last ring that fit.
            if (lx0 > lx1 || lz0 > lz1) break;
            finalInset = inset;
            int y = firstEaveY + inset / 2;
            // Even insets are stair rings, each edge with its own facing; odd insets are full tile
            // blocks one ring in, at the same level.
            BlockState ns = inset % 2 == 0
                    ? stair(Blocks.DEEPSLATE_TILE_STAIRS, Direction.NORTH, false) : ROOF;
            BlockState ss = inset % 2 == 0
                    ? stair(Blocks.DEEPSLATE_TILE_STAIRS, Direction.SOUTH, false) : ROOF;
            BlockState ws = inset % 2 == 0
                    ? stair(Blocks.DEEPSLATE_TILE_STAIRS, Direction.WEST, false) : ROOF;
            BlockState es = inset % 2 == 0
                    ? stair(Blocks.DEEPSLATE_TILE_STAIRS, Direction.EAST, false) : ROOF;
            // The north and south edges take the full width including corners; the west and east
            // loop fills only between them.
            for (int lx = lx0; lx <= lx1; lx++) {
                set(level, bb, xWorld(lx), y, zWorld(lz0), ns);
                set(level, bb, xWorld(lx), y, zWorld(lz1), ss);
            }
            for (int lz = lz0 + 1; lz < lz1; lz++) {
                set(level, bb, xWorld(lx0), y, zWorld(lz), ws);
                set(level, bb, xWorld(lx1), y, zWorld(lz), es);
            }
            // Outer-corner stairs appear only on stair rings at least two wide in both directions,
            // replacing the edge stairs at the four corners.
            if (inset % 2 == 0 && lx0 < lx1 && lz0 < lz1) {
                set(level, bb, xWorld(lx0), y, zWorld(lz0), stairCorner(Direction.NORTH, StairsShape.OUTER_LEFT));
                set(level, bb, xWorld(lx1), y, zWorld(lz0), stairCorner(Direction.NORTH, StairsShape.OUTER_RIGHT));
                set(level, bb, xWorld(lx0), y, zWorld(lz1), stairCorner(Direction.SOUTH, StairsShape.OUTER_RIGHT));
                set(level, bb, xWorld(lx1), y, zWorld(lz1), stairCorner(Direction.SOUTH, StairsShape.OUTER_LEFT));
            }
            // On the second ring, every seventh column of the north edge from lx0+2 gets moss
            // carpet on top with an even chance.
            if (inset == 1) {
                for (int lx = lx0 + 2; lx <= lx1 - 2; lx += 7) {
                    if (rngAt(xWorld(lx), zWorld(lz0)).nextBoolean()) {
                        set(level, bb, xWorld(lx), y + 1, zWorld(lz0),
                                Blocks.MOSS_CARPET.defaultBlockState());
                    }
                }
            }
        }

        // The ridge sits one above the last ring's level, along the middle of that ring's longer
        // side, and runs along x when both sides are equal.
        int finalY = firstEaveY + finalInset / 2 + 1;
        int rx0 = x0 + finalInset;
        int rx1 = x1 - finalInset;
        int rz0 = z0 + finalInset;
        int rz1 = z1 - finalInset;
        if (rx1 - rx0 >= rz1 - rz0) {
            int rz = (rz0 + rz1) / 2;
            for (int lx = rx0; lx <= rx1; lx++) {
                set(level, bb, xWorld(lx), finalY, zWorld(rz),
                        slab(Blocks.DEEPSLATE_TILE_SLAB, false));
            }
        } else {
            int rx = (rx0 + rx1) / 2;
            for (int lz = rz0; lz <= rz1; lz++) {
                set(level, bb, xWorld(rx), finalY, zWorld(lz),
                        slab(Blocks.DEEPSLATE_TILE_SLAB, false));
            }
        }
    }

    // ----------------------------------------------------------------
    // Procedural detail helpers
    // ----------------------------------------------------------------

    private void clearColumn(WorldGenLevel level, BoundingBox bb, int wx, int wz,
                             int fromY, int toY) {
        // Writes air from fromY to toY inclusive, and does nothing when toY < fromY.
        for (int y = fromY; y <= toY; y++) {
            set(level, bb, wx, y, wz, Blocks.AIR.defaultBlockState());
        }
    }

    /**
     * The seed position mixes in the height (x + 17y, z - 13y) so blocks stacked in one column
     * vary. Each of mossy, cracked and cobbled deepslate has one chance in nine; plain tuff bricks
     * has six in nine.
     */
    private BlockState foundationBlock(int wx, int wy, int wz) {
        RandomSource r = rngAt(wx + wy * 17, wz - wy * 13);
        return switch (r.nextInt(9)) {
            case 0 -> FOUNDATION_MOSSY;
            case 1 -> FOUNDATION_CRACKED;
            case 2 -> Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            default -> FOUNDATION;
        };
    }

    /**
     * Stacks height blocks upward from startY; a height of 0 places nothing.
     */
    private void pillar(WorldGenLevel level, BoundingBox bb, int wx, int startY, int wz,
                        int height, BlockState state) {
        for (int i = 0; i < height; i++) {
            set(level, bb, wx, startY + i, wz, state);
        }
    }

    private void beamX(WorldGenLevel level, BoundingBox bb, int x0, int x1, int y, int lz,
                       BlockState state) {
        // Only states with an axis, here the stripped logs, are turned; anything else is laid
        // unchanged.
        BlockState rotated = state.hasProperty(BlockStateProperties.AXIS)
                ? state.setValue(BlockStateProperties.AXIS, Direction.Axis.X)
                : state;
        for (int lx = x0; lx <= x1; lx++) set(level, bb, xWorld(lx), y, zWorld(lz), rotated);
    }

    private void beamZ(WorldGenLevel level, BoundingBox bb, int lx, int y, int z0, int z1,
                       BlockState state) {
        BlockState rotated = state.hasProperty(BlockStateProperties.AXIS)
                ? state.setValue(BlockStateProperties.AXIS, Direction.Axis.Z)
                : state;
        for (int lz = z0; lz <= z1; lz++) set(level, bb, xWorld(lx), y, zWorld(lz), rotated);
    }

    /**
     * The chain goes one block above and the lantern hangs at y.
     */
    private void hangLantern(WorldGenLevel level, BoundingBox bb, int wx, int y, int wz,
                             boolean soul) {
        set(level, bb, wx, y + 1, wz, Blocks.IRON_CHAIN.defaultBlockState());
        set(level, bb, wx, y, wz, (soul ? Blocks.SOUL_LANTERN : Blocks.LANTERN)
                .defaultBlockState().setValue(BlockStateProperties.HANGING, true));
    }

    /**
     * A single candle block holding the given count, lit; the vanilla property accepts 1 to 4.
     */
    private BlockState litCandle(int candles) {
        return Blocks.CANDLE.defaultBlockState()
                .setValue(BlockStateProperties.CANDLES, candles)
                .setValue(BlockStateProperties.LIT, true);
    }

    private BlockState log(Block block, Direction.Axis axis) {
        return block.defaultBlockState().setValue(BlockStateProperties.AXIS, axis);
    }

    /**
     * upsideDown selects the top half; otherwise the stair is in the bottom half.
     */
    private BlockState stair(Block block, Direction facing, boolean upsideDown) {
        return block.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.HALF, upsideDown ? Half.TOP : Half.BOTTOM);
    }

    /**
     * A bottom-half deepslate tile stair with an explicit outer-corner shape, used for roof
     * corners.
     */
    private BlockState stairCorner(Direction facing, StairsShape shape) {
        return stair(Blocks.DEEPSLATE_TILE_STAIRS, facing, false)
                .setValue(BlockStateProperties.STAIRS_SHAPE, shape);
    }

    private BlockState slab(Block block, boolean top) {
        return block.defaultBlockState()
                .setValue(BlockStateProperties.SLAB_TYPE, top ? SlabType.TOP : SlabType.BOTTOM);
    }

    /**
     * The connection flags for all four sides are set on the state here.
     */
    private BlockState fence(Block block, boolean north, boolean east,
                             boolean south, boolean west) {
        return block.defaultBlockState()
                .setValue(BlockStateProperties.NORTH, north)
                .setValue(BlockStateProperties.EAST, east)
                .setValue(BlockStateProperties.SOUTH, south)
                .setValue(BlockStateProperties.WEST, west);
    }

    /**
     * A linear membership test that keeps the wall loops off post columns.
     */
    private boolean contains(int[] values, int candidate) {
        for (int value : values) {
            if (value == candidate) return true;
        }
        return false;
    }

    /**
     * Each call returns a new generator seeded from the shrine seed XORed with each coordinate
     * times a fixed multiplier. So a given position always yields the same draws, whichever chunk
     * is being built and in whatever order.
     */
    private RandomSource rngAt(int wx, int wz) {
        return RandomSource.create(shrineSeed ^ ((long) wx * 341873128712L)
                ^ ((long) wz * 132897987541L));
    }

    /**
     * These convert local offsets to world columns; y values are always world heights.
     */
    private int xWorld(int lx) { return centerX + lx; }
    private int zWorld(int lz) { return centerZ + lz; }

    /**
     * placeBlock skips any position outside bb, the current chunk's box, so every write in this
     * class is clipped to the chunk being generated.
     */
    private void set(WorldGenLevel level, BoundingBox bb, int wx, int y, int wz,
                     BlockState state) {
        placeBlock(level, state, wx, y, wz, bb);
    }

    /**
     * Builds a loot table key in the herogenesis namespace.
     */
    private static ResourceKey<LootTable> lootKey(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("herogenesis", path));
    }
}
