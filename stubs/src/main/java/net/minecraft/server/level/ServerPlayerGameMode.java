// Stand-in for Minecraft's ServerPlayerGameMode: the game mode of a server player and its use and break actions.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
    public boolean isCreative() { return player.gameMode().isCreative(); }
    public boolean isSurvival() { return player.gameMode().isSurvival(); }

    /** A right click in the air with the item in the hand. */
    public InteractionResult useItem(ServerLevel level, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.use(level, player, hand);
    }

    /** A right click on the top face of a block: Forge's event, then the block (unless sneaking with an item), then the item. */
    public InteractionResult useItemOn(ServerLevel level, InteractionHand hand, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false);
        if (PlayerInteractEvent.RightClickBlock.BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit))) return InteractionResult.FAIL;
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(pos);
        // Only the stack in the hand being used is checked; Minecraft skips the block when the
        // player sneaks holding an item in either hand.
        if (!(player.isShiftKeyDown() && !stack.isEmpty())) {
            InteractionResult result = stack.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    /** Breaks the block as the player: the block's playerWillDestroy, then removal (drops in survival), then playerDestroy. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        // No Forge BreakEvent is posted before the block breaks here, unlike Forge.
        if (state.isAir() || (state.getDestroySpeed(level, pos) < 0 && !isCreative())) return false;
        var blockEntity = level.getBlockEntity(pos);
        BlockState destroyed = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed && !isCreative()) {
            ItemStack tool = player.getMainHandItem();
            tool.getItem().mineBlock(tool, level, destroyed, pos, player);
            if (!destroyed.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(destroyed)) destroyed.getBlock().playerDestroy(level, player, pos, destroyed, blockEntity, tool.copy());
        }
        return removed;
    }
}
