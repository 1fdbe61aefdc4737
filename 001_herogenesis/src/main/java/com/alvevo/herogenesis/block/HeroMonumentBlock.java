/*
 * Defines the monument block: a stepped pillar whose entity is ticked only on the server.
 * Sneak-use first tries to hand out the monument's hidden chronicle and otherwise shows one of
 * four position-based inscriptions. Plain use reads the player's alignment and answers with a
 * hero, villain or neutral message, with thresholds at plus or minus
 * HeroMonumentBlockEntity.HERO_ALIGNMENT. A survival player at villain alignment who breaks the
 * block loses 10 alignment.
 */
package com.alvevo.herogenesis.block;

import com.mojang.serialization.MapCodec;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.progression.AlignmentService;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public final class HeroMonumentBlock extends BaseEntityBlock {
    public static final MapCodec<HeroMonumentBlock> CODEC = simpleCodec(HeroMonumentBlock::new);
    /**
     * Four stacked boxes in pixel units: a 14×14 base three pixels tall, two narrowing tiers, and
     * an 8×8 cap reaching the top of the block.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(1.0, 0.0, 1.0, 15.0, 3.0, 15.0),
            Block.box(3.0, 3.0, 3.0, 13.0, 6.0, 13.0),
            Block.box(5.0, 6.0, 5.0, 11.0, 14.0, 11.0),
            Block.box(4.0, 14.0, 4.0, 12.0, 16.0, 12.0)
    );

    public HeroMonumentBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<HeroMonumentBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HeroMonumentBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. createTickerHelper returns a ticker only when the requested type
        // is the monument's entity type.
        return level.isClientSide() ? null : createTickerHelper(type, HeroBlocks.HERO_MONUMENT_ENTITY.get(), (level0, pos, blockState, monument) -> HeroMonumentBlockEntity.serverTick(level0, pos, blockState, monument));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The client side only reports success; messages, sounds and state changes all happen on
        // the server.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }

        if (serverPlayer.isShiftKeyDown()) {
            // A successful reveal ends the interaction, so no inscription is shown on that use.
            if (level.getBlockEntity(pos) instanceof HeroMonumentBlockEntity monument && monument.tryRevealChronicle(serverPlayer)) {
                return InteractionResult.CONSUME;
            }
            // One of four inscriptions, fixed per monument position
            int inscription = Math.floorMod(Long.hashCode(pos.asLong()), 4);
            // The keys run from inscription.0 to inscription.3. floorMod keeps a negative hash in
            // range: a hash of -1 maps to 3, not -1.
            serverPlayer.sendSystemMessage(Component.translatable("message.herogenesis.hero_monument.inscription." + inscription).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            serverPlayer.playSound(SoundEvents.BOOK_PAGE_TURN, 0.7F, 0.8F);
            return InteractionResult.CONSUME;
        }

        // A one-element array lets the lambda pass the value out. If the callback is not run, the
        // value stays 0 and the player is treated as neutral.
        int[] alignment = {0};
        PlayerPowersEvents.withPowers(serverPlayer, powers -> alignment[0] = powers.alignment());
        // With a threshold of 50, 50 or more is hero, -50 or less is villain and anything between
        // is neutral; for example, 49 is neutral and -50 is villain.
        String message = alignment[0] >= HeroMonumentBlockEntity.HERO_ALIGNMENT ? "message.herogenesis.hero_monument.hero"
                : alignment[0] <= -HeroMonumentBlockEntity.HERO_ALIGNMENT ? "message.herogenesis.hero_monument.villain"
                : "message.herogenesis.hero_monument.neutral";
        ChatFormatting color = alignment[0] >= HeroMonumentBlockEntity.HERO_ALIGNMENT ? ChatFormatting.GOLD
                : alignment[0] <= -HeroMonumentBlockEntity.HERO_ALIGNMENT ? ChatFormatting.DARK_PURPLE
                : ChatFormatting.GRAY;
        serverPlayer.sendSystemMessage(Component.translatable(message).withStyle(color));
        // The low pitch applies to any negative alignment, so -10 gives the neutral message with
        // the darker sound.
        serverPlayer.playSound(SoundEvents.BEACON_AMBIENT, 0.8F, alignment[0] < 0 ? 0.6F : 1.2F);
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative players (instabuild) are exempt from the penalty.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer && !serverPlayer.getAbilities().instabuild) {
            boolean[] villain = {false};
            // Only alignment at or below -50 counts as villain here; the same single-element array
            // pattern carries the result out of the lambda.
            PlayerPowersEvents.withPowers(serverPlayer, powers -> villain[0] = powers.alignment() <= -HeroMonumentBlockEntity.HERO_ALIGNMENT);
            if (villain[0]) {
                // A villain loses another 10 alignment, so -60 becomes -70.
                AlignmentService.adjust(serverPlayer, -10, "alignment_event.herogenesis.destroyed_monument");
                serverPlayer.sendSystemMessage(Component.translatable("message.herogenesis.hero_monument.destroyed").withStyle(ChatFormatting.DARK_PURPLE));
                level.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 1.4F, 0.5F);
            }
        }
        // Normal destroy handling runs in every case, whether or not a penalty was applied.
        return super.playerWillDestroy(level, pos, state, player);
    }
}
