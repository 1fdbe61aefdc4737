/*
 * Renders a bounty stand's target as a floating player head above the block. `extractRenderState`
 * copies the facing and a tick-based time from the block entity. If the block entity has a target
 * profile, it builds a player head stack carrying that profile and resolves its item model into
 * the state. `submit` then skips drawing when no head was resolved. Otherwise it bobs the head,
 * turns it to match the block's facing, scales it and centres it on its own model bounds before
 * submitting it at full brightness.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.block.BountyStandBlock;
import com.alvevo.herogenesis.block.BountyStandBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class BountyStandRenderer
implements BlockEntityRenderer<BountyStandBlockEntity, BountyStandRenderState> {
	private final ItemModelResolver itemModelResolver;

	public BountyStandRenderer(BlockEntityRendererProvider.Context context) {
		this.itemModelResolver = context.itemModelResolver();
	}

	@Override
	public BountyStandRenderState createRenderState() {
		return new BountyStandRenderState();
	}

	@Override
	public void extractRenderState(BountyStandBlockEntity blockEntity,
		BountyStandRenderState state,
		float partialTick,
		Vec3 cameraPos,
		ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
		BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPos, breakProgress);
		state.facing = blockEntity.getBlockState().getValue(BountyStandBlock.FACING);
		// Game time plus the partial tick gives smooth motion between ticks; with no level the
		// time is only the partial tick, so the head barely bobs.
		state.animationTime = blockEntity.getLevel() != null
			? blockEntity.getLevel().getGameTime() + partialTick
			: partialTick;
		// A fresh state each frame means a stand whose target was cleared ends up with an empty
		// head, which `submit` skips.
		state.head = new ItemStackRenderState();
		if (blockEntity.targetProfile() != null) {
			ItemStack stack = new ItemStack(Items.PLAYER_HEAD);
			stack.set(DataComponents.PROFILE, blockEntity.targetProfile());
			itemModelResolver.updateForTopItem(
				state.head,
				stack,
				ItemDisplayContext.FIXED,
				blockEntity.getLevel(),
				null,
				(int) blockEntity.getBlockPos().asLong()
			);
		}
	}

	@Override
	public void submit(BountyStandRenderState state,
		PoseStack poseStack,
		SubmitNodeCollector submitNodeCollector,
		CameraRenderState cameraRenderState) {
		if (state.head.isEmpty()) {
			return;
		}

		// Bob of ±0.025 blocks with a period of about 84 ticks.
		float bob = Mth.sin(state.animationTime * 0.075F) * 0.025F;
		poseStack.pushPose();
		poseStack.translate(0.5F, 1.34F + bob, 0.5F);
		// Facing north (yaw 180) gives 0 degrees and south (yaw 0) gives 180.
		poseStack.mulPose(Axis.YP.rotationDegrees(180F - state.facing.toYRot()));
		poseStack.scale(0.72F, 0.72F, 0.72F);
		// These bounds are in model units and the translate below runs after the scale, so the
		// offset is scaled too; this centres the head on x and z and sets its bottom on the pivot.
		AABB bounds = state.head.getModelBoundingBox();
		poseStack.translate(
			-(bounds.minX + bounds.maxX) * 0.5,
			-bounds.minY,
			-(bounds.minZ + bounds.maxZ) * 0.5
		);
		// 0xF000F0 is the packed maximum block and sky light, so the head is lit the same in the
		// dark.
		state.head.submit(poseStack, submitNodeCollector, 0xF000F0, OverlayTexture.NO_OVERLAY, 0);
		poseStack.popPose();
	}
}
