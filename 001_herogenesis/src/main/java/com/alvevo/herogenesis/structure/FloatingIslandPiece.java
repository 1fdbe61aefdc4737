package com.alvevo.herogenesis.structure;

import com.alvevo.herogenesis.entity.HeroEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SpeleothemThickness;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * A floating island in the sky.
 *
 * A seeded, smooth heightfield shapes the top, the lobed outline and the
 * thickness of each column. Per-column block mixing gives a layered mineral
 * underside, rolled spikes deepen the body and a single pond is carved into the
 * surface. A stone shrine sits in the middle, above a lava vault.
 *
 * All world writes are clamped to this chunk via {@code chunkBB}.
 * Chests carry the island loot tables.
 */
public final class FloatingIslandPiece extends StructurePiece {
    private static final int RADIUS = 40;   // XZ bounding radius of the slab (pre-lobing)
    private static final int BODY_DEPTH = 16;
    /** Number of rolled "spikes" — underside points that deepen the body beneath them. */
    private static final int SPIKE_COUNT = 11;

    private static final int SHRINE_HALF = 7;
    private static final int COLUMN_MARGIN = 4;
    private static final double TAU = Math.PI * 2.0;

    private static final ResourceKey<LootTable> LOOT_MAIN = lootKey("chests/floating_island");
    private static final ResourceKey<LootTable> LOOT_VAULT = lootKey("chests/floating_island_vault");

    private int centerX;
    private int centerY;
    private int centerZ;
    private long islandSeed;

    // Phase offsets for the heightfield noise, derived once from the seed.
    private double seedA, seedB, seedC, seedD;

    // Rolled spikes. Kept as plain arrays because they're rebuilt from the seed on every load.
    private final int[] spikeX = new int[SPIKE_COUNT];
    private final int[] spikeZ = new int[SPIKE_COUNT];
    private final int[] spikeLen = new int[SPIKE_COUNT];
    // A single freshwater pool, carved in buildColumn.
    private int pondX, pondZ, pondR;
    /** A 5-bit code shown on the shrine's inscription strip. */
    private final boolean[] code = new boolean[5];

    public FloatingIslandPiece(RandomSource random, int centerX, int centerY, int centerZ) {
        super(HeroStructurePieces.FLOATING_ISLAND.get(), 0, boxAround(centerX, centerY, centerZ));
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        // The only random state stored. Everything else is derived from it in derive().
        this.islandSeed = random.nextLong();
        // Coordinates are absolute and feature blocks carry their own facing; a null
        // orientation keeps placeBlock from transforming them.
        this.setOrientation(null);
        derive();
    }

    public FloatingIslandPiece(CompoundTag tag) {
        super(HeroStructurePieces.FLOATING_ISLAND.get(), tag);
        // The center and seed fall back to defaults when tags are missing. centerY defaults to
        // 190.
        this.centerX = tag.getIntOr("CX", 0);
        this.centerY = tag.getIntOr("CY", 190);
        this.centerZ = tag.getIntOr("CZ", 0);
        this.islandSeed = tag.getLongOr("Seed", 0L);
        this.setOrientation(null);
        // Rebuilds the noise phases, spikes, pond and code from the seed, exactly as on first
        // build.
        derive();
    }

    private static BoundingBox boxAround(int cx, int cy, int cz) {
        // The slab radius plus a small margin, with room below for the body and spikes.
        return new BoundingBox(cx - RADIUS - 4, cy - 46, cz - RADIUS - 4,
                cx + RADIUS + 4, cy + 22, cz + RADIUS + 4);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("CX", centerX);
        tag.putInt("CY", centerY);
        tag.putInt("CZ", centerZ);
        tag.putLong("Seed", islandSeed);
        // Everything else (noise phases, spikes, pond, code) is a deterministic
        // function of the seed + center and is re-rolled identically in derive(), so it
        // doesn't need to be stored.
    }

