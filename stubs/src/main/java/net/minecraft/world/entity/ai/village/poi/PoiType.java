// Stand-in for Minecraft's PoiType: a kind of point of interest, given by the block states that form it.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Predicate;

public record PoiType(Predicate<BlockState> matchingStates, int maxTickets, int validRange) {
    public boolean is(BlockState state) { return matchingStates.test(state); }
}
