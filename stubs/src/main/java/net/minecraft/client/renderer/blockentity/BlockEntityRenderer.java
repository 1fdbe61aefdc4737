// Stand-in for Minecraft's BlockEntityRenderer: extracts a render state from a block entity and submits what to draw.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    default void extractRenderState(T blockEntity, S state, float partialTick, Vec3 cameraPos,
                                    ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        // lightCoords is always full brightness in this stub, while Minecraft takes it from the
        // block's level; breakProgress is not stored.
        state.lightCoords = 0xF000F0;
    }

    void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera);

    /** Plumbing: one full frame for a block entity of this renderer's type. */
    @SuppressWarnings("unchecked")
    default void render(BlockEntity blockEntity, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        S state = createRenderState();
        extractRenderState((T) blockEntity, state, 0.0F, camera.pos, null);
        submit(state, poseStack, collector, camera);
    }
}
