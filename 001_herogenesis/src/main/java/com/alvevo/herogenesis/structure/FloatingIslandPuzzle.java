/*
 * Checks the floating-island lever puzzle after a player right-clicks a lever. It locates a
 * lodestone near the lever and, two ticks later, reads five levers in a row. Each lever's state is
 * copied onto a redstone lamp, and the levers are compared with a hint row in which sea lanterns
 * mark the levers that must be on. When every lever matches and the hatch is still sealed with
 * obsidian, the hatch becomes a ladder opening and nearby players are told.
 */
package com.alvevo.herogenesis.structure;

import com.alvevo.herogenesis.ability.EffectScheduler;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

public final class FloatingIslandPuzzle {
    /**
     * The levers sit at x offsets LEVER_DX0 through LEVER_DX0 + 4, that is -2 to 2 around the
     * center.
     */
    public static final int LEVER_COUNT = 5;

    /**
     * Offsets from the puzzle center, which lies two blocks below the lodestone. Levers, lamps and
     * hint blocks share each x column.
     */
    static final int ANCHOR_DY = 2;
    static final int LEVER_DY = 3;
    static final int LEVER_DZ = -6;
    static final int LEVER_DX0 = -2;
    static final int HINT_DY = 4;
    static final int HINT_DZ = -7;
    static final int LAMP_DY = 1;
    static final int LAMP_DZ = -5;
    static final int HATCH_DX = -3;
    static final int HATCH_DZ = 3;
    static final int WALKWAY_DY = -9;

    private FloatingIslandPuzzle() {}

    public static void register() {
        PlayerInteractEvent.RightClickBlock.BUS.addListener(FloatingIslandPuzzle::onRightClick);
    }

    private static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockPos leverPos = event.getPos();
        if (!(level.getBlockState(leverPos).getBlock() instanceof LeverBlock)) {
            return;
        }
        BlockPos anchor = findAnchor(level, leverPos);
        if (anchor == null) {
            return;
        }
        BlockPos center = anchor.below(ANCHOR_DY);
        // The check is delayed so it reads the lever state after the click has toggled it.
        EffectScheduler.schedule(2, () -> evaluate(level, center, player));
    }

    /**
     * The search box is dx -4..4, dz +4..+8 and dy -2..1 from the lever, and the first lodestone
     * found wins. A lever at center + (i-2, 3, -6) sees the lodestone at (2-i, -1, 6), which stays
     * inside the box for every i from 0 to 4.
     */
    private static @Nullable BlockPos findAnchor(ServerLevel level, BlockPos leverPos) {
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = 4; dz <= 8; dz++) {
                for (int dy = -2; dy <= 1; dy++) {
                    BlockPos p = leverPos.offset(dx, dy, dz);
                    if (level.getBlockState(p).is(Blocks.LODESTONE)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    private static void evaluate(ServerLevel level, BlockPos center, ServerPlayer player) {
        int cx = center.getX();
        int cy = center.getY();
        int cz = center.getZ();

        boolean[] lever = new boolean[LEVER_COUNT];
        boolean[] target = new boolean[LEVER_COUNT];
        for (int i = 0; i < LEVER_COUNT; i++) {
            BlockPos lp = new BlockPos(cx + LEVER_DX0 + i, cy + LEVER_DY, cz + LEVER_DZ);
            BlockState ls = level.getBlockState(lp);
            // If any lever is missing, the check stops before judging the solution; lamps for
            // earlier indices have already been updated.
            if (!(ls.getBlock() instanceof LeverBlock)) {
                return;
            }
            lever[i] = ls.getValue(LeverBlock.POWERED);
            // A sea lantern in the hint row above lever i means that lever must be on.
            target[i] = level.getBlockState(new BlockPos(cx + LEVER_DX0 + i, cy + HINT_DY, cz + HINT_DZ))
                    .is(Blocks.SEA_LANTERN);

            BlockPos lampPos = new BlockPos(cx + LEVER_DX0 + i, cy + LAMP_DY, cz + LAMP_DZ);
            if (level.getBlockState(lampPos).is(Blocks.REDSTONE_LAMP)) {
                // The lamp is replaced by its default state with LIT set, so it mirrors the lever
                // and any other properties of the old state are dropped.
                level.setBlock(lampPos,
                        Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, lever[i]), 3);
            }
        }

        // Order matters: if lanterns stand over levers 1 and 3, exactly those two must be on and
        // the other three off.
        boolean solved = Arrays.equals(lever, target);
        BlockPos hatchTop = new BlockPos(cx + HATCH_DX, cy + 1, cz + HATCH_DZ);
        BlockPos hatchBottom = new BlockPos(cx + HATCH_DX, cy, cz + HATCH_DZ);
        // Once opened, the top block is air, so solving again does not reopen the hatch or repeat
        // the announcement.
        boolean sealed = level.getBlockState(hatchTop).is(Blocks.OBSIDIAN);

        if (solved && sealed) {
            openHatch(level, hatchTop, hatchBottom);
            announce(level, player, hatchTop);
        }
    }

    /**
     * Clearing the top block and placing a south-facing ladder at center height opens the way
     * down.
     */
    private static void openHatch(ServerLevel level, BlockPos hatchTop, BlockPos hatchBottom) {
        level.setBlock(hatchTop, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(hatchBottom, Blocks.LADDER.defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH), 3);
    }

    /**
     * Both block sounds and the particles are sent to everyone nearby because the sound's player
     * argument is null. The level-up sound goes only to the solver. The chat line reaches every
     * player in this level within 48 blocks of the hatch in three dimensions.
     */
    private static void announce(ServerLevel level, ServerPlayer player, BlockPos where) {
        level.playSound(null, where, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.6F, 0.55F);
        level.playSound(null, where, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.2F, 1.4F);
        level.sendParticles(ParticleTypes.END_ROD, where.getX() + 0.5D, where.getY() + 0.5D,
                where.getZ() + 0.5D, 40, 0.4D, 0.6D, 0.4D, 0.05D);
        player.playSound(SoundEvents.PLAYER_LEVELUP, 0.7F, 1.4F);

        for (ServerPlayer nearby : level.players()) {
            if (nearby.distanceToSqr(where.getX(), where.getY(), where.getZ()) <= 48.0D * 48.0D) {
                nearby.sendSystemMessage(Component.translatable("puzzle.herogenesis.floating_island.solved")
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
            }
        }
    }
}
