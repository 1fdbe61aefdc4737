// Stand-in for Minecraft's Block: a registered block type with its state definition and default state.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Builds the state definition in the constructor, first adding any properties that withProperties
 * queued in a thread-local; vanilla Block has no such hook.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_INVISIBLE = 4, UPDATE_IMMEDIATE = 8, UPDATE_KNOWN_SHAPE = 16, UPDATE_ALL = 3;
    private static final ThreadLocal<List<Property<?>>> EXTRA = new ThreadLocal<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>(this);
        List<Property<?>> extra = EXTRA.get();
        if (extra != null) { EXTRA.remove(); b.add(extra.toArray(new Property<?>[0])); }
        createBlockStateDefinition(b);
        stateDefinition = b.create();
        defaultBlockState = stateDefinition.any();
    }

    /** Plumbing for vanilla blocks: a plain block with the given state properties. */
    public static Block withProperties(BlockBehaviour.Properties properties, Property<?>... props) {
        EXTRA.set(List.of(props));
        try { return new Block(properties); } finally { EXTRA.remove(); }
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) { return MapCodec.unit(() -> factory.apply(BlockBehaviour.Properties.of())); }
    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16); }
    public static VoxelShape column(double width, double y1, double y2) { double h = width / 2; return box(8 - h, y1, 8 - h, 8 + h, y2, 8 + h); }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
    public Holder<Block> builtInRegistryHolder() { return Registry.of(Registries.BLOCK).wrapAsHolder(this); }

    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) { return defaultBlockState(); }
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}
    /** Called before a player breaks the block; returns the state being broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }
    public void destroy(net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockState state) {}
    /** Broken by a player whose tool passed the block's tool rule: drops what the block's loot table rolls. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, net.minecraft.world.level.block.entity.@Nullable BlockEntity be, ItemStack tool) {
        // Skips the mined-block stat and food exhaustion that vanilla applies to the player.
        dropResources(state, level, pos);
    }
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        // Rolls the loot table with only the level's random, while vanilla passes loot parameters
        // such as the tool, the breaker and the block entity.
        if (level instanceof net.minecraft.server.level.ServerLevel sl) state.getBlock().getLootTable()
                .ifPresent(key -> LootTable.get(key).getRandomItems(sl.getRandom()).forEach(stack -> popResource(level, pos, stack)));
    }
    /** An item entity at the block's centre with a small random offset, picked up after the default delay. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        var random = level.getRandom();
        // Adds the item without vanilla's checks for an empty stack and the block-drops game rule,
        // and does not lower it by half the item's height as vanilla does.
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.25 + random.nextDouble() * 0.5, pos.getY() + 0.25 + random.nextDouble() * 0.5,
                pos.getZ() + 0.25 + random.nextDouble() * 0.5, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }
    /** blocks/<path> in the namespace of the block's id; none for a block made with noLootTable. */
    public Optional<ResourceKey<LootTable>> getLootTable() {
        Identifier id = properties.id() != null ? properties.id().identifier() : Registry.of(Registries.BLOCK).getKey(this);
        if (properties.hasNoLootTable() || id == null) return Optional.empty();
        return Optional.of(ResourceKey.create(Registries.LOOT_TABLE, id.withPath("blocks/" + id.getPath())));
    }
    /** Client-side decoration each frame (particles); called by the client's level for blocks near the player. */
    public void animateTick(BlockState state, Level level, BlockPos pos, net.minecraft.util.RandomSource random) {}

    /** Whether the block's shape is exactly the full cube. */
    public boolean isFullCube(BlockState state, BlockGetter level, BlockPos pos) {
        VoxelShape s = getShape(state, level, pos, CollisionContext.empty());
        if (s.isEmpty()) return false;
        var b = s.bounds();
        return b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1 && s.toAabbs().size() == 1;
    }

    @Override public Item asItem() { return Item.byBlock(this); }
    public String getDescriptionId() {
        Identifier id = Registry.of(Registries.BLOCK).getKey(this);
        if (id == null && properties.id() != null) id = properties.id().identifier();
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    @Override public String toString() {
        Identifier id = Registry.of(Registries.BLOCK).getKey(this);
        return "Block{" + (id != null ? id : properties.id() != null ? properties.id().identifier() : "?") + "}";
    }
}
