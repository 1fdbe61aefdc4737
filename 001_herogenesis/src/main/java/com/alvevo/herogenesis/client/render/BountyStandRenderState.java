/*
 * Per-frame data `BountyStandRenderer` copies from the block entity: the head item's render state,
 * the facing and the animation time.
 */
package com.alvevo.herogenesis.client.render;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.Direction;

public final class BountyStandRenderState extends BlockEntityRenderState {
	public ItemStackRenderState head = new ItemStackRenderState();
	public Direction facing = Direction.NORTH;
	public float animationTime;
}
