/*
 * A power merchant NPC built on the shared hero merchant base. It supplies its own attributes, id
 * strings and a 24000-tick lifetime, and fills its trades through the buildStock hook with
 * MerchantStock.populatePowerMerchant.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public final class PowerMerchantEntity extends AbstractHeroMerchantEntity {
    public PowerMerchantEntity(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the generic mob attribute set and adds health, speed and some knockback
     * resistance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 32.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.15D);
    }

    @Override
    public String relationId() {
        return "power_merchant";
    }

    @Override
    public String dialogNameKey() {
        return "entity.herogenesis.power_merchant";
    }

    @Override
    protected long lifetimeTicks() {
        return 24000L;
    }

    /**
     * Trade contents live in MerchantStock, so this class only names which stock to use.
     */
    @Override
    protected void buildStock(MerchantOffers offers, RandomSource random) {
        MerchantStock.populatePowerMerchant(offers, random);
    }
}
