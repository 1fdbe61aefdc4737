// Stand-in for Minecraft's BlockBehaviour: a block's properties and the overridable behaviour hooks.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.function.ToIntFunction;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final float explosionResistance;
    protected final boolean hasCollision;

    /**
     * Nothing here requires setId, while Minecraft fails when a block is built without its id.
     */
    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.explosionResistance = properties.explosionResistance;
        this.hasCollision = !properties.noCollision;
    }

    public Properties properties() { return properties; }
    protected abstract MapCodec<? extends Block> codec();
    public float getExplosionResistance() { return explosionResistance; }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return state.isAir() ? Shapes.empty() : Shapes.block(); }
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return hasCollision ? getShape(state, level, pos, ctx) : Shapes.empty(); }
    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.TRY_WITH_EMPTY_HAND; }
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {}
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {}
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {}
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {}

    public static class Properties {
        float destroyTime, explosionResistance;
        boolean requiresTool, noCollision, noOcclusion, replaceable, air, liquid, randomTicks, noLootTable;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        MapColor mapColor = MapColor.NONE;
        ResourceKey<Block> id;

        public static Properties of() { return new Properties(); }
        private Properties copy() {
            Properties p = new Properties();
            p.destroyTime = destroyTime; p.explosionResistance = explosionResistance; p.requiresTool = requiresTool; p.noCollision = noCollision;
            p.noOcclusion = noOcclusion; p.replaceable = replaceable; p.air = air; p.liquid = liquid; p.randomTicks = randomTicks;
            p.soundType = soundType; p.lightEmission = lightEmission; p.mapColor = mapColor; p.noLootTable = noLootTable;
            return p;
        }
        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties strength(float destroy, float resistance) { destroyTime = destroy; explosionResistance = Math.max(0, resistance); return this; }
        public Properties strength(float both) { return strength(both, both); }
        public Properties instabreak() { return strength(0f); }
        public Properties destroyTime(float t) { destroyTime = t; return this; }
        public Properties explosionResistance(float r) { explosionResistance = Math.max(0, r); return this; }
        public Properties requiresCorrectToolForDrops() { requiresTool = true; return this; }
        public Properties sound(SoundType s) { soundType = s; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
        public Properties noOcclusion() { noOcclusion = true; return this; }
        public Properties noCollision() { noCollision = true; noOcclusion = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { air = true; return this; }
        public Properties liquid() { liquid = true; return this; }
        public Properties randomTicks() { randomTicks = true; return this; }
        public Properties noLootTable() { noLootTable = true; return this; }
        public Properties mapColor(MapColor c) { mapColor = c; return this; }

        public float destroyTime() { return destroyTime; }
        public boolean requiresTool() { return requiresTool; }
        public boolean hasNoCollision() { return noCollision; }
        public boolean canOcclude() { return !noOcclusion; }
        public boolean isReplaceable() { return replaceable; }
        public boolean isAir() { return air; }
        public boolean isLiquid() { return liquid; }
        public SoundType soundType() { return soundType; }
        public int lightEmission(BlockState s) { return lightEmission.applyAsInt(s); }
        public MapColor mapColor() { return mapColor; }
        public ResourceKey<Block> id() { return id; }
        public boolean hasNoLootTable() { return noLootTable; }
    }
}
