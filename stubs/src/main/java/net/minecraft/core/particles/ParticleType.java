// Stand-in for Minecraft's ParticleType: a kind of particle (registered under minecraft:<name>).
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }
    @Override public String toString() { return String.valueOf(net.minecraft.core.Registry.of(net.minecraft.core.registries.Registries.PARTICLE_TYPE).getKey(this)); }
}
