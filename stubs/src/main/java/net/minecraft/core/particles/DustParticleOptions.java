// Stand-in for Minecraft's DustParticleOptions: coloured dust of a size.
package net.minecraft.core.particles;

public class DustParticleOptions implements ParticleOptions {
    private final int color;
    private final float scale;
    public DustParticleOptions(int color, float scale) { this.color = color; this.scale = Math.max(0.01f, Math.min(4f, scale)); }
    public int getColor() { return color; }
    public float getScale() { return scale; }
    @Override public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
    @Override public String describe() { return "minecraft:dust{color=" + String.format("0x%06X", color & 0xFFFFFF) + ", scale=" + scale + "}"; }
}
