// Stand-in for Minecraft's SoundType: the family of sounds a block makes (named, with volume and pitch).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType EMPTY = new SoundType("empty", 1f, 1f), STONE = new SoundType("stone", 1f, 1f), WOOD = new SoundType("wood", 1f, 1f),
            GRAVEL = new SoundType("gravel", 1f, 1f), GRASS = new SoundType("grass", 1f, 1f), METAL = new SoundType("metal", 1f, 1.5f),
            GLASS = new SoundType("glass", 1f, 1f), WOOL = new SoundType("wool", 1f, 1f), SAND = new SoundType("sand", 1f, 1f),
            DEEPSLATE = new SoundType("deepslate", 1f, 1f), AMETHYST = new SoundType("amethyst_block", 1f, 1f), LANTERN = new SoundType("lantern", 1f, 1f),
            CHAIN = new SoundType("chain", 1f, 1f), MOSS = new SoundType("moss", 1f, 1f), TUFF = new SoundType("tuff", 1f, 1f), CANDLE = new SoundType("candle", 1f, 1f);
    /**
     * Holds a name and two numbers only, while Minecraft's SoundType has no name but carries five
     * sound events.
     */
    private final String name; private final float volume, pitch;
    public SoundType(String name, float volume, float pitch) { this.name = name; this.volume = volume; this.pitch = pitch; }
    public String getName() { return name; }
    @Override public String toString() { return "SoundType[" + name + "]"; }
}
