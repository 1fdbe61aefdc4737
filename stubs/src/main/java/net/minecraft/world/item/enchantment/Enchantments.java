// Stand-in for Minecraft's Enchantments: the vanilla enchantment keys, with an Enchantment registered under each.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection", 4), FIRE_PROTECTION = key("fire_protection", 4),
        FEATHER_FALLING = key("feather_falling", 4), BLAST_PROTECTION = key("blast_protection", 4), PROJECTILE_PROTECTION = key("projectile_protection", 4),
        RESPIRATION = key("respiration", 3), AQUA_AFFINITY = key("aqua_affinity", 1), THORNS = key("thorns", 3),
        SHARPNESS = key("sharpness", 5), SMITE = key("smite", 5), BANE_OF_ARTHROPODS = key("bane_of_arthropods", 5),
        KNOCKBACK = key("knockback", 2), FIRE_ASPECT = key("fire_aspect", 2), LOOTING = key("looting", 3), SWEEPING_EDGE = key("sweeping_edge", 3),
        EFFICIENCY = key("efficiency", 5), SILK_TOUCH = key("silk_touch", 1), UNBREAKING = key("unbreaking", 3), FORTUNE = key("fortune", 3),
        POWER = key("power", 5), PUNCH = key("punch", 2), FLAME = key("flame", 1), INFINITY = key("infinity", 1), MENDING = key("mending", 1),
        BINDING_CURSE = curse("binding_curse"), VANISHING_CURSE = curse("vanishing_curse");

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String name, int max) { return register(name, max, false); }
    private static ResourceKey<Enchantment> curse(String name) { return register(name, 1, true); }
    /**
     * Minecraft's Enchantments only creates keys. This stub also registers a bare Enchantment
     * (description, max level, curse flag) under each id when the class loads.
     */
    private static ResourceKey<Enchantment> register(String name, int max, boolean curse) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.of(Registries.ENCHANTMENT).register(id, new Enchantment(Component.translatable("enchantment.minecraft." + name), max, curse));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
