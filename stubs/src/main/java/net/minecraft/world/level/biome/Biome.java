// Stand-in for Minecraft's Biome: a named biome with its temperature and rainfall.
package net.minecraft.world.level.biome;

public class Biome {
    private final float temperature, downfall;
    private final boolean hasPrecipitation;
    public Biome(float temperature, float downfall, boolean hasPrecipitation) { this.temperature = temperature; this.downfall = downfall; this.hasPrecipitation = hasPrecipitation; }
    public boolean hasPrecipitation() { return hasPrecipitation; }
}
