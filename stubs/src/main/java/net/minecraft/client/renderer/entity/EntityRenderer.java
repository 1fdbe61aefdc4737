// Stand-in for Minecraft's EntityRenderer: extracts a render state from an entity, then submits what to draw.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        // Position ignores partialTick here and light is always full, while Minecraft interpolates
        // from the old position and reads the level's light.
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.ageInTicks = entity.tickCount + partialTick;
        state.lightCoords = 0xF000F0;
        // Glowing always gives white here; Minecraft uses the entity's team color.
        state.outlineColor = entity.isCurrentlyGlowing() ? 0xFFFFFFFF : 0;
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {}

    protected AABB getBoundingBoxForCulling(T entity) { return entity.getBoundingBox(); }

    public float shadowRadius() { return shadowRadius; }

    /** Plumbing: one full frame for an entity of this renderer's type, returning whether it was in view. */
    @SuppressWarnings("unchecked")
    public boolean render(Entity entity, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        S state = createRenderState();
        extractRenderState((T) entity, state, 0.0F);
        boolean inView = getBoundingBoxForCulling((T) entity).inflate(0.5).distanceToSqr(camera.pos) < 64 * 64;
        submit(state, poseStack, collector, camera);
        return inView;
    }
}
