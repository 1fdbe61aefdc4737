// Stand-in for Minecraft's ColorParticleOption: a particle type tinted with an ARGB colour.
package net.minecraft.core.particles;

public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int color;
    private ColorParticleOption(ParticleType<ColorParticleOption> type, int color) { this.type = type; this.color = color; }
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int color) { return new ColorParticleOption(type, color); }
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float r, float g, float b) {
        return create(type, net.minecraft.util.ARGB.colorFromFloat(1f, r, g, b));
    }
    public int getColor() { return color; }
    @Override public ParticleType<ColorParticleOption> getType() { return type; }
    @Override public String describe() { return type + "{color=" + String.format("0x%08X", color) + "}"; }
}