    /** Re-rolls the seed-deterministic geometry. Must run identically on first build and every load. */
    private void derive() {
        // The draw order below fixes every derived value. Reordering or adding draws changes
        // existing islands when they reload.
        RandomSource r = RandomSource.create(islandSeed);
        seedA = r.nextDouble() * TAU;
        seedB = r.nextDouble() * TAU;
        seedC = r.nextDouble() * TAU;
        seedD = r.nextDouble() * TAU;

        for (int i = 0; i < SPIKE_COUNT; i++) {
            double ang = r.nextDouble() * TAU;
            // Spikes land between 4.8 and 33.6 blocks from the center.
            double rad = RADIUS * (0.12 + 0.72 * r.nextDouble());   // keep them within the body
            spikeX[i] = centerX + (int) Math.round(Math.cos(ang) * rad);
            spikeZ[i] = centerZ + (int) Math.round(Math.sin(ang) * rad);
            // Each spike adds 12 to 31 blocks of depth at its peak.
            spikeLen[i] = 12 + r.nextInt(20);   // 12..31 blocks of depth at peak
        }

        // One pond, off-center so it isn't always in the middle.
        double pondAng = r.nextDouble() * TAU;
        // The pond center lies 16 to 26 blocks from the island center, which always puts it
        // outside the plaza square (10 blocks half-width). With radius 4..6 its edge may still
        // reach the plaza, and that part is dropped by underShrine.
        double pondRad = RADIUS * (0.40 + 0.25 * r.nextDouble());
        pondX = centerX + (int) Math.round(Math.cos(pondAng) * pondRad);
        pondZ = centerZ + (int) Math.round(Math.sin(pondAng) * pondRad);
        // Pond radius is 4 to 6 blocks.
        pondR = 4 + r.nextInt(3);                                    // radius 4..6

        // Takes five bits of the seed (bits 9 to 13) as the shrine code, so the code is fixed per
        // island and needs no storage. Values 0 and 31 are replaced so the strip always shows a
        // mix of lit and dark slots.
        int bits = (int) (islandSeed >>> 9) & 0x1F;
        if (bits == 0) bits = 0b10110;       // avoid the trivial all-off / all-on codes
        else if (bits == 31) bits = 0b01101;
        for (int i = 0; i < 5; i++) {
            code[i] = ((bits >> i) & 1) == 1;
        }
    }

