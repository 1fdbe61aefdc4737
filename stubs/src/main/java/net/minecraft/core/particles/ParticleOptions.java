// Stand-in for Minecraft's ParticleOptions: a particle type with its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
    /** Readable description, e.g. "minecraft:dust{color=0xFF0000, scale=1.0}". */
    default String describe() { return String.valueOf(net.minecraft.core.Registry.of(net.minecraft.core.registries.Registries.PARTICLE_TYPE).getKey(getType())); }
}
