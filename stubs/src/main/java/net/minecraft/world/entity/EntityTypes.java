// Stand-in for Minecraft's EntityTypes: the vanilla entity types, registered as minecraft:<name> with their default attributes.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;

/**
 * At class load, builds each listed entity type from its factory, category and size, registers it
 * under the default namespace, and stores default attributes for the living ones; unlike vanilla,
 * only this subset exists and no eye height, tracking range or update interval is set.
 */
public final class EntityTypes {
    private EntityTypes() {}

    private static <T extends Entity> EntityType<T> reg(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        EntityType<T> type = builder.build(key);
        Registry.of(Registries.ENTITY_TYPE).register(key.identifier(), type);
        return type;
    }
    /**
     * Vanilla keeps default attributes in a fixed map inside DefaultAttributes; here each living
     * type adds its own entry when its field is initialised, so the attributes exist only after
     * this class has loaded.
     */
    private static <T extends LivingEntity> EntityType<T> mob(String name, EntityType.Builder<T> builder, AttributeSupplier.Builder attrs) {
        EntityType<T> type = reg(name, builder);
        DefaultAttributes.put(type, attrs.build());
        return type;
    }
    private static <T extends Entity> EntityType.Builder<T> b(EntityType.EntityFactory<T> f, MobCategory c, float w, float h) { return EntityType.Builder.of(f, c).sized(w, h); }

    /**
     * Vanilla also marks the player type noSave and noSummon; this stub sets neither.
     */
    public static final EntityType<Player> PLAYER = mob("player", EntityType.Builder.<Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f), Player.createAttributes());
    public static final EntityType<ItemEntity> ITEM = reg("item", b(ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = reg("experience_orb", b(ExperienceOrb::new, MobCategory.MISC, 0.5f, 0.5f));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = reg("lightning_bolt", b(LightningBolt::new, MobCategory.MISC, 0f, 0f).noSave());
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = reg("falling_block", b(FallingBlockEntity::new, MobCategory.MISC, 0.98f, 0.98f));
    public static final EntityType<ItemFrame> ITEM_FRAME = reg("item_frame", b(ItemFrame::new, MobCategory.MISC, 0.5f, 0.5f));
    public static final EntityType<LeashFenceKnotEntity> LEASH_KNOT = reg("leash_knot", b(LeashFenceKnotEntity::new, MobCategory.MISC, 0.375f, 0.5f).noSave());
    public static final EntityType<SmallFireball> SMALL_FIREBALL = reg("small_fireball", b(SmallFireball::new, MobCategory.MISC, 0.3125f, 0.3125f));
    public static final EntityType<LargeFireball> FIREBALL = reg("fireball", b(LargeFireball::new, MobCategory.MISC, 1.0f, 1.0f));
    public static final EntityType<ArmorStand> ARMOR_STAND = mob("armor_stand", b(ArmorStand::new, MobCategory.MISC, 0.5f, 1.975f), ArmorStand.createAttributes());
    public static final EntityType<Zombie> ZOMBIE = mob("zombie", b(Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f), Zombie.createAttributes());
    public static final EntityType<Creeper> CREEPER = mob("creeper", b(Creeper::new, MobCategory.MONSTER, 0.6f, 1.7f), Creeper.createAttributes());
    public static final EntityType<Enderman> ENDERMAN = mob("enderman", b(Enderman::new, MobCategory.MONSTER, 0.6f, 2.9f), Enderman.createAttributes());
    public static final EntityType<Witch> WITCH = mob("witch", b(Witch::new, MobCategory.MONSTER, 0.6f, 1.95f), Witch.createAttributes());
    public static final EntityType<Vex> VEX = mob("vex", b(Vex::new, MobCategory.MONSTER, 0.4f, 0.8f).fireImmune(), Vex.createAttributes());
    public static final EntityType<Phantom> PHANTOM = mob("phantom", b(Phantom::new, MobCategory.MONSTER, 0.9f, 0.5f), Monster.createMonsterAttributes());
    public static final EntityType<IronGolem> IRON_GOLEM = mob("iron_golem", b(IronGolem::new, MobCategory.MISC, 1.4f, 2.7f), IronGolem.createAttributes());
    public static final EntityType<Cow> COW = mob("cow", b(Cow::new, MobCategory.CREATURE, 0.9f, 1.4f), Cow.createAttributes());
    public static final EntityType<Wolf> WOLF = mob("wolf", b(Wolf::new, MobCategory.CREATURE, 0.6f, 0.85f), Wolf.createAttributes());
    public static final EntityType<Horse> HORSE = mob("horse", b(Horse::new, MobCategory.CREATURE, 1.3964844f, 1.6f), Horse.createAttributes());
    public static final EntityType<EnderDragon> ENDER_DRAGON = mob("ender_dragon", b(EnderDragon::new, MobCategory.MONSTER, 16.0f, 8.0f).fireImmune(), EnderDragon.createAttributes());
    public static final EntityType<WitherBoss> WITHER = mob("wither", b(WitherBoss::new, MobCategory.MONSTER, 0.9f, 3.5f).fireImmune(), WitherBoss.createAttributes());
    public static final EntityType<Villager> VILLAGER = mob("villager", b(Villager::new, MobCategory.MISC, 0.6f, 1.95f), Villager.createAttributes());
    public static final EntityType<WanderingTrader> WANDERING_TRADER = mob("wandering_trader", b(WanderingTrader::new, MobCategory.CREATURE, 0.6f, 1.95f), Mob.createMobAttributes().add(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED, 0.5));
}