    // =========================================================================
    // Generation
    // =========================================================================
    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos) {
        // Widens the column loop by COLUMN_MARGIN past the chunk on each side. Writes are still
        // clamped to chunkBB, so neighbouring columns only add what reaches into this chunk, such
        // as a tree's overhanging leaves. This works because each column's rng is seeded by
        // position, so a neighbour rolls the same tree in every chunk.
        int minX = Math.max(boundingBox.minX(), chunkBB.minX()) - COLUMN_MARGIN;
        int maxX = Math.min(boundingBox.maxX(), chunkBB.maxX()) + COLUMN_MARGIN;
        int minZ = Math.max(boundingBox.minZ(), chunkBB.minZ()) - COLUMN_MARGIN;
        int maxZ = Math.min(boundingBox.maxZ(), chunkBB.maxZ()) + COLUMN_MARGIN;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                buildColumn(level, chunkBB, x, z);
            }
        }
        // Order matters. The vault runs after the columns so its cave air and shell replace the
        // island body. The shaft runs after the vault, so its landing block replaces the path and
        // lava at that spot. The shrine overwrites the plaza surface, and chests go last so they
        // sit on finished ground.
        buildVault(level, chunkBB);
        buildShaft(level, chunkBB);
        buildShrine(level, chunkBB);
        placeChests(level, chunkBB);
    }

    /** Builds one column of the slab: fills a tapered body, hangs occasional dripstone
     *  under spikes, carves the pond and dresses the surface with plant life. */
    private void buildColumn(WorldGenLevel level, BoundingBox chunkBB, int x, int z) {
        double dx = x - centerX;
        double dz = z - centerZ;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // The lobed outline. noise01 lies in 0..1, so the rim radius varies between 28 and 40
        // blocks from the center.
        double rim = RADIUS * (0.70 + 0.30 * noise01(x, z));
        if (dist > rim) {
            return;
        }
        // Keep the shrine plaza flat & grassy, and the pond clear of the shrine.
        boolean underShrine = Math.abs(dx) <= SHRINE_HALF + 3 && Math.abs(dz) <= SHRINE_HALF + 3;
        double pdx = x - pondX;
        double pdz = z - pondZ;
        // Columns under the shrine plaza never count as pond, even if the pond disk overlaps the
        // plaza.
        boolean inPond = !underShrine && Math.sqrt(pdx * pdx + pdz * pdz) <= pondR;
        // Falloff from 1 at the center to 0 at the rim. It drives the body depth: t=1 gives
        // 6+16=22 blocks, t=0 gives 6. Raising t to the power 0.6 keeps the body thick until close
        // to the edge.
        double t = Math.max(0.0, 1.0 - dist / rim);
        // surfaceHeight repeats this exact formula so chests sit on the real surface. Change both
        // together. The shrine plaza is pinned at centerY+2.
        int bump = underShrine ? 2 : (int) Math.round(3.0 * noise01(x * 0.5 + 40.0, z * 0.5 - 25.0));
        int surfaceY = centerY + bump;
        int depth = 6 + (int) Math.round(16.0 * Math.pow(t, 0.6));
        // Spikes deepen the column where they sit: subtract the strongest spike's depth.
        int bottomY = surfaceY - depth - (int) Math.round(spikeDepthAt(x, z));
        RandomSource rng = rngAt(x, z);

        // Fill the column. The top layers are dirt; the body underside is mixed mineral.
        for (int y = bottomY; y <= surfaceY; y++) {
            BlockState state;
            // The crust check comes first, so it wins where layers overlap. The shallowest column
            // is 7 blocks: 4 of dirt on top and 3 for the hard tip.
            if (y >= surfaceY - 3) {
                state = Blocks.DIRT.defaultBlockState();        // the dirt crust
            } else if (y <= bottomY + 2) {
                state = rng.nextInt(4) == 0 ? Blocks.DEEPSLATE.defaultBlockState()
                        : Blocks.STONE.defaultBlockState();     // hard tip
            } else {
                int roll = rng.nextInt(10);
                state = switch (roll) {
                    case 0 -> Blocks.ANDESITE.defaultBlockState();
                    case 1 -> Blocks.DIORITE.defaultBlockState();
                    case 2 -> Blocks.TUFF.defaultBlockState();
                    case 3 -> Blocks.COBBLESTONE.defaultBlockState();
                    default -> Blocks.STONE.defaultBlockState();
                };
            }
            set(level, chunkBB, x, y, z, state);
        }

        // Occasional dripstone tip hanging under deep spikes.
        if (spikeDepthAt(x, z) > 8 && rng.nextInt(3) == 0) {
            set(level, chunkBB, x, bottomY - 1, z,
                    Blocks.POINTED_DRIPSTONE.defaultBlockState()
                            .setValue(BlockStateProperties.VERTICAL_DIRECTION, Direction.DOWN)
                            .setValue(BlockStateProperties.SPELEOTHEM_THICKNESS, SpeleothemThickness.TIP));
        }

        // The pond replaces the surface block with water over a clay or dirt bed. It returns
        // before decoration so nothing grows in the water.
        if (inPond) {
            set(level, chunkBB, x, surfaceY, z, Blocks.WATER.defaultBlockState());
            set(level, chunkBB, x, surfaceY - 1, z,
                    rng.nextInt(3) == 0 ? Blocks.CLAY.defaultBlockState() : Blocks.DIRT.defaultBlockState());
            return;
        }
        // Dressed surface + sparse ground cover.
        set(level, chunkBB, x, surfaceY, z, surfaceBlock(rng));
        if (!underShrine) {
            decorate(level, chunkBB, x, surfaceY + 1, z, rng);
        }
    }

    private BlockState surfaceBlock(RandomSource rng) {
        return switch (rng.nextInt(12)) {
            case 0 -> Blocks.COARSE_DIRT.defaultBlockState();
            case 1 -> Blocks.PODZOL.defaultBlockState();
            case 2 -> Blocks.MOSS_BLOCK.defaultBlockState();
            default -> Blocks.GRASS_BLOCK.defaultBlockState();
        };
    }

    /** Sparse ground cover on top of the grass. */
    private void decorate(WorldGenLevel level, BoundingBox chunkBB, int x, int y, int z, RandomSource rng) {
        int roll = rng.nextInt(100);
        if (roll < 8) {
            placeTree(level, chunkBB, x, y, z, rng);
        } else if (roll < 12) {
            set(level, chunkBB, x, y, z, Blocks.AZALEA.defaultBlockState());
        } else if (roll < 20) {
            set(level, chunkBB, x, y, z, rng.nextBoolean()
                    ? Blocks.SHORT_GRASS.defaultBlockState()
                    : Blocks.FERN.defaultBlockState());
        } else if (roll < 26) {
            set(level, chunkBB, x, y, z, flower(rng));
        } else if (roll < 28) {
            set(level, chunkBB, x, y, z, rng.nextBoolean()
                    ? Blocks.RED_MUSHROOM.defaultBlockState()
                    : Blocks.BROWN_MUSHROOM.defaultBlockState());
        }
        // roll >= 28 -> bare grass
    }

    private BlockState flower(RandomSource rng) {
        return switch (rng.nextInt(6)) {
            case 0 -> Blocks.DANDELION.defaultBlockState();
            case 1 -> Blocks.POPPY.defaultBlockState();
            case 2 -> Blocks.CORNFLOWER.defaultBlockState();
            case 3 -> Blocks.AZURE_BLUET.defaultBlockState();
            case 4 -> Blocks.OXEYE_DAISY.defaultBlockState();
            default -> Blocks.LILY_OF_THE_VALLEY.defaultBlockState();
        };
    }

    /** Plants a small tree of a randomly chosen species with its trunk starting at {@code baseY}.
     *  Leaves are placed only into air. */
    private void placeTree(WorldGenLevel level, BoundingBox chunkBB, int x, int baseY, int z, RandomSource rng) {
        int type = rng.nextInt(4);            // 0 spruce 1 birch 2 dark oak 3 oak
        BlockState log = switch (type) {
            case 0 -> Blocks.SPRUCE_LOG.defaultBlockState();
            case 1 -> Blocks.BIRCH_LOG.defaultBlockState();
            case 2 -> Blocks.DARK_OAK_LOG.defaultBlockState();
            default -> Blocks.OAK_LOG.defaultBlockState();
        };
        log = log.setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        BlockState leaves = (switch (type) {
            case 0 -> Blocks.SPRUCE_LEAVES;
            case 1 -> Blocks.BIRCH_LEAVES;
            case 2 -> Blocks.DARK_OAK_LEAVES;
            default -> Blocks.OAK_LEAVES;
        }).defaultBlockState().setValue(LeavesBlock.PERSISTENT, true)
                .setValue(LeavesBlock.DISTANCE, 1);

        int h = 4 + rng.nextInt(3);          // 4..6 trunk
        for (int i = 0; i < h; i++) {
            set(level, chunkBB, x, baseY + i, z, log);
        }
        int top = baseY + h;
        for (int dy = -2; dy <= 1; dy++) {
            // The three lower leaf layers have radius 2. The top layer has radius 1 and also
            // covers the trunk tip.
            int r = dy <= 0 ? 2 : 1;
            for (int lx = -r; lx <= r; lx++) {
                for (int lz = -r; lz <= r; lz++) {
                    // Skips the trunk's own column up to the trunk top. The top layer (dy=1) sits
                    // above the last log and still gets a center leaf.
                    if (lx == 0 && lz == 0 && dy <= 0) continue;          // the trunk column
                    // Trims the corners: with r=2 the offsets (±2,±2) are dropped, so the lower
                    // canopy is a rounded 5x5.
                    if (lx * lx + lz * lz > r * r + 1) continue;
                    if (getBlock(level, x + lx, top + dy, z + lz, chunkBB).isAir()) {
                        set(level, chunkBB, x + lx, top + dy, z + lz, leaves);
                    }
                }
            }
        }
    }

    /** The shrine: a weathered stone building in the middle of the island, with a code strip
     *  and five levers on its north wall and an obsidian hatch above the shaft to the vault. */
    private void buildShrine(WorldGenLevel level, BoundingBox chunkBB) {
        int shrineBase = centerY + 1;        // slab sits at centerY; walls start above it
        int floor = shrineBase + 1;
        BlockState bricks = Blocks.STONE_BRICKS.defaultBlockState();
        BlockState mossy = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        BlockState cracked = Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        // A fresh generator with a fixed salt is created on every postProcess call. Every rng call
        // runs whether or not the block lands in this chunk, so each chunk draws the same sequence
        // and the clamped pieces of the shrine agree.
        RandomSource rng = RandomSource.create(islandSeed ^ 0x0051DEB00L);

        for (int x = -SHRINE_HALF; x <= SHRINE_HALF; x++) {
            for (int z = -SHRINE_HALF; z <= SHRINE_HALF; z++) {
                set(level, chunkBB, centerX + x, floor, centerZ + z,
                        rng.nextInt(4) == 0 ? mossy : bricks);
                set(level, chunkBB, centerX + x, shrineBase, centerZ + z, bricks);   // foundation
            }
        }

        // Walls 4 high with a small south-center door gap and a few ruin gaps.
        for (int x = -SHRINE_HALF; x <= SHRINE_HALF; x++) {
            wallColumn(level, chunkBB, centerX + x, floor, centerZ - SHRINE_HALF, 4, bricks, cracked, mossy, rng, false);
            boolean doorway = x >= -1 && x <= 1;
            // The south wall sits at +z. Its three middle columns (x -1..1) get height 0 and form
            // the door gap.
            wallColumn(level, chunkBB, centerX + x, floor, centerZ + SHRINE_HALF, doorway ? 0 : 4, bricks, cracked, mossy, rng, true);
        }
        for (int z = -SHRINE_HALF + 1; z <= SHRINE_HALF - 1; z++) {
            // The side walls skip the corners, which the north and south loops already built.
            wallColumn(level, chunkBB, centerX - SHRINE_HALF, floor, centerZ + z, 4, bricks, cracked, mossy, rng, true);
            wallColumn(level, chunkBB, centerX + SHRINE_HALF, floor, centerZ + z, 4, bricks, cracked, mossy, rng, true);
        }

        // Altar: chiselled dais, a lodestone crowned by a sea lantern.
        set(level, chunkBB, centerX, floor, centerZ, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        set(level, chunkBB, centerX, shrineBase + 2, centerZ, Blocks.LODESTONE.defaultBlockState());
        set(level, chunkBB, centerX, shrineBase + 2 + 1, centerZ, Blocks.SEA_LANTERN.defaultBlockState());

        // The code strip on the north wall: 5 slots, each with a code block above a
        // lever on the wall and an unlit redstone lamp set into the floor in front.
        BlockState leverState = Blocks.LEVER.defaultBlockState()
                .setValue(FaceAttachedHorizontalDirectionalBlock.FACE, AttachFace.WALL)
                .setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH);
        for (int i = 0; i < 5; i++) {
            // Slot i sits at x offset -2+i, so code bit 0 is the westmost slot.
            int lx = centerX - 2 + i;
            set(level, chunkBB, lx, shrineBase + 3, centerZ - SHRINE_HALF, bricks);
            // sea lantern for a set bit, polished deepslate for a clear one
            set(level, chunkBB, lx, shrineBase + 4, centerZ - SHRINE_HALF,
                    code[i] ? Blocks.SEA_LANTERN.defaultBlockState()
                            : Blocks.POLISHED_DEEPSLATE.defaultBlockState());
            set(level, chunkBB, lx, shrineBase + 3, centerZ - SHRINE_HALF + 1, leverState);
            set(level, chunkBB, lx, shrineBase + 1, centerZ - SHRINE_HALF + 2,
                    Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        }

        // Hatch above the shaft: obsidian in the floor and the foundation.
        int hx = centerX - 3, hz = centerZ + 3;
        set(level, chunkBB, hx, floor, hz, Blocks.OBSIDIAN.defaultBlockState());
        set(level, chunkBB, hx, shrineBase, hz, Blocks.OBSIDIAN.defaultBlockState());
    }

    /** Builds one shrine wall column; {@code ruined} columns lose up to two blocks of height. */
    private void wallColumn(WorldGenLevel level, BoundingBox chunkBB, int x, int floor, int z, int height,
            BlockState bricks, BlockState cracked, BlockState mossy, RandomSource rng, boolean ruined) {
        // A ruined column keeps 2 to 4 of its 4 blocks. A height of 0, used for the doorway, stays
        // 0.
        int h = ruined ? Math.max(0, height - rng.nextInt(3)) : height;
        for (int y = 1; y <= h; y++) {
            int roll = rng.nextInt(6);
            BlockState state = roll == 0 ? cracked : roll == 1 ? mossy : bricks;
            set(level, chunkBB, x, floor + y, z, state);
        }
    }

    /** The shaft: an obsidian column with ladders beside it, running from the shrine
     *  foundation down to a landing on the vault walkway. */
    private void buildShaft(WorldGenLevel level, BoundingBox chunkBB) {
        int sx = centerX - 3, sz = centerZ + 3;
        // Must equal walkwayY in buildVault so the shaft ends on the path.
        int landingY = centerY - 9;           // = vault walkway height
        int shrineBase = centerY + 1;
        BlockState ladder = Blocks.LADDER.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH);
        BlockState obs = Blocks.OBSIDIAN.defaultBlockState();
        for (int y = landingY; y <= shrineBase; y++) {
            // obsidian backing column, ladder beside it
            set(level, chunkBB, sx, y, sz + 1, obs);
            // Ladders skip the landing block and the foundation level, leaving the hatch obsidian
            // in place at the top.
            if (y >= landingY + 1 && y <= shrineBase - 1) {
                set(level, chunkBB, sx, y, sz, ladder);
            }
        }
        set(level, chunkBB, sx, landingY, sz, Blocks.POLISHED_DEEPSLATE.defaultBlockState());
    }

    /** Hollows a temple hall below the island: an obsidian shell, a lava floor crossed by a
     *  deepslate path, and a guarded chest at the far end. */
    private void buildVault(WorldGenLevel level, BoundingBox chunkBB) {
        int x0 = centerX - 10;
        int x1 = centerX + 10;
        int z0 = centerZ - 8;
        int z1 = centerZ + 8;
        int walkwayY = centerY - 9;
        int floorShellY = walkwayY - 1;
        int ceilY = walkwayY + 5;

        // Envelope
        BlockState obsidian = Blocks.OBSIDIAN.defaultBlockState();
        BlockState path = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
        // Same idea as the shrine: reseeded on each call with its own salt, consumed in a fixed
        // x/z/y order, so vault shell variation is identical across chunks.
        RandomSource rng = RandomSource.create(islandSeed ^ 0x7A17L);
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = floorShellY; y <= ceilY; y++) {
                    boolean shell = x == x0 || x == x1 || z == z0 || z == z1 || y == floorShellY || y == ceilY;
                    if (shell) {
                        // Two independent rolls. About 1 in 9 shell blocks is infested deepslate,
                        // and about 8/9 × 1/7 (roughly 13%) is crying obsidian. The rest is plain
                        // obsidian.
                        BlockState wall = rng.nextInt(9) == 0 ? Blocks.INFESTED_DEEPSLATE.defaultBlockState()
                                : (rng.nextInt(7) == 0 ? Blocks.CRYING_OBSIDIAN.defaultBlockState() : obsidian);
                        set(level, chunkBB, x, y, z, wall);
                    } else if (y == walkwayY) {
                        set(level, chunkBB, x, y, z, Blocks.LAVA.defaultBlockState());     // the lava floor
                    } else {
                        set(level, chunkBB, x, y, z, Blocks.CAVE_AIR.defaultBlockState());
                    }
                }
            }
        }

        // Matches the shaft column in buildShaft.
        int sx = centerX - 3, sz = centerZ + 3;     // shaft landing
        int chestX = centerX + 8;                   // the chest, far end
        int chestZ = centerZ - 6;

        // Path: from the landing north along the shaft column, then east to the chest.
        for (int z = chestZ; z <= sz; z++) {
            set(level, chunkBB, sx, walkwayY, z, path);
        }
        for (int x = sx; x <= chestX; x++) {
            set(level, chunkBB, x, walkwayY, chestZ, path);
        }
        // Magma blocks in the first run of the path.
        set(level, chunkBB, sx, walkwayY, centerZ + 1, Blocks.MAGMA_BLOCK.defaultBlockState());
        set(level, chunkBB, sx, walkwayY, centerZ - 2, Blocks.MAGMA_BLOCK.defaultBlockState());
        // Lava gaps and magma along the path.
        set(level, chunkBB, sx, walkwayY, chestZ + 1, Blocks.LAVA.defaultBlockState());
        set(level, chunkBB, centerX, walkwayY, chestZ, Blocks.LAVA.defaultBlockState());
        set(level, chunkBB, centerX + 3, walkwayY, chestZ, Blocks.MAGMA_BLOCK.defaultBlockState());
        // Dressing above the floor plane: cobwebs + withered roses on the path.
        set(level, chunkBB, sx, walkwayY + 1, centerZ, Blocks.COBWEB.defaultBlockState());
        set(level, chunkBB, centerX + 1, walkwayY + 1, chestZ, Blocks.COBWEB.defaultBlockState());
        set(level, chunkBB, centerX - 1, walkwayY + 1, chestZ, Blocks.WITHER_ROSE.defaultBlockState());
        set(level, chunkBB, centerX + 5, walkwayY + 1, chestZ, Blocks.WITHER_ROSE.defaultBlockState());

        // Stalactites hanging off the ceiling along the path's two runs.
        dripDown(level, chunkBB, centerX - 1, ceilY - 1, chestZ);
        dripDown(level, chunkBB, centerX + 4, ceilY - 1, chestZ);
        dripDown(level, chunkBB, sx, ceilY - 1, centerZ);

        // The chest on an obsidian block, with soul lanterns on both sides and the vault loot.
        set(level, chunkBB, chestX, walkwayY, chestZ, obsidian);
        set(level, chunkBB, chestX, walkwayY + 2, chestZ + 1, Blocks.SOUL_LANTERN.defaultBlockState());
        set(level, chunkBB, chestX, walkwayY + 2, chestZ - 1, Blocks.SOUL_LANTERN.defaultBlockState());
        // The chest sits on the obsidian block. The lanterns hang on either side in z, one block
        // above the chest, and the spawner is two above.
        createChest(level, chunkBB, rngAt(chestX, chestZ), chestX, walkwayY + 1, chestZ, LOOT_VAULT);

        // Living Lightning spawner above the chest.
        placeSpawner(level, chunkBB, chestX, walkwayY + 3, chestZ, HeroEntities.LIVING_LIGHTNING.get());
    }

    /** Places a monster spawner and assigns its mob. The block entity is only set up when
     *  the position lies inside the chunk being decorated. */
    private void placeSpawner(WorldGenLevel level, BoundingBox chunkBB, int x, int y, int z, EntityType<?> type) {
        set(level, chunkBB, x, y, z, Blocks.SPAWNER.defaultBlockState());
        BlockPos pos = new BlockPos(x, y, z);
        // getBlockEntity only holds for positions in the chunk being written. Outside it, the
        // spawner is set up by whichever chunk contains it.
        if (chunkBB.isInside(pos) && level.getBlockEntity(pos) instanceof SpawnerBlockEntity spawner) {
            spawner.setEntityId(type, rngAt(x, z));
        }
    }

    private void dripDown(WorldGenLevel level, BoundingBox chunkBB, int x, int y, int z) {
        set(level, chunkBB, x, y, z, Blocks.POINTED_DRIPSTONE.defaultBlockState()
                .setValue(BlockStateProperties.VERTICAL_DIRECTION, Direction.DOWN)
                .setValue(BlockStateProperties.SPELEOTHEM_THICKNESS, SpeleothemThickness.TIP));
    }

    /** Places loot chests at fixed offsets on the island surface; spots outside the
     *  lobed outline are skipped. */
    private void placeChests(WorldGenLevel level, BoundingBox chunkBB) {
        int[][] spots = {
                {centerX + 12, centerZ + 6},
                {centerX - 14, centerZ + 10},
                {centerX + 9, centerZ - 15},
                {centerX - 10, centerZ - 12},
                {centerX + 15, centerZ - 3},
        };
        for (int[] s : spots) {
            int x = s[0];
            int z = s[1];
            int surfaceY = surfaceHeight(x, z);
            // Integer.MIN_VALUE is the "off the slab" result of surfaceHeight. The same spot may
            // still be reached by other chunks, and its chest is clamped like any other write.
            if (surfaceY == Integer.MIN_VALUE) {
                continue;   // off the lobed slab
            }
            createChest(level, chunkBB, rngAt(x, z), x, surfaceY + 1, z, LOOT_MAIN);
        }
    }

    // =========================================================================
    // Shape
    // =========================================================================
    /** The surface Y at this column, or {@link Integer#MIN_VALUE} if outside the slab. */
    private int surfaceHeight(int x, int z) {
        double dx = x - centerX;
        double dz = z - centerZ;
        double dist = Math.sqrt(dx * dx + dz * dz);
        double rim = RADIUS * (0.70 + 0.30 * noise01(x, z));
        if (dist > rim) {
            return Integer.MIN_VALUE;
        }
        boolean underShrine = Math.abs(dx) <= SHRINE_HALF + 3 && Math.abs(dz) <= SHRINE_HALF + 3;
        // Must match the surface height computed in buildColumn.
        return centerY + (underShrine ? 2 : (int) Math.round(3.0 * noise01(x * 0.5 + 40.0, z * 0.5 - 25.0)));
    }

    /** The depth contributed by the strongest rolled spike at this column (0 if none). */
    private double spikeDepthAt(int x, int z) {
        double best = 0;
        for (int i = 0; i < SPIKE_COUNT; i++) {
            double dx = x - spikeX[i];
            double dz = z - spikeZ[i];
            double d = Math.sqrt(dx * dx + dz * dz);
            // A spike's reach grows with its length: length 12 reaches 6.36 blocks and length 31
            // reaches 11.68. The depth at its center equals spikeLen, and the squared falloff
            // drops it to 0 at the reach.
            double reach = 3.0 + spikeLen[i] * 0.28;   // narrow influence around the spike
            if (d < reach) {
                double f = 1.0 - d / reach;
                best = Math.max(best, spikeLen[i] * f * f);   // smooth falloff
            }
        }
        return best;
    }

    /** A smooth 0..1 value from summed seeded sine waves — the island's "randomness". */
    private double noise01(double x, double z) {
        double n = Math.sin(x * 0.12 + seedA) + Math.cos(z * 0.11 + seedB)
                + 0.5 * Math.sin((x + z) * 0.07 + seedC) + 0.5 * Math.cos((x - z) * 0.08 + seedD);
        // The four waves have amplitudes 1+1+0.5+0.5=3, so n/3 lies in -1..1 and is mapped to
        // 0..1. The clamp only catches floating-point overshoot.
        return Math.max(0.0, Math.min(1.0, (n / 3.0 + 1.0) / 2.0));
    }

    private RandomSource rngAt(int x, int z) {
        // Per-column RNG seeded from the island seed and the absolute x/z. Every chunk that visits
        // a column rolls the same blocks, so pieces split across chunk borders line up. The long
        // constants promote x and z to long before the XOR.
        return RandomSource.create(islandSeed ^ (x * 341873128712L) ^ (z * 132897987541L));
    }

    /** Writes a block, clamped to the chunk being decorated. */
    private void set(WorldGenLevel level, BoundingBox chunkBB, int x, int y, int z, BlockState state) {
        // With a null orientation, placeBlock uses absolute coordinates and skips positions
        // outside chunkBB.
        placeBlock(level, state, x, y, z, chunkBB);
    }

    private static ResourceKey<LootTable> lootKey(String path) {
        // All loot tables live in the herogenesis namespace.
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("herogenesis", path));
    }
}
