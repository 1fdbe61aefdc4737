// Stand-in for Minecraft's ParticleTypes: vanilla particle types, registered under minecraft:<name>.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    private ParticleTypes() {}
    private static <T extends ParticleType<?>> T register(String name, T type) {
        Registry.of(Registries.PARTICLE_TYPE).register(Identifier.withDefaultNamespace(name), type); return type;
    }
    private static SimpleParticleType simple(String name, boolean always) { return register(name, new SimpleParticleType(always)); }
    /**
     * Types with parameters are given an anonymous subclass that has no codec. Minecraft's
     * particle types declare codecs for their options.
     */
    private static <T extends ParticleOptions> ParticleType<T> complex(String name) { return register(name, new ParticleType<T>(false) {}); }
    public static final SimpleParticleType ANGRY_VILLAGER = simple("angry_villager", false);
    public static final SimpleParticleType BUBBLE = simple("bubble", false);
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke", false);
    public static final SimpleParticleType CLOUD = simple("cloud", false);
    public static final SimpleParticleType CRIT = simple("crit", false);
    public static final SimpleParticleType DAMAGE_INDICATOR = simple("damage_indicator", false);
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark", false);
    public static final SimpleParticleType ENCHANT = simple("enchant", false);
    public static final SimpleParticleType END_ROD = simple("end_rod", false);
    public static final SimpleParticleType EXPLOSION = simple("explosion", false);
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter", true);
    public static final SimpleParticleType FIREFLY = simple("firefly", false);
    public static final SimpleParticleType FLAME = simple("flame", false);
    public static final SimpleParticleType GLOW = simple("glow", false);
    public static final SimpleParticleType GUST = simple("gust", false);
    public static final SimpleParticleType GUST_EMITTER_LARGE = simple("gust_emitter_large", true);
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager", false);
    public static final SimpleParticleType HEART = simple("heart", false);
    public static final SimpleParticleType ITEM_SNOWBALL = simple("item_snowball", false);
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke", false);
    public static final SimpleParticleType LAVA = simple("lava", false);
    public static final SimpleParticleType POOF = simple("poof", false);
    public static final SimpleParticleType PORTAL = simple("portal", false);
    public static final SimpleParticleType REVERSE_PORTAL = simple("reverse_portal", false);
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame", false);
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake", false);
    public static final SimpleParticleType SONIC_BOOM = simple("sonic_boom", true);
    public static final SimpleParticleType SOUL = simple("soul", false);
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame", false);
    public static final SimpleParticleType SPLASH = simple("splash", false);
    public static final SimpleParticleType SPORE_BLOSSOM_AIR = simple("spore_blossom_air", false);
    public static final SimpleParticleType TOTEM_OF_UNDYING = simple("totem_of_undying", false);
    public static final SimpleParticleType WITCH = simple("witch", false);
    public static final SimpleParticleType SMOKE = simple("smoke", false);
    public static final SimpleParticleType DRIPPING_WATER = simple("dripping_water", false);
    public static final SimpleParticleType ENCHANTED_HIT = simple("enchanted_hit", false);
    public static final SimpleParticleType WAX_ON = simple("wax_on", false);
    public static final SimpleParticleType WAX_OFF = simple("wax_off", false);
    public static final SimpleParticleType SCRAPE = simple("scrape", false);
    public static final SimpleParticleType NOTE = simple("note", false);
    public static final ParticleType<DustParticleOptions> DUST = complex("dust");
    public static final ParticleType<BlockParticleOption> BLOCK = complex("block");
    public static final ParticleType<BlockParticleOption> FALLING_DUST = complex("falling_dust");
    public static final ParticleType<ItemParticleOption> ITEM = complex("item");
    public static final ParticleType<ColorParticleOption> FLASH = complex("flash");
    public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = complex("entity_effect");
}
