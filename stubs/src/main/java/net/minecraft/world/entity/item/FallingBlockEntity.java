// Stand-in for Minecraft's FallingBlockEntity: a block falling under gravity; it lands as a block (or drops) and can hurt entities.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.AIR.defaultBlockState();
    public int time;
    public boolean dropItem = true;
    private boolean hurtEntities, cancelDrop;
    private int fallDamageMax = 40;
    private float fallDamagePerDistance;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }
    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityTypes.FALLING_BLOCK, level);
        blockState = state; setPos(x, y, z); xo = x; yo = y; zo = z;
    }
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        // The state stays waterlogged; vanilla clears that property before the block falls.
        level.setBlock(pos, state.getFluidState().isEmpty() ? Blocks.AIR.defaultBlockState() : state.getFluidState().createLegacyBlock(), 3);
        level.addFreshEntity(e);
        return e;
    }
    public BlockState getBlockState() { return blockState; }
    public void disableDrop() { cancelDrop = true; }
    public void setHurtsEntities(float perDistance, int max) { hurtEntities = true; fallDamagePerDistance = perDistance; fallDamageMax = max; }
    @Override protected double getDefaultGravity() { return 0.04; }
    @Override
    public void tick() {
        if (blockState.isAir()) { discard(); return; }
        time++;
        double startFall = fallDistance;
        super.tick();
        if (level().isClientSide()) return;
        // Past 600 ticks the entity is discarded with no item, where vanilla may drop one.
        if (onGround() && !isNoGravity()) {
            double dist = Math.max(startFall, fallDistance);
            if (hurtEntities && dist > 1 && level() instanceof ServerLevel sl) {
                // Vanilla rounds the distance up first: at 2.5 blocks and 2 per block this gives
                // 3, vanilla 4.
                int dmg = Math.min((int) Math.floor((dist - 1) * fallDamagePerDistance), fallDamageMax);
                if (dmg > 0) for (LivingEntity l : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox(), Entity::isAlive)) l.hurtServer(sl, damageSources().fallingBlock(this), dmg);
            }
            BlockPos pos = blockPosition();
            discard();
            if (cancelDrop) return;
            if (level().getBlockState(pos).canBeReplaced()) level().setBlock(pos, blockState, 3);
            else if (dropItem && level() instanceof ServerLevel sl) spawnAtLocation(sl, new ItemStack(blockState.getBlock()));
        } else if (time > 600 && level() instanceof ServerLevel) discard();
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("Time", time); out.putBoolean("DropItem", dropItem); out.putBoolean("HurtEntities", hurtEntities); out.putBoolean("CancelDrop", cancelDrop);
        out.putFloat("FallHurtAmount", fallDamagePerDistance); out.putInt("FallHurtMax", fallDamageMax);
        // Only the block id is saved, so state properties are lost on reload; vanilla saves the
        // full state.
        out.putString("Block", String.valueOf(net.minecraft.core.Registry.of(net.minecraft.core.registries.Registries.BLOCK).getKey(blockState.getBlock())));
    }
    @Override protected void readAdditionalSaveData(ValueInput in) {
        time = in.getIntOr("Time", 0); dropItem = in.getBooleanOr("DropItem", true); hurtEntities = in.getBooleanOr("HurtEntities", false);
        cancelDrop = in.getBooleanOr("CancelDrop", false); fallDamagePerDistance = in.getFloatOr("FallHurtAmount", 0); fallDamageMax = in.getIntOr("FallHurtMax", 40);
        var block = net.minecraft.core.Registry.of(net.minecraft.core.registries.Registries.BLOCK).getValue(net.minecraft.resources.Identifier.tryParse(in.getStringOr("Block", "minecraft:air")));
        blockState = block != null ? block.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }
}
