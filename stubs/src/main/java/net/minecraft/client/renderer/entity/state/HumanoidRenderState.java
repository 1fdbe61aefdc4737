// Stand-in for Minecraft's HumanoidRenderState: render state of a two-armed, two-legged mob.
package net.minecraft.client.renderer.entity.state;

/**
 * Empty here; Minecraft's holds arm, leg and pose fields.
 */
public class HumanoidRenderState extends LivingEntityRenderState {
}
