/*
 * Computes crystal equipment bonuses from time of day and dimension and applies them to server
 * players every tick. register hooks onPlayerTick onto the player post-tick event, which skips the
 * client side and calls applyDynamicAttributes. That sums armor bonuses over the four armor slots
 * and takes tool bonuses from the main hand. It writes each total as a transient attribute
 * modifier under a fixed id, so the next tick replaces it. bonusesFor holds the per-affinity
 * rules: Moonstone at night, Sunstone by day scaled by solarIntensity, Voidstone only in the End.
 * CrystalEquipmentItem uses the public damage helpers for sword hits.
 */
package com.alvevo.herogenesis.crystal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public final class CrystalEquipmentEffects {
    /**
     * Fixed modifier ids let each tick update the same modifier instead of stacking new ones, and
     * let removal by id clear a bonus when gear comes off.
     */
    private static final Identifier ARMOR_ID = id("crystal_armor");
    private static final Identifier TOUGHNESS_ID = id("crystal_toughness");
    private static final Identifier KNOCKBACK_ID = id("crystal_knockback_resistance");
    private static final Identifier ATTACK_ID = id("crystal_attack_damage");
    private static final Identifier ATTACK_SPEED_ID = id("crystal_attack_speed");
    private static final Identifier BREAK_SPEED_ID = id("crystal_break_speed");

    /**
     * Times are reduced mod DAY_LENGTH, so noon is 6000 and night covers 13000 to 23999.
     */
    private static final long DAY_LENGTH = 24_000L;
    private static final long NOON = 6_000L;
    private static final long NIGHT_START = 13_000L;
    /**
     * Entity type tag read by isVoidVulnerable to decide the Voidstone sword bonus.
     */
    private static final TagKey<EntityType<?>> VOID_VULNERABLE =
            TagKey.create(Registries.ENTITY_TYPE, id("void_vulnerable"));

    private CrystalEquipmentEffects() {
    }

    public static void register() {
        TickEvent.PlayerTickEvent.Post.BUS.addListener(CrystalEquipmentEffects::onPlayerTick);
    }

    private static void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        // Attributes are only changed on the logical server; the instanceof also binds the
        // ServerPlayer used below.
        if (event.side() != LogicalSide.SERVER || !(event.player() instanceof ServerPlayer player)) {
            return;
        }
        applyDynamicAttributes(player);
    }

    public static void applyDynamicAttributes(ServerPlayer player) {
        long time = player.level().getOverworldClockTime();
        double sun = solarIntensity(time);
        boolean end = player.level().dimension() == Level.END;
        double armor = 0.0D;
        double toughness = 0.0D;
        double knockback = 0.0D;
        int sunGear = 0;
        int voidGear = 0;
        // Offhand is not checked, and tool kinds found in these slots are skipped by the isArmor
        // test.
        for (var slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            CrystalEquipmentPiece piece = piece(player.getItemBySlot(slot));
            if (piece == null || !piece.kind().isArmor()) continue;
            EquipmentBonuses bonuses = bonusesFor(piece.affinity(), piece.kind(), time, end);
            armor += bonuses.armor();
            toughness += bonuses.toughness();
            knockback += bonuses.knockbackResistance();
            // These counts feed the full-set effects below: four Sunstone pieces put out fire, and
            // four Voidstone pieces in the End grant Resistance.
            if (piece.affinity() == CrystalAffinity.SUNSTONE) sunGear++;
            else if (piece.affinity() == CrystalAffinity.VOIDSTONE) voidGear++;
        }
        // Applied even when totals are zero so that apply removes a leftover modifier, e.g. after
        // Moonstone armor's night bonus ends.
        apply(player.getAttribute(Attributes.ARMOR), ARMOR_ID, armor, AttributeModifier.Operation.ADD_VALUE);
        apply(player.getAttribute(Attributes.ARMOR_TOUGHNESS), TOUGHNESS_ID, toughness, AttributeModifier.Operation.ADD_VALUE);
        apply(player.getAttribute(Attributes.KNOCKBACK_RESISTANCE), KNOCKBACK_ID, knockback, AttributeModifier.Operation.ADD_VALUE);
        CrystalEquipmentPiece hand = piece(player.getMainHandItem());
        double attackDamage = 0.0D;
        double attackSpeed = 0.0D;
        double breakSpeed = 0.0D;
        // Only tool kinds in the main hand count; a crystal armor item held in hand gives no tool
        // bonus.
        if (hand != null && hand.kind().isTool()) {
            EquipmentBonuses bonuses = bonusesFor(hand.affinity(), hand.kind(), time, end);
            attackDamage = bonuses.attackDamage();
            attackSpeed = bonuses.attackSpeed();
            breakSpeed = bonuses.breakSpeed();
        }
        apply(player.getAttribute(Attributes.ATTACK_DAMAGE), ATTACK_ID, attackDamage, AttributeModifier.Operation.ADD_VALUE);
        apply(player.getAttribute(Attributes.ATTACK_SPEED), ATTACK_SPEED_ID, attackSpeed, AttributeModifier.Operation.ADD_VALUE);
        // Break speed uses ADD_MULTIPLIED_TOTAL, so a 0.35 bonus multiplies the final value by
        // 1.35, while the other bonuses add flat points.
        apply(player.getAttribute(Attributes.BLOCK_BREAK_SPEED), BREAK_SPEED_ID, breakSpeed, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        if (sunGear == 4 && player.isOnFire()) {
            player.clearFire();
        }
        // Resistance lasts 40 ticks and is renewed every 20, so it stays on without gaps while the
        // ward holds and ends within 40 ticks after.
        if (voidWardActive(voidGear, end) && player.level().getGameTime() % 20L == 0L) {
            player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 40, 0, true, false, true));
        }
        // Particle count is 1 + floor(sun * 3): 4 at noon, 1 when intensity is near zero.
        if (!isNight(time) && hand != null && hand.affinity() == CrystalAffinity.SUNSTONE
                && hand.kind() == CrystalEquipmentKind.SWORD && player.level().getGameTime() % 10L == 0L) {
            player.level().sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0D, player.getZ(),
                    1 + Mth.floor(sun * 3.0D), 0.18D, 0.28D, 0.18D, 0.01D);
        }
    }

    public static EquipmentBonuses bonusesFor(CrystalAffinity affinity,
                                              CrystalEquipmentKind kind,
                                              long time, boolean end) {
        // Both values come from the same time; sun is 0 at night, so the Sunstone terms could not
        // add anything then anyway.
        boolean night = isNight(time);
        double sun = solarIntensity(time);
        double armor = 0.0D;
        double toughness = 0.0D;
        double knockback = 0.0D;
        double attackDamage = 0.0D;
        double attackSpeed = 0.0D;
        double breakSpeed = 0.0D;
        switch (affinity) {
            case MOONSTONE -> {
                // Example at time 15000: a Moonstone sword gets +2 attack and a 1.35 break-speed
                // multiplier, and a pickaxe gets +1 attack.
                if (night) {
                    if (kind.isArmor()) {
                        armor += 1.0D;
                        toughness += 1.0D;
                        knockback += 0.12D;
                    } else {
                        breakSpeed += 0.35D;
                        attackDamage += kind == CrystalEquipmentKind.SWORD ? 2.0D : 1.0D;
                    }
                }
            }
            case SUNSTONE -> {
                if (!night) {
                    if (kind.isArmor()) {
                        // Example at noon (sun = 1): chestplate armor 2 + 1.5 = 3.5, toughness
                        // 3.5, knockback 0.10. At time 3000 (sun = 0.5) the chestplate gets armor
                        // 2.75 and toughness 2.75.
                        armor += sunDiamondArmorDelta(kind) + 1.5D * sun;
                        toughness += 2.0D + 1.5D * sun;
                        knockback += 0.10D * sun;
                    } else {
                        // The break multiplier rises from +1/3 when sun is 0 to +1 at noon.
                        breakSpeed += 1.0D / 3.0D + (2.0D / 3.0D) * sun;
                        // A Sunstone sword at noon gets 1 + 3 = 4 attack; a Sunstone axe gets 0 +
                        // 2 = 2.
                        attackDamage += sunDiamondAttackDelta(kind) + (kind == CrystalEquipmentKind.SWORD ? 3.0D : 2.0D) * sun;
                        attackSpeed += sunDiamondAttackSpeedDelta(kind) + sunNoonAttackSpeedBonus(kind) * sun;
                    }
                }
            }
            case VOIDSTONE -> {
                // Voidstone depends only on the dimension, not the time, and among tools only
                // pickaxes get a bonus.
                if (end) {
                    if (kind.isArmor()) {
                        armor += 2.0D;
                        toughness += 1.5D;
                        knockback += 0.10D;
                    } else if (kind == CrystalEquipmentKind.PICKAXE) {
                        breakSpeed += 0.50D;
                    }
                }
            }
        }
        return new EquipmentBonuses(armor, toughness, knockback, attackDamage, attackSpeed, breakSpeed);
    }

    public static float moonstoneSmiteBonus(int smiteLevel, long time, boolean sensitiveToSmite) {
        // Example: Smite III at night against a smite-sensitive target gives 7.5 extra damage;
        // negative levels count as 0.
        return isNight(time) && sensitiveToSmite ? 2.5F * Math.max(0, smiteLevel) : 0.0F;
    }

    public static float sunstoneFireAspectDamageBonus(int fireAspectLevel, long time) {
        // Fire Aspect II gives 2 × 2.0 = 4.0 at noon and 2 × 0.5 = 1.0 at night; level 0 gives 0.
        return (float) (Math.max(0, fireAspectLevel) * (0.5D + 1.5D * solarIntensity(time)));
    }

    public static int sunstoneFireAspectMinimumTicks(int fireAspectLevel, long time) {
        // Fire Aspect II gives 2 × 240 = 480 ticks at noon and 2 × 140 = 280 ticks at night.
        return Math.max(0, fireAspectLevel) * (140 + Mth.floor(100.0D * solarIntensity(time)));
    }

    public static float voidstoneTargetDamageBonus(boolean voidVulnerable) {
        return voidVulnerable ? 6.0F : 0.0F;
    }

    public static boolean voidWardActive(int pieces, boolean end) {
        // Requires Voidstone in all four armor slots and the End dimension.
        return end && pieces == 4;
    }

    public static boolean isNight(long time) {
        // floorMod keeps negative times in range, so isNight(-1) tests 23999 and returns true.
        return Math.floorMod(time, DAY_LENGTH) >= NIGHT_START;
    }

    // 1.0 at noon, falling linearly to 0.0 at dawn and dusk; always 0.0 at night.
    public static double solarIntensity(long time) {
        // Example: 9000 gives 1 - 3000/6000 = 0.5. From 12000 to 12999 the raw value goes negative
        // and the clamp returns 0, though isNight is still false.
        time = Math.floorMod(time, DAY_LENGTH);
        if (time >= 13_000L) return 0.0D;
        return Mth.clamp(1.0D - Math.abs(time - NOON) / (double) NOON, 0.0D, 1.0D);
    }

    public static boolean isVoidVulnerable(LivingEntity entity) {
        return entity.getType().builtInRegistryHolder().is(VOID_VULNERABLE);
    }

    /**
     * Flat Sunstone armor added before the solar term; the chestplate gets the most and tools get
     * 0.
     */
    private static int sunDiamondArmorDelta(CrystalEquipmentKind kind) {
        return switch (kind) {
            case HELMET, LEGGINGS, BOOTS -> 1;
            case CHESTPLATE -> 2;
            default -> 0;
        };
    }

    private static int sunDiamondAttackDelta(CrystalEquipmentKind kind) {
        return switch (kind) {
            case SWORD, PICKAXE, SHOVEL -> 1;
            case AXE, HOE -> 0;
            default -> 0;
        };
    }

    /**
     * Base attack speed from the Sunstone day bonus: the hoe gets +1, the axe +0.1, and other
     * kinds nothing.
     */
    private static double sunDiamondAttackSpeedDelta(CrystalEquipmentKind kind) {
        return switch (kind) {
            case AXE -> 0.1D;
            case HOE -> 1.0D;
            default -> 0.0D;
        };
    }

    /**
     * Scaled by sun, so at noon a hoe totals +2 attack speed and an axe +0.4.
     */
    private static double sunNoonAttackSpeedBonus(CrystalEquipmentKind kind) {
        return switch (kind) {
            case AXE -> 0.3D;
            case HOE -> 1.0D;
            default -> 0.0D;
        };
    }

    /**
     * Returns null for any item that is not a crystal piece, including an empty stack.
     */
    private static CrystalEquipmentPiece piece(ItemStack stack) {
        return stack.getItem() instanceof CrystalEquipmentPiece piece ? piece : null;
    }

    private static void apply(AttributeInstance attribute,
                              Identifier id, double amount,
                              AttributeModifier.Operation operation) {
        // Near-zero totals remove the modifier instead of keeping a zero entry; otherwise the
        // modifier with the same id is replaced.
        if (Math.abs(amount) < 0.00001D) attribute.removeModifier(id);
        else attribute.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
    }

    private static Identifier id(String path) {
        // Every modifier and tag id uses the herogenesis namespace.
        return Identifier.fromNamespaceAndPath("herogenesis", path);
    }

    /**
     * Bonuses for one piece. applyDynamicAttributes sums the armor fields across slots and takes
     * the tool fields from the single held item.
     */
    public record EquipmentBonuses(double armor, double toughness, double knockbackResistance,
                                   double attackDamage, double attackSpeed, double breakSpeed) {
    }
}
