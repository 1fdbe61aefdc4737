// Stand-in for Minecraft's MobEffects: the vanilla effects, registered as minecraft:<name>.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;

import static net.minecraft.world.effect.MobEffectCategory.*;

public final class MobEffects {
    private MobEffects() {}
    private static Holder<MobEffect> reg(String name, MobEffect e) {
        e.withDescriptionId("effect.minecraft." + name);
        return Registry.of(Registries.MOB_EFFECT).register(Identifier.withDefaultNamespace(name), e);
    }
    private static MobEffect of(MobEffectCategory c, int color) { return new MobEffect(c, color); }
    private static Identifier id(String n) { return Identifier.withDefaultNamespace("effect." + n); }

    public static final Holder<MobEffect> SPEED = reg("speed", of(BENEFICIAL, 0x33EBFF).addAttributeModifier(Attributes.MOVEMENT_SPEED, id("speed"), 0.2, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> SLOWNESS = reg("slowness", of(HARMFUL, 0x8BAFE0).addAttributeModifier(Attributes.MOVEMENT_SPEED, id("slowness"), -0.15, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> HASTE = reg("haste", of(BENEFICIAL, 0xD9C043).addAttributeModifier(Attributes.ATTACK_SPEED, id("haste"), 0.1, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> MINING_FATIGUE = reg("mining_fatigue", of(HARMFUL, 0x4A4217).addAttributeModifier(Attributes.ATTACK_SPEED, id("mining_fatigue"), -0.1, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> STRENGTH = reg("strength", of(BENEFICIAL, 0xFFC700).addAttributeModifier(Attributes.ATTACK_DAMAGE, id("strength"), 3.0, Operation.ADD_VALUE));
    /**
     * Instant health always heals and instant damage always harms here; Minecraft swaps the two
     * for entities whose healing and harming are inverted, such as undead.
     */
    public static final Holder<MobEffect> INSTANT_HEALTH = reg("instant_health", of(BENEFICIAL, 0xF82423).instant().withTick((d, a) -> true, (l, e, a) -> { e.heal(Math.max(4 << a, 0)); return true; }));
    public static final Holder<MobEffect> INSTANT_DAMAGE = reg("instant_damage", of(HARMFUL, 0xA9656A).instant().withTick((d, a) -> true, (l, e, a) -> { e.hurtServer(l, e.damageSources().magic(), 6 << a); return true; }));
    public static final Holder<MobEffect> JUMP_BOOST = reg("jump_boost", of(BENEFICIAL, 0xFDFF84));
    public static final Holder<MobEffect> NAUSEA = reg("nausea", of(HARMFUL, 0x551D4A));
    public static final Holder<MobEffect> REGENERATION = reg("regeneration", of(BENEFICIAL, 0xCD5CAB).withTick((d, a) -> { int i = 50 >> a; return i <= 0 || d % i == 0; }, (l, e, a) -> { if (e.getHealth() < e.getMaxHealth()) e.heal(1.0f); return true; }));
    public static final Holder<MobEffect> RESISTANCE = reg("resistance", of(BENEFICIAL, 0x9146F0));
    public static final Holder<MobEffect> FIRE_RESISTANCE = reg("fire_resistance", of(BENEFICIAL, 0xFF9900));
    public static final Holder<MobEffect> WATER_BREATHING = reg("water_breathing", of(BENEFICIAL, 0x98DAC0));
    public static final Holder<MobEffect> INVISIBILITY = reg("invisibility", of(BENEFICIAL, 0xF6F6F6));
    public static final Holder<MobEffect> BLINDNESS = reg("blindness", of(HARMFUL, 0x1F1F23));
    public static final Holder<MobEffect> NIGHT_VISION = reg("night_vision", of(BENEFICIAL, 0xC2FF66));
    /**
     * Hunger, saturation and the other effects registered without withTick do nothing per tick
     * here, whereas Minecraft's hunger and saturation act on players each tick.
     */
    public static final Holder<MobEffect> HUNGER = reg("hunger", of(HARMFUL, 0x587653));
    public static final Holder<MobEffect> WEAKNESS = reg("weakness", of(HARMFUL, 0x484D48).addAttributeModifier(Attributes.ATTACK_DAMAGE, id("weakness"), -4.0, Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = reg("poison", of(HARMFUL, 0x87A363).withTick((d, a) -> { int i = 25 >> a; return i <= 0 || d % i == 0; }, (l, e, a) -> { if (e.getHealth() > 1.0f) e.hurtServer(l, e.damageSources().magic(), 1.0f); return true; }));
    public static final Holder<MobEffect> WITHER = reg("wither", of(HARMFUL, 0x736156).withTick((d, a) -> { int i = 40 >> a; return i <= 0 || d % i == 0; }, (l, e, a) -> { e.hurtServer(l, e.damageSources().wither(), 1.0f); return true; }));
    public static final Holder<MobEffect> HEALTH_BOOST = reg("health_boost", of(BENEFICIAL, 0xF87D23).addAttributeModifier(Attributes.MAX_HEALTH, id("health_boost"), 4.0, Operation.ADD_VALUE));
    public static final Holder<MobEffect> ABSORPTION = reg("absorption", of(BENEFICIAL, 0x2552A5).addAttributeModifier(Attributes.MAX_ABSORPTION, id("absorption"), 4.0, Operation.ADD_VALUE));
    public static final Holder<MobEffect> SATURATION = reg("saturation", of(BENEFICIAL, 0xF82423));
    public static final Holder<MobEffect> GLOWING = reg("glowing", of(NEUTRAL, 0x94A061));
    public static final Holder<MobEffect> LEVITATION = reg("levitation", of(HARMFUL, 0xCEFFFF));
    public static final Holder<MobEffect> LUCK = reg("luck", of(BENEFICIAL, 0x59C106).addAttributeModifier(Attributes.LUCK, id("luck"), 1.0, Operation.ADD_VALUE));
    public static final Holder<MobEffect> UNLUCK = reg("unluck", of(HARMFUL, 0xC0A44D).addAttributeModifier(Attributes.LUCK, id("unluck"), -1.0, Operation.ADD_VALUE));
    public static final Holder<MobEffect> SLOW_FALLING = reg("slow_falling", of(BENEFICIAL, 0xF3CFB9));
    public static final Holder<MobEffect> CONDUIT_POWER = reg("conduit_power", of(BENEFICIAL, 0x1DC2D1));
    public static final Holder<MobEffect> DOLPHINS_GRACE = reg("dolphins_grace", of(BENEFICIAL, 0x88A3BE));
    public static final Holder<MobEffect> BAD_OMEN = reg("bad_omen", of(NEUTRAL, 0x0B6138));
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = reg("hero_of_the_village", of(BENEFICIAL, 0x44FF44));
    public static final Holder<MobEffect> DARKNESS = reg("darkness", of(HARMFUL, 0x292721));
}
