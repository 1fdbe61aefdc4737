// Stand-in for Minecraft's EnvironmentAttributes: the environment values the mod reads (cloud colour and height).
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    private EnvironmentAttributes() {}
    public static final EnvironmentAttribute<Integer> CLOUD_COLOR = new EnvironmentAttribute<>("visual/cloud_color", 0xCCFFFFFF);
    public static final EnvironmentAttribute<Float> CLOUD_HEIGHT = new EnvironmentAttribute<>("visual/cloud_height", 192.33f);
    public static final EnvironmentAttribute<Integer> SKY_COLOR = new EnvironmentAttribute<>("visual/sky_color", 0xFF78A7FF);
    public static final EnvironmentAttribute<Integer> FOG_COLOR = new EnvironmentAttribute<>("visual/fog_color", 0xFFC0D8FF);
}
