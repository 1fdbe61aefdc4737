// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types, registered (with their tags) on first use.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

import java.util.List;

public final class DamageTypes {
    private DamageTypes() {}
    /**
     * Registers a type for each key on class load, always with DamageType's default exhaustion; in
     * Minecraft this class only declares keys, and the types, each with its own exhaustion, come
     * from data packs.
     */
    private static ResourceKey<DamageType> key(String name, String msgId) {
        ResourceKey<DamageType> k = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
        Registry.of(Registries.DAMAGE_TYPE).register(k.identifier(), new DamageType(msgId));
        return k;
    }
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire", "inFire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = key("lava", "lava");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> IN_WALL = key("in_wall", "inWall");
    public static final ResourceKey<DamageType> DROWN = key("drown", "drown");
    public static final ResourceKey<DamageType> STARVE = key("starve", "starve");
    public static final ResourceKey<DamageType> FALL = key("fall", "fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> GENERIC = key("generic", "generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill", "genericKill");
    public static final ResourceKey<DamageType> MAGIC = key("magic", "magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic", "indirectMagic");
    public static final ResourceKey<DamageType> WITHER = key("wither", "wither");
    public static final ResourceKey<DamageType> FREEZE = key("freeze", "freeze");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", "mob");
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = key("mob_attack_no_aggro", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", "player");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile", "mob");
    public static final ResourceKey<DamageType> THROWN = key("thrown", "thrown");
    public static final ResourceKey<DamageType> ARROW = key("arrow", "arrow");
    public static final ResourceKey<DamageType> FIREBALL = key("fireball", "fireball");
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = key("unattributed_fireball", "onFire");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion", "explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion", "explosion.player");
    public static final ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom", "sonic_boom");
    public static final ResourceKey<DamageType> FALLING_BLOCK = key("falling_block", "fallingBlock");
    public static final ResourceKey<DamageType> CACTUS = key("cactus", "cactus");

    static {
        // Fixed tag members; in Minecraft these tags load from data pack files and take in more
        // types.
        tag(DamageTypeTags.IS_FIRE, IN_FIRE, ON_FIRE, LAVA, FIREBALL, UNATTRIBUTED_FIREBALL);
        tag(DamageTypeTags.IS_FALL, FALL);
        tag(DamageTypeTags.IS_EXPLOSION, EXPLOSION, PLAYER_EXPLOSION, FIREBALL);
        tag(DamageTypeTags.IS_PROJECTILE, ARROW, THROWN, MOB_PROJECTILE, FIREBALL, UNATTRIBUTED_FIREBALL);
        tag(DamageTypeTags.BYPASSES_INVULNERABILITY, FELL_OUT_OF_WORLD, GENERIC_KILL);
    }
    @SafeVarargs
    private static void tag(TagKey<DamageType> tag, ResourceKey<DamageType>... keys) {
        TagKey.add(tag, List.of(keys).stream().map(ResourceKey::identifier).toList());
    }
    static Holder<DamageType> holder(ResourceKey<DamageType> key) { return Registry.of(Registries.DAMAGE_TYPE).getOrThrow(key); }
}
