package com.alvevo.herogenesis.entity;

import com.alvevo.herogenesis.dialog.DialogNpc;
import com.alvevo.herogenesis.dialog.DialogService;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TradeWithPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Shared core of the custom merchant NPCs, built on the Wandering Trader:
 *
 * <ul>
 *   <li><b>Own stock</b> — {@link #updateTrades} fills the offers from {@link #buildStock};
 *       {@link #getOffers} rebuilds them once per Minecraft day.</li>
 *   <li><b>Trade UI on request</b> — {@link #openTradingFor} opens the vanilla merchant screen.</li>
 *   <li><b>Interaction talks</b> — interacting starts a dialog and freezes the NPC for the
 *       conversation.</li>
 *   <li><b>Timed despawn</b> — the merchant is discarded once its lifetime runs out.</li>
 * </ul>
 *
 * <p>Subclasses supply identity (lifetime, dialog id, availability) and the merchant's stock.
 */
public abstract class AbstractHeroMerchantEntity extends WanderingTrader implements DialogNpc {

    /**
     * 400 ticks; isTalking turns false after this even if stopTalking is never called.
     */
    private static final int TALK_FREEZE_TICKS = 20 * 20; // long enough to cover any conversation

    /** Which game-day the current trade stock was rolled on. */
    private long stockDay = Long.MIN_VALUE;
    /** Game-time at which this merchant is discarded. */
    private long expiresAt;
    private long talkingUntil;
    private @Nullable UUID talkingTo;

    protected AbstractHeroMerchantEntity(EntityType<? extends WanderingTrader> type, Level level) {
        // Raw cast needed because the WanderingTrader constructor takes its own exact entity type.
        super((EntityType) type, level);
        // Keeps the merchant from the ordinary far-away despawn, so only the lifetime check
        // removes it.
        setPersistenceRequired();
        // The lifetime ticker below owns real despawn, so push the native despawn timer far out
        // so it never fires first.
        setDespawnDelay(1_000_000);
    }

    /** Fills a freshly-rolled stock. Deterministic per merchant and day. */
    protected abstract void buildStock(MerchantOffers offers, RandomSource random);

    /** How long this merchant stays before discarding itself, in ticks. */
    protected abstract long lifetimeTicks();

    @Override
    public boolean shouldShowName() {
        return true;
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Monster.class, 12.0f, 0.9d, 1.25d));
        goalSelector.addGoal(3, new TradeWithPlayerGoal(this));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.45d));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // Set only on spawn; loaded entities restore it from save data.
        expiresAt = level.getLevel().getGameTime() + lifetimeTicks();
        setCustomName(Component.translatable(dialogNameKey()));
        setCustomNameVisible(true);
        return result;
    }

    @Override
    public MerchantOffers getOffers() {
        if (level() instanceof ServerLevel level) {
            // 24000 ticks per Minecraft day, so ticks 0..23999 are day 0.
            long day = level.getGameTime() / 24000L;
            if (stockDay != day) {
                // New day: drop the old stock so it is rolled again.
                stockDay = day;
                // Null offers make the superclass call updateTrades again on the next read.
                offers = null;
            }
        }
        return super.getOffers();
    }

    @Override
    protected final void updateTrades(ServerLevel level) {
        if (offers == null) {
            offers = new MerchantOffers();
        }
        // Mix the merchant's UUID with the day so each merchant rolls its own stock per day.
        long seed = getUUID().getMostSignificantBits() ^ getUUID().getLeastSignificantBits()
                ^ stockDay * -7046029254386353131L;
        buildStock(offers, RandomSource.create(seed));
    }

    /** Ticks until the stock is rolled again at the start of the next day. */
    public long ticksUntilRefresh() {
        // Always 1..24000, and floorMod keeps it positive; at tick 24000 it gives 24000 because a
        // new day has just begun.
        return 24000L - Math.floorMod(level().getGameTime(), 24000L);
    }

    /** Whether this merchant is willing to trade right now. */
    public boolean canTradeNow() {
        return true;
    }

    /** Dialog graph for when this merchant can't trade. */
    public Identifier unavailableDialog() {
        return Identifier.fromNamespaceAndPath("herogenesis", relationId() + "/unavailable");
    }

    /** Opens the vanilla trade screen for a single player. */
    public void openTradingFor(ServerPlayer player) {
        // Silently does nothing when unavailable, out of stock, or already trading with someone,
        // so a second player can't take over the screen.
        if (!canTradeNow() || getOffers().isEmpty() || isTrading()) {
            return;
        }
        // The conversation freeze ends as the screen opens; the trading state alone now holds the
        // NPC.
        stopTalking();
        player.awardStat(Stats.TALKED_TO_VILLAGER);
        setTradingPlayer(player);
        openTradingScreen(player, getDisplayName(), 1);
    }

    // ---- DialogNpc ---------------------------------------------------------

    @Override
    public LivingEntity dialogEntity() {
        return this;
    }

    @Override
    public Identifier greetingDialog() {
        return Identifier.fromNamespaceAndPath("herogenesis", relationId() + "/greet");
    }

    @Override
    protected Component getTypeName() {
        return Component.translatable(dialogNameKey());
    }

    @Override
    public void startTalking(ServerPlayer player) {
        talkingUntil = level().getGameTime() + TALK_FREEZE_TICKS;
        talkingTo = player.getUUID();
        getNavigation().stop();
        getLookControl().setLookAt(player);
    }

    @Override
    public void stopTalking() {
        talkingUntil = 0L;
        talkingTo = null;
    }

    protected boolean isTalking() {
        return talkingTo != null && level().getGameTime() < talkingUntil;
    }

    // ---- Interaction: main-hand interaction talks --------------------------

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The off hand falls through to vanilla handling, so one click doesn't start two
        // conversations.
        if (hand != InteractionHand.MAIN_HAND) {
            return super.mobInteract(player, hand);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // While a trade is open, clicks are consumed without starting a dialog.
            if (isTrading()) {
                return InteractionResult.SUCCESS_SERVER;
            }
            startTalking(serverPlayer);
            DialogService.startConversation(serverPlayer, this);
            return InteractionResult.SUCCESS_SERVER;
        }
        // Client side only reports success; the server side does the work.
        return InteractionResult.SUCCESS;
    }

    // ---- Tick: stand still while talking, expire on time -------------------

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        if (isTalking()) {
            getNavigation().stop();
            Player player = talkingTo != null ? level.getPlayerByUUID(talkingTo) : null;
            // 100.0 is a squared distance, so players more than 10 blocks away end the talk.
            if (player == null || distanceToSqr(player) >= 100.0d) {
                stopTalking(); // player walked off or logged — free the NPC
            } else {
                getLookControl().setLookAt(player);
            }
        }
        // Lifetime. Skipped while trading or talking so it can't be yanked out from under a
        // player; re-checked next tick.
        if (expiresAt > 0L && level.getGameTime() >= expiresAt && !isTrading() && !isTalking()) {
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        boolean hurt = super.hurtServer(level, source, damage);
        if (hurt) {
            // Getting hurt ends any conversation and closes the trade.
            stopTalking();
            stopTrading();
            // Cleared explicitly as well as through stopTrading, so the trading player is always
            // empty after a hit.
            setTradingPlayer(null);
        }
        return hurt;
    }

    // ---- NBT: persist stock roll + expiry ----------------------------------

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putLong("HeroMerchantStockDay", stockDay);
        output.putLong("HeroMerchantExpiresAt", expiresAt);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Old saves without this key reroll their stock on the next read.
        stockDay = input.getLongOr("HeroMerchantStockDay", Long.MIN_VALUE);
        // Missing key gives 0, which means it never expires.
        expiresAt = input.getLongOr("HeroMerchantExpiresAt", 0L);
    }
}
