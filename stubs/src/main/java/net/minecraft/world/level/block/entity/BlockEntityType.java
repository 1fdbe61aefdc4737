// Stand-in for Minecraft's BlockEntityType: a factory for a kind of block entity and the blocks it belongs to.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

import java.util.Set;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest", ChestBlockEntity::new, Blocks.CHEST);
    public static final BlockEntityType<SpawnerBlockEntity> SPAWNER = register("mob_spawner", SpawnerBlockEntity::new, Blocks.SPAWNER);

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> { T create(BlockPos pos, BlockState state); }

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) { this.factory = factory; this.validBlocks = Set.copyOf(validBlocks); }
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) { this(factory, Set.of(validBlocks)); }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntitySupplier<? extends T> f, Block... blocks) {
        BlockEntityType<T> t = new BlockEntityType<>(f, blocks);
        Registry.of(Registries.BLOCK_ENTITY_TYPE).register(Identifier.withDefaultNamespace(name), t);
        return t;
    }

    public @Nullable T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }
    public boolean isValid(BlockState state) { return validBlocks.contains(state.getBlock()); }
    public @Nullable T getBlockEntity(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        @SuppressWarnings("unchecked") T t = be != null && be.getType() == this ? (T) be : null;
        return t;
    }
    @Override public String toString() { Identifier id = Registry.of(Registries.BLOCK_ENTITY_TYPE).getKey(this); return "BlockEntityType[" + id + "]"; }
}
