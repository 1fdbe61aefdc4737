// Stand-in for Minecraft's BlockState: a block with values for its properties (interned; setValue returns the sibling state).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

import java.util.*;
import java.util.stream.Collectors;

public final class BlockState {
    private final Block block;
    private final StateDefinition<?, ?> definition;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, StateDefinition<?, ?> definition, Map<Property<?>, Comparable<?>> values) { this.block = block; this.definition = definition; this.values = values; }

    public Block getBlock() { return block; }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> p) { return Optional.ofNullable((T) values.get(p)); }
    public <T extends Comparable<T>> T getValueOrElse(Property<T> p, T fallback) { return getOptionalValue(p).orElse(fallback); }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block + ", it is not an allowed value");
        if (values.get(p).equals(value)) return this;
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values); m.put(p, value);
        return definition.stateFor(m);
    }
    public <T extends Comparable<T>, V extends T> BlockState trySetValue(Property<T> p, V value) { return hasProperty(p) ? setValue(p, value) : this; }
    public <T extends Comparable<T>> BlockState cycle(Property<T> p) {
        List<T> all = p.getPossibleValues(); T cur = getValue(p);
        return setValue(p, all.get((all.indexOf(cur) + 1) % all.size()));
    }

    public boolean is(Block b) { return block == b; }
    public boolean is(TagKey<Block> tag) { return block.builtInRegistryHolder().is(tag); }
    public boolean is(Holder<Block> holder) { return holder.value() == block; }
    public boolean isAir() { return block.properties().isAir(); }
    /**
     * Judged from flags alone, while Minecraft derives it from the collision shape's size unless a
     * property forces it.
     */
    public boolean isSolid() { return !isAir() && !block.properties().hasNoCollision() && !block.properties().isReplaceable() && getFluidState().isEmpty(); }
    /**
     * Minecraft also returns false for cobweb and bamboo sapling.
     */
    public boolean blocksMotion() { return isSolid(); }
    public boolean canBeReplaced() { return block.properties().isReplaceable(); }
    /**
     * Also needs a non-empty fluid, while Minecraft reads only the liquid property.
     */
    public boolean liquid() { return !getFluidState().isEmpty() && block.properties().isLiquid(); }
    public boolean hasBlockEntity() { return block instanceof EntityBlock; }
    /**
     * Also needs isSolid, while Minecraft uses the occlusion property alone.
     */
    public boolean canOcclude() { return block.properties().canOcclude() && isSolid(); }
    public FluidState getFluidState() { return block.getFluidState(this); }
    public int getLightEmission() { return block.properties().lightEmission(this); }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.properties().destroyTime(); }
    public boolean requiresCorrectToolForDrops() { return block.properties().requiresTool(); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return block.getShape(this, level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return block.getShape(this, level, pos, ctx); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.getCollisionShape(this, level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return block.getCollisionShape(this, level, pos, ctx); }
    /** Full-face support: a solid block whose shape is the full cube. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return isSolid() && block.isFullCube(this, level, pos); }

    // ---- dispatch to the block's behaviour ----
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) { return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit); }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moved) { block.onPlace(this, level, pos, old, moved); }
    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moved) { block.onRemove(this, level, pos, newState, moved); }
    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean moved) { block.affectNeighborsAfterRemoval(this, level, pos, moved); }
    public void attack(Level level, BlockPos pos, Player player) { block.attack(this, level, pos, player); }

    public static String propertiesString(Map<Property<?>, Comparable<?>> values) {
        return values.entrySet().stream().map(e -> e.getKey().getName() + "=" + name(e.getKey(), e.getValue())).collect(Collectors.joining(","));
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.getName(v); }

    /** Parses "namespace:block[prop=value,...]" (as commands write it); null when the block or a value is unknown. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static @Nullable BlockState parse(String text) {
        // Minecraft's BlockState has no such parser, and its BlockStateParser reports errors where
        // this returns null.
        text = text.trim();
        int br = text.indexOf('[');
        Identifier id = Identifier.tryParse(br < 0 ? text : text.substring(0, br));
        if (id == null) return null;
        Block b = net.minecraft.core.Registry.of(Registries.BLOCK).getValue(id);
        if (b == null) return null;
        BlockState s = b.defaultBlockState();
        if (br >= 0) {
            if (!text.endsWith("]")) return null;
            String inner = text.substring(br + 1, text.length() - 1).trim();
            if (!inner.isEmpty()) for (String kv : inner.split(",")) {
                String[] parts = kv.split("=", 2);
                if (parts.length != 2) return null;
                Property p = b.getStateDefinition().getProperty(parts[0].trim());
                if (p == null) return null;
                Optional<Comparable> v = p.getValue(parts[1].trim());
                if (v.isEmpty()) return null;
                s = s.setValue(p, v.get());
            }
        }
        return s;
    }

    /**
     * Prints the id alone, while Minecraft prints the block as Block{id} before the brackets.
     */
    @Override public String toString() {
        Identifier id = net.minecraft.core.Registry.of(Registries.BLOCK).getKey(block);
        String name = id == null ? block.toString() : id.toString();
        return values.isEmpty() ? name : name + "[" + propertiesString(values) + "]";
    }
}
