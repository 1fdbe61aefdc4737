// Stand-in for Minecraft's MapColor: the colour a block shows on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0), GRASS = new MapColor(1, 0x7FB238), SAND = new MapColor(2, 0xF7E9A3), WOOL = new MapColor(3, 0xC7C7C7),
            FIRE = new MapColor(4, 0xFF0000), ICE = new MapColor(5, 0xA0A0FF), METAL = new MapColor(6, 0xA7A7A7), PLANT = new MapColor(7, 0x007C00),
            SNOW = new MapColor(8, 0xFFFFFF), CLAY = new MapColor(9, 0xA4A8B8), DIRT = new MapColor(10, 0x976D4D), STONE = new MapColor(11, 0x707070),
            WATER = new MapColor(12, 0x4040FF), WOOD = new MapColor(13, 0x8F7748), QUARTZ = new MapColor(14, 0xFFFCF5), COLOR_ORANGE = new MapColor(15, 0xD87F33),
            COLOR_MAGENTA = new MapColor(16, 0xB24CD8), COLOR_LIGHT_BLUE = new MapColor(17, 0x6699D8), COLOR_YELLOW = new MapColor(18, 0xE5E533),
            COLOR_LIGHT_GREEN = new MapColor(19, 0x7FCC19), COLOR_PINK = new MapColor(20, 0xF27FA5), COLOR_GRAY = new MapColor(21, 0x4C4C4C),
            COLOR_LIGHT_GRAY = new MapColor(22, 0x999999), COLOR_CYAN = new MapColor(23, 0x4C7F99), COLOR_PURPLE = new MapColor(24, 0x7F3FB2),
            COLOR_BLUE = new MapColor(25, 0x334CB2), COLOR_BROWN = new MapColor(26, 0x664C33), COLOR_GREEN = new MapColor(27, 0x667F33),
            COLOR_RED = new MapColor(28, 0x993333), COLOR_BLACK = new MapColor(29, 0x191919), GOLD = new MapColor(30, 0xFAEE4D),
            DIAMOND = new MapColor(31, 0x5CDBD5), EMERALD = new MapColor(33, 0x00D93A), PODZOL = new MapColor(34, 0x815631), NETHER = new MapColor(35, 0x700200),
            DEEPSLATE = new MapColor(59, 0x646464);
    public final int id, col;
    /**
     * Minecraft's constructor rejects ids outside 0..63 and stores each colour in a table by id;
     * this one checks nothing and records nothing.
     */
    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
