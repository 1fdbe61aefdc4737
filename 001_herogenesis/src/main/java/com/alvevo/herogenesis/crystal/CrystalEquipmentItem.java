/*
 * A generic crystal armor or tool item whose affinity and kind are fixed at construction, adding
 * extra sword damage and burn time. getAttackDamageBonus applies only to swords, when a server
 * player hits a living entity with this exact item. It asks CrystalEquipmentEffects for the bonus
 * matching the affinity: Smite-based at night for Moonstone, Fire Aspect-based for Sunstone, and a
 * flat bonus against void-vulnerable targets for Voidstone. postHurtEnemy extends a Sunstone
 * sword's burn time. CrystalEquipmentEffects applies the attribute bonuses.
 */
package com.alvevo.herogenesis.crystal;

import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public final class CrystalEquipmentItem extends Item implements CrystalEquipmentPiece {
    private final CrystalAffinity affinity;
    private final CrystalEquipmentKind kind;

    public CrystalEquipmentItem(Item.Properties properties, CrystalAffinity affinity, CrystalEquipmentKind kind) {
        super(properties);
        this.affinity = affinity;
        this.kind = kind;
    }

    @Override
    public CrystalAffinity affinity() {
        return affinity;
    }

    @Override
    public CrystalEquipmentKind kind() {
        return kind;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display, Consumer<Component> builder,
                                TooltipFlag flag) {
        CrystalEquipmentTooltip.append(stack, this, display, builder, flag);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return CrystalEquipmentTooltip.hasNaturalGlint(this, stack);
    }

    @Override
    public float getAttackDamageBonus(Entity victim, float baseDamage,
                                      DamageSource damageSource) {
        // Non-sword kinds, non-living victims and damage not caused by a server player all give 0.
        if (kind != CrystalEquipmentKind.SWORD || !(victim instanceof LivingEntity living)
                || !(damageSource.getEntity() instanceof ServerPlayer player)) return 0.0F;
        ItemStack weapon = damageSource.getWeaponItem();
        // The weapon must be this very item instance, so a different crystal sword's affinity
        // cannot be used for the hit.
        if (weapon == null || weapon.isEmpty() || weapon.getItem() != this) return 0.0F;
        long time = player.level().getOverworldClockTime();
        return switch (affinity) {
            case MOONSTONE -> {
                // Without Smite the level is 0, which makes the bonus 0.
                int smite = enchantmentLevel(player, weapon, Enchantments.SMITE);
                boolean smiteSensitive = living.getType().builtInRegistryHolder()
                        .is(EntityTypeTags.SENSITIVE_TO_SMITE);
                yield CrystalEquipmentEffects.moonstoneSmiteBonus(smite, time, smiteSensitive);
            }
            case SUNSTONE -> CrystalEquipmentEffects.sunstoneFireAspectDamageBonus(
                    enchantmentLevel(player, weapon, Enchantments.FIRE_ASPECT), time);
            case VOIDSTONE -> CrystalEquipmentEffects.voidstoneTargetDamageBonus(
                    CrystalEquipmentEffects.isVoidVulnerable(living));
        };
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target,
                              LivingEntity attacker) {
        // Only Sunstone swords used by a server player extend burning.
        if (kind != CrystalEquipmentKind.SWORD || affinity != CrystalAffinity.SUNSTONE
                || !(attacker instanceof ServerPlayer player)) return;
        int fire = enchantmentLevel(player, stack, Enchantments.FIRE_ASPECT);
        int minimum = CrystalEquipmentEffects.sunstoneFireAspectMinimumTicks(
                fire, player.level().getOverworldClockTime());
        // Takes the larger value, so an existing burn is never shortened; a target with 600 ticks
        // left keeps 600 against a 480 minimum.
        target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), minimum));
    }

    private static int enchantmentLevel(ServerPlayer player, ItemStack stack,
                                        ResourceKey<Enchantment> key) {
        // Resolves the enchantment holder from the level's registry; getOrThrow throws if the key
        // is not registered.
        return EnchantmentHelper.getItemEnchantmentLevel(
                player.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key),
                stack);
    }
}
