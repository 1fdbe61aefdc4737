// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and host use, registered as minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

import java.util.function.Function;
import java.util.function.UnaryOperator;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

/**
 * Registers every field's block under the minecraft namespace during class initialisation; most
 * are made through Block.withProperties rather than Minecraft's own block classes such as
 * StairBlock, SlabBlock, FireBlock or CropBlock.
 */
public final class Blocks {
    /**
     * WALL carries only UP and WATERLOGGED, while Minecraft's walls also have the four wall-side
     * properties for north, east, south and west.
     */
    private static final Property<?>[] STAIRS = {HORIZONTAL_FACING, HALF, STAIRS_SHAPE, WATERLOGGED}, SLAB = {SLAB_TYPE, WATERLOGGED},
            FENCE = {NORTH, EAST, SOUTH, WEST, WATERLOGGED}, GATE = {HORIZONTAL_FACING, OPEN, POWERED, IN_WALL}, WALL = {UP, WATERLOGGED},
            DOOR = {HORIZONTAL_FACING, DOUBLE_BLOCK_HALF, DOOR_HINGE, OPEN, POWERED}, LANTERN_P = {HANGING, WATERLOGGED};

    public static final Block AIR = plain("air", Properties.of().air().noCollision().replaceable().noLootTable());
    public static final Block CAVE_AIR = plain("cave_air", Properties.of().air().noCollision().replaceable().noLootTable());
    public static final Block VOID_AIR = plain("void_air", Properties.of().air().noCollision().replaceable().noLootTable());
    public static final Block STONE = plain("stone", stone(1.5f, 6f));
    public static final Block GRASS_BLOCK = plain("grass_block", earth(0.6f).sound(SoundType.GRASS).mapColor(MapColor.GRASS), SNOWY);
    public static final Block DIRT = plain("dirt", earth(0.5f));
    public static final Block COARSE_DIRT = plain("coarse_dirt", earth(0.5f));
    public static final Block PODZOL = plain("podzol", earth(0.5f).mapColor(MapColor.PODZOL), SNOWY);
    public static final Block DIRT_PATH = plain("dirt_path", earth(0.65f));
    public static final Block FARMLAND = plain("farmland", earth(0.6f), MOISTURE);
    public static final Block GRAVEL = plain("gravel", earth(0.6f).sound(SoundType.GRAVEL));
    public static final Block CLAY = plain("clay", earth(0.6f).mapColor(MapColor.CLAY));
    public static final Block BEDROCK = plain("bedrock", Properties.of().strength(-1f, 3600000f).noLootTable());
    public static final Block COBBLESTONE = plain("cobblestone", stone(2f, 6f));
    public static final Block MOSSY_COBBLESTONE = plain("mossy_cobblestone", stone(2f, 6f));
    public static final Block COBBLESTONE_WALL = plain("cobblestone_wall", stone(2f, 6f), WALL);
    public static final Block SMOOTH_STONE = plain("smooth_stone", stone(2f, 6f));
    public static final Block STONE_BRICKS = plain("stone_bricks", stone(1.5f, 6f));
    public static final Block MOSSY_STONE_BRICKS = plain("mossy_stone_bricks", stone(1.5f, 6f));
    public static final Block CRACKED_STONE_BRICKS = plain("cracked_stone_bricks", stone(1.5f, 6f));
    public static final Block CHISELED_STONE_BRICKS = plain("chiseled_stone_bricks", stone(1.5f, 6f));
    public static final Block ANDESITE = plain("andesite", stone(1.5f, 6f));
    public static final Block POLISHED_ANDESITE = plain("polished_andesite", stone(1.5f, 6f));
    public static final Block ANDESITE_STAIRS = stairs("andesite_stairs", stone(1.5f, 6f));
    public static final Block ANDESITE_WALL = plain("andesite_wall", stone(1.5f, 6f), WALL);
    public static final Block DIORITE = plain("diorite", stone(1.5f, 6f));
    public static final Block CALCITE = plain("calcite", stone(0.75f, 0.75f));
    public static final Block TUFF = plain("tuff", stone(1.5f, 6f).sound(SoundType.TUFF));
    public static final Block POLISHED_TUFF = plain("polished_tuff", stone(1.5f, 6f).sound(SoundType.TUFF));
    public static final Block TUFF_BRICKS = plain("tuff_bricks", stone(1.5f, 6f).sound(SoundType.TUFF));
    public static final Block CHISELED_TUFF_BRICKS = plain("chiseled_tuff_bricks", stone(1.5f, 6f).sound(SoundType.TUFF));
    public static final Block TUFF_BRICK_SLAB = slab("tuff_brick_slab", stone(1.5f, 6f).sound(SoundType.TUFF));
    public static final Block TUFF_BRICK_STAIRS = stairs("tuff_brick_stairs", stone(1.5f, 6f).sound(SoundType.TUFF));
    public static final Block TUFF_BRICK_WALL = plain("tuff_brick_wall", stone(1.5f, 6f).sound(SoundType.TUFF), WALL);
    public static final Block DEEPSLATE = reg("deepslate", RotatedPillarBlock::new, stone(3f, 6f).sound(SoundType.DEEPSLATE).mapColor(MapColor.DEEPSLATE));
    public static final Block COBBLED_DEEPSLATE = plain("cobbled_deepslate", stone(3.5f, 6f).sound(SoundType.DEEPSLATE).mapColor(MapColor.DEEPSLATE));
    public static final Block POLISHED_DEEPSLATE = plain("polished_deepslate", stone(3.5f, 6f).sound(SoundType.DEEPSLATE).mapColor(MapColor.DEEPSLATE));
    public static final Block DEEPSLATE_TILES = plain("deepslate_tiles", stone(3.5f, 6f).sound(SoundType.DEEPSLATE).mapColor(MapColor.DEEPSLATE));
    public static final Block DEEPSLATE_TILE_SLAB = slab("deepslate_tile_slab", stone(3.5f, 6f).sound(SoundType.DEEPSLATE));
    public static final Block DEEPSLATE_TILE_STAIRS = stairs("deepslate_tile_stairs", stone(3.5f, 6f).sound(SoundType.DEEPSLATE));
    /**
     * A plain RotatedPillarBlock here, whereas Minecraft's infested deepslate is an
     * InfestedRotatedPillarBlock tied to deepslate as its host block.
     */
    public static final Block INFESTED_DEEPSLATE = reg("infested_deepslate", RotatedPillarBlock::new, Properties.of().strength(1.5f, 0.75f).sound(SoundType.DEEPSLATE));
    public static final Block BLACKSTONE = plain("blackstone", stone(1.5f, 6f).mapColor(MapColor.COLOR_BLACK));
    public static final Block GILDED_BLACKSTONE = plain("gilded_blackstone", stone(1.5f, 6f).mapColor(MapColor.COLOR_BLACK));
    public static final Block POLISHED_BLACKSTONE = plain("polished_blackstone", stone(2f, 6f).mapColor(MapColor.COLOR_BLACK));
    public static final Block POLISHED_BLACKSTONE_BRICKS = plain("polished_blackstone_bricks", stone(1.5f, 6f).mapColor(MapColor.COLOR_BLACK));
    public static final Block CHISELED_POLISHED_BLACKSTONE = plain("chiseled_polished_blackstone", stone(1.5f, 6f).mapColor(MapColor.COLOR_BLACK));
    public static final Block OBSIDIAN = plain("obsidian", stone(50f, 1200f).mapColor(MapColor.COLOR_BLACK));
    public static final Block CRYING_OBSIDIAN = plain("crying_obsidian", stone(50f, 1200f).lightLevel(s -> 10));
    public static final Block MAGMA_BLOCK = plain("magma_block", stone(0.5f, 0.5f).lightLevel(s -> 3).mapColor(MapColor.NETHER));
    public static final Block GLOWSTONE = plain("glowstone", Properties.of().strength(0.3f).sound(SoundType.GLASS).lightLevel(s -> 15));
    public static final Block SEA_LANTERN = plain("sea_lantern", Properties.of().strength(0.3f).sound(SoundType.GLASS).lightLevel(s -> 15));
    public static final Block VERDANT_FROGLIGHT = reg("verdant_froglight", RotatedPillarBlock::new, Properties.of().strength(0.3f).lightLevel(s -> 15));
    public static final Block GLASS = plain("glass", Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion());
    public static final Block AMETHYST_BLOCK = plain("amethyst_block", Properties.of().strength(1.5f).sound(SoundType.AMETHYST).requiresCorrectToolForDrops().mapColor(MapColor.COLOR_PURPLE));
    public static final Block AMETHYST_CLUSTER = withDefault(plain("amethyst_cluster", Properties.of().strength(1.5f).sound(SoundType.AMETHYST).noOcclusion().lightLevel(s -> 5), FACING, WATERLOGGED), s -> s.setValue(FACING, Direction.UP));
    public static final Block DIAMOND_BLOCK = plain("diamond_block", stone(5f, 6f).sound(SoundType.METAL).mapColor(MapColor.DIAMOND));
    public static final Block EMERALD_BLOCK = plain("emerald_block", stone(5f, 6f).sound(SoundType.METAL).mapColor(MapColor.EMERALD));
    public static final Block GOLD_BLOCK = plain("gold_block", stone(3f, 6f).sound(SoundType.METAL).mapColor(MapColor.GOLD));
    public static final Block IRON_BLOCK = plain("iron_block", stone(5f, 6f).sound(SoundType.METAL).mapColor(MapColor.METAL));
    public static final Block LODESTONE = plain("lodestone", stone(3.5f, 3.5f).sound(SoundType.METAL));
    public static final Block ANVIL = plain("anvil", stone(5f, 1200f).sound(SoundType.METAL).mapColor(MapColor.METAL).noOcclusion(), HORIZONTAL_FACING);
    public static final Block BEACON = plain("beacon", Properties.of().strength(3f).lightLevel(s -> 15).noOcclusion().mapColor(MapColor.DIAMOND));

