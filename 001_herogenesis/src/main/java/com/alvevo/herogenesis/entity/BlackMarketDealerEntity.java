/*
 * A merchant whose trading depends on darkness: canTradeNow reports level().isDarkOutside(), which
 * the base class's openTradingFor checks before opening the trade screen. Each server tick, aiStep
 * discards the dealer in a particle puff with a teleport sound once it is no longer dark. Its
 * daily stock comes from MerchantStock.populateBlackMarket, and its dialog ids are built from the
 * black_market relation id.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A nocturnal dealer that only trades while it is dark outside. */
public final class BlackMarketDealerEntity extends AbstractHeroMerchantEntity {

    public BlackMarketDealerEntity(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return WanderingTrader.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0d)
                .add(Attributes.MOVEMENT_SPEED, 0.34d)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.25d);
    }

    @Override
    public String relationId() {
        return "black_market";
    }

    @Override
    public String dialogNameKey() {
        return "entity.herogenesis.black_market_dealer";
    }

    @Override
    protected long lifetimeTicks() {
        // 12,000 ticks is half of the 24,000-tick day the base class uses for restocking; the base
        // class sets the expiry in finalizeSpawn and discards on it in aiStep.
        return 12_000L;
    }

    @Override
    public boolean canTradeNow() {
        return level().isDarkOutside();
    }

    @Override
    protected void buildStock(MerchantOffers offers, RandomSource random) {
        MerchantStock.populateBlackMarket(offers, random);
    }

    @Override
    public void aiStep() {
        // Sampled before super.aiStep, so the vanish check uses darkness as it was at the start of
        // this tick; a dealer spawned in daylight vanishes on its first server tick unless a
        // player is already trading or talking with it.
        boolean wasAvailable = canTradeNow();
        super.aiStep();
        // Vanishes in a puff once it is no longer dark, unless someone is trading or talking with it.
        if (!wasAvailable && level() instanceof ServerLevel sl && !isTrading() && !isTalking()) {
            sl.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.0d, getZ(), 28, 0.5d, 0.8d, 0.5d, 0.08d);
            sl.playSound(null, blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 0.7f, 0.6f);
            discard();
        }
    }
}
