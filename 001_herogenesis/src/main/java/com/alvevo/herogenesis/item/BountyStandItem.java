package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.block.BountyStandBlock;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Places both halves of a bounty stand at once, its plaque turned toward the player. The stand
 * cannot be mined afterwards, so placing one is deliberate.
 */
public final class BountyStandItem extends BlockItem {

    public BountyStandItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // super.useOn is never called, so the usual single-block placement is bypassed; placing
        // both halves is left to BountyStandBlock.place.
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        // Like any block item, a replaceable block (grass, snow layer) is placed into; otherwise
        // the stand goes on the clicked face.
        BlockPos pos = level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
        // Both the target space and the space above must be replaceable, or nothing happens and
        // the item is kept.
        if (!level.getBlockState(pos).canBeReplaced() || !level.getBlockState(pos.above()).canBeReplaced()) {
            return InteractionResult.FAIL;
        }
        // The client only reports success for the hand swing; the server does the placing.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(level instanceof ServerLevel serverLevel)
                || !BountyStandBlock.place(serverLevel, pos, context.getHorizontalDirection().getOpposite())) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        // Creative (instabuild) keeps the item; with no player the item is always used up.
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        // A single grey italic line under <item key>.desc.
        builder.accept(Component.translatable(getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