    public static final Block OAK_LOG = log("oak_log"), BIRCH_LOG = log("birch_log"), SPRUCE_LOG = log("spruce_log"), DARK_OAK_LOG = log("dark_oak_log");
    public static final Block STRIPPED_DARK_OAK_LOG = log("stripped_dark_oak_log"), STRIPPED_MANGROVE_LOG = log("stripped_mangrove_log");
    public static final Block OAK_PLANKS = plain("oak_planks", wood()), SPRUCE_PLANKS = plain("spruce_planks", wood()), DARK_OAK_PLANKS = plain("dark_oak_planks", wood());
    public static final Block DARK_OAK_STAIRS = stairs("dark_oak_stairs", wood()), SPRUCE_STAIRS = stairs("spruce_stairs", wood());
    public static final Block DARK_OAK_SLAB = slab("dark_oak_slab", wood());
    public static final Block DARK_OAK_FENCE = plain("dark_oak_fence", wood().noOcclusion(), FENCE), SPRUCE_FENCE = plain("spruce_fence", wood().noOcclusion(), FENCE);
    public static final Block DARK_OAK_FENCE_GATE = plain("dark_oak_fence_gate", wood().noOcclusion(), GATE);
    public static final Block DARK_OAK_DOOR = withDefault(plain("dark_oak_door", wood().strength(3f).noOcclusion(), DOOR), s -> s.setValue(DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
    public static final Block OAK_LEAVES = leaves("oak_leaves"), BIRCH_LEAVES = leaves("birch_leaves"), SPRUCE_LEAVES = leaves("spruce_leaves"), DARK_OAK_LEAVES = leaves("dark_oak_leaves");
    public static final Block AZALEA = plain("azalea", Properties.of().instabreak().sound(SoundType.GRASS).noOcclusion());
    public static final Block FLOWERING_AZALEA = plain("flowering_azalea", Properties.of().instabreak().sound(SoundType.GRASS).noOcclusion());
    public static final Block MOSS_BLOCK = plain("moss_block", Properties.of().strength(0.1f).sound(SoundType.MOSS).mapColor(MapColor.COLOR_GREEN));
    public static final Block MOSS_CARPET = plain("moss_carpet", Properties.of().strength(0.1f).sound(SoundType.MOSS).noOcclusion());
    public static final Block SHORT_GRASS = plain("short_grass", plant().replaceable()), FERN = plain("fern", plant().replaceable());
    public static final Block DANDELION = plain("dandelion", plant()), POPPY = plain("poppy", plant()), AZURE_BLUET = plain("azure_bluet", plant()),
            CORNFLOWER = plain("cornflower", plant()), OXEYE_DAISY = plain("oxeye_daisy", plant()), LILY_OF_THE_VALLEY = plain("lily_of_the_valley", plant()),
            WITHER_ROSE = plain("wither_rose", plant()), BROWN_MUSHROOM = plain("brown_mushroom", plant().lightLevel(s -> 1)), RED_MUSHROOM = plain("red_mushroom", plant()),
            SPORE_BLOSSOM = plain("spore_blossom", plant());
    public static final Block COBWEB = plain("cobweb", Properties.of().noCollision().strength(4f).requiresCorrectToolForDrops());
    /**
     * Plain blocks with AGE_7 here, where Minecraft builds these as CropBlock and CarrotBlock.
     */
    public static final Block WHEAT = plain("wheat", plant().randomTicks(), AGE_7), CARROTS = plain("carrots", plant().randomTicks(), AGE_7);
    public static final Block ICE = plain("ice", Properties.of().strength(0.5f).sound(SoundType.GLASS).noOcclusion().mapColor(MapColor.ICE));
    public static final Block PACKED_ICE = plain("packed_ice", Properties.of().strength(0.5f).sound(SoundType.GLASS).mapColor(MapColor.ICE));
    public static final Block SNOW = plain("snow", Properties.of().strength(0.1f).replaceable().noOcclusion().mapColor(MapColor.SNOW), LAYERS);
    public static final Block SNOW_BLOCK = plain("snow_block", Properties.of().strength(0.2f).mapColor(MapColor.SNOW));
    public static final Block WATER = reg("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().noCollision().replaceable().liquid().strength(100f).noLootTable().mapColor(MapColor.WATER));
    public static final Block LAVA = reg("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().noCollision().replaceable().liquid().strength(100f).lightLevel(s -> 15).noLootTable().mapColor(MapColor.FIRE));
    /**
     * Fire carries only AGE_7 here; Minecraft's FireBlock uses AGE_15 and also has NORTH, EAST,
     * SOUTH, WEST and UP side properties.
     */
    public static final Block FIRE = plain("fire", Properties.of().noCollision().replaceable().instabreak().lightLevel(s -> 15).noLootTable().mapColor(MapColor.FIRE), AGE_7);

    public static final Block IRON_CHAIN = withDefault(plain("iron_chain", Properties.of().strength(5f, 6f).sound(SoundType.CHAIN).noOcclusion().requiresCorrectToolForDrops(), AXIS, WATERLOGGED), s -> s.setValue(AXIS, Direction.Axis.Y));
    public static final Block LANTERN = plain("lantern", Properties.of().strength(3.5f).sound(SoundType.LANTERN).lightLevel(s -> 15).noOcclusion(), LANTERN_P);
    public static final Block SOUL_LANTERN = plain("soul_lantern", Properties.of().strength(3.5f).sound(SoundType.LANTERN).lightLevel(s -> 10).noOcclusion(), LANTERN_P);
    public static final Block CANDLE = plain("candle", Properties.of().strength(0.1f).sound(SoundType.CANDLE).noOcclusion().lightLevel(s -> s.getValue(LIT) ? 3 * s.getValue(CANDLES) : 0), CANDLES, LIT, WATERLOGGED);
    public static final Block CAMPFIRE = withDefault(plain("campfire", wood().lightLevel(s -> s.getValue(LIT) ? 15 : 0).noOcclusion(), HORIZONTAL_FACING, LIT, SIGNAL_FIRE, WATERLOGGED), s -> s.setValue(LIT, true));
    public static final Block REDSTONE_LAMP = plain("redstone_lamp", Properties.of().strength(0.3f).sound(SoundType.GLASS).lightLevel(s -> s.getValue(LIT) ? 15 : 0), LIT);
    public static final Block LEVER = reg("lever", LeverBlock::new, Properties.of().noCollision().strength(0.5f).sound(SoundType.STONE));
    public static final Block LADDER = plain("ladder", Properties.of().strength(0.4f).sound(SoundType.WOOD).noOcclusion(), HORIZONTAL_FACING, WATERLOGGED);
    public static final Block END_ROD = withDefault(plain("end_rod", Properties.of().instabreak().lightLevel(s -> 14).noOcclusion(), FACING), s -> s.setValue(FACING, Direction.UP));
    public static final Block POINTED_DRIPSTONE = withDefault(plain("pointed_dripstone", Properties.of().strength(1.5f, 3f).noOcclusion(), VERTICAL_DIRECTION, SPELEOTHEM_THICKNESS, WATERLOGGED),
            s -> s.setValue(SPELEOTHEM_THICKNESS, SpeleothemThickness.TIP));
    public static final Block CHEST = reg("chest", ChestBlock::new, wood().strength(2.5f));
    public static final Block SPAWNER = reg("spawner", SpawnerBlock::new, stone(5f, 5f).sound(SoundType.METAL).noOcclusion());
    /**
     * The default facing is UP in this stub, while Minecraft's BarrelBlock defaults to NORTH.
     */
    public static final Block BARREL = withDefault(plain("barrel", wood().strength(2.5f), FACING, OPEN), s -> s.setValue(FACING, Direction.UP));
    public static final Block BELL = plain("bell", Properties.of().strength(5f).sound(SoundType.METAL).mapColor(MapColor.GOLD), HORIZONTAL_FACING, BELL_ATTACHMENT, POWERED);
    public static final Block LECTERN = plain("lectern", wood().strength(2.5f), HORIZONTAL_FACING, POWERED, HAS_BOOK);
    public static final Block BOOKSHELF = plain("bookshelf", wood().strength(1.5f));
    /**
     * Only HORIZONTAL_FACING here; Minecraft's chiseled bookshelf also has six slot-occupied
     * properties.
     */
    public static final Block CHISELED_BOOKSHELF = plain("chiseled_bookshelf", wood().strength(1.5f), HORIZONTAL_FACING);
    public static final Block CAULDRON = plain("cauldron", stone(2f, 2f).noOcclusion());
    public static final Block WATER_CAULDRON = plain("water_cauldron", stone(2f, 2f).noOcclusion(), LEVEL_CAULDRON);
    public static final Block COMPOSTER = plain("composter", wood().strength(0.6f), LEVEL_COMPOSTER);
    public static final Block CRAFTING_TABLE = plain("crafting_table", wood().strength(2.5f));
    /**
     * The colour argument of the props function is ignored, so all 16 colours share the same
     * settings with no per-dye map colour, unlike Minecraft, where each bed and stained glass
     * block takes its dye's map colour.
     */
    public static final ColorSet BED = new ColorSet("bed", c -> Properties.of().strength(0.2f).sound(SoundType.WOOD).noOcclusion(), HORIZONTAL_FACING, BED_PART, OCCUPIED);
    public static final ColorSet STAINED_GLASS = new ColorSet("stained_glass", c -> Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion());

    /** One block per dye colour, registered as minecraft:<colour>_<name>. */
    public static final class ColorSet {
        /**
         * Minecraft has a separate Blocks constant for each colour, such as WHITE_BED; this stub
         * groups the 16 of each kind in one ColorSet instead.
         */
        private final Block[] blocks = new Block[16];
        private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
        ColorSet(String name, Function<String, Properties> props, Property<?>... properties) {
            for (int i = 0; i < 16; i++) {
                Block b = plain(COLORS[i] + "_" + name, props.apply(COLORS[i]), properties);
                if (b.getStateDefinition().getProperty("part") != null) b.registerDefaultState(b.defaultBlockState().setValue(BED_PART, BedPart.FOOT));
                blocks[i] = b;
            }
        }
        public Block white() { return blocks[0]; } public Block orange() { return blocks[1]; } public Block magenta() { return blocks[2]; }
        public Block pink() { return blocks[6]; } public Block gray() { return blocks[7]; } public Block lightGray() { return blocks[8]; }
        public Block cyan() { return blocks[9]; } public Block purple() { return blocks[10]; } public Block blue() { return blocks[11]; }
        public Block brown() { return blocks[12]; } public Block green() { return blocks[13]; } public Block red() { return blocks[14]; }
        public Block black() { return blocks[15]; }
        public java.util.List<Block> all() { return java.util.List.of(blocks); }
    }

    private Blocks() {}

    private static Properties stone(float h, float r) { return Properties.of().strength(h, r).requiresCorrectToolForDrops().sound(SoundType.STONE).mapColor(MapColor.STONE); }
    private static Properties earth(float h) { return Properties.of().strength(h).sound(SoundType.GRAVEL).mapColor(MapColor.DIRT); }
    private static Properties wood() { return Properties.of().strength(2f, 3f).sound(SoundType.WOOD).mapColor(MapColor.WOOD); }
    private static Properties plant() { return Properties.of().noCollision().instabreak().sound(SoundType.GRASS).mapColor(MapColor.PLANT); }

    private static Block reg(String name, Function<Properties, Block> factory, Properties p) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Block b = factory.apply(p.setId(ResourceKey.create(Registries.BLOCK, id)));
        Registry.of(Registries.BLOCK).register(id, b);
        return b;
    }
    private static Block plain(String name, Properties p, Property<?>... props) { return reg(name, pp -> Block.withProperties(pp, props), p); }
    private static Block withDefault(Block b, UnaryOperator<BlockState> f) { b.registerDefaultState(f.apply(b.defaultBlockState())); return b; }
    private static Block stairs(String name, Properties p) { return withDefault(plain(name, p.noOcclusion(), STAIRS), s -> s.setValue(HALF, Half.BOTTOM)); }
    private static Block slab(String name, Properties p) { return withDefault(plain(name, p.noOcclusion(), SLAB), s -> s.setValue(SLAB_TYPE, SlabType.BOTTOM)); }
    private static Block log(String name) { return reg(name, RotatedPillarBlock::new, wood()); }
    /**
     * Leaves are built here without randomTicks, which Minecraft's leaves have.
     */
    private static Block leaves(String name) { return reg(name, LeavesBlock::new, Properties.of().strength(0.2f).sound(SoundType.GRASS).noOcclusion().mapColor(MapColor.PLANT)); }
}
