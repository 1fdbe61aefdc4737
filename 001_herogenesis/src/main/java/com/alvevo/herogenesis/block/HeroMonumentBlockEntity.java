/*
 * Gives each monument a hidden-chronicle secret and a protective aura, and records whether the
 * monument belongs to a shrine. Every 20 game ticks on the server, a one-time roll first decides
 * whether a chronicle is hidden. Then resistance and regeneration go to nearby players with
 * alignment of at least HERO_ALIGNMENT, with particles when anyone was buffed. tryRevealChronicle
 * hands out the book at most once per monument. Shrine center and chest positions are returned
 * from stored values when present, and otherwise from fixed offsets from the monument.
 */
package com.alvevo.herogenesis.block;

import com.alvevo.herogenesis.item.HeroItems;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.progression.AdvancementHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class HeroMonumentBlockEntity extends BlockEntity {
    /**
     * Shared with HeroMonumentBlock as the hero and villain threshold.
     */
    public static final int HERO_ALIGNMENT = 50;

    /**
     * inflate grows the one-block box by 16 on every side, so the area is a 33×33×33 cube, not a
     * sphere.
     */
    private static final int AURA_RADIUS = 16;
    /**
     * Sixty ticks outlast the 20-tick refresh interval, so the effects renew 40 ticks before they
     * would expire.
     */
    private static final int EFFECT_DURATION = 60;

    /**
     * Persisted so the chronicle roll happens once per monument and is not repeated after a
     * reload.
     */
    private boolean secretInitialized;
    private boolean chronicleHidden;
    /**
     * Once true, every later reveal attempt returns false.
     */
    private boolean chronicleClaimed;
    private boolean shrineMonument;
    /**
     * Marks that shrineCenter and shrineChest hold real positions; without it the getters use
     * offsets from the monument.
     */
    private boolean shrineLayoutStored;
    private long shrineCenter;
    private long shrineChest;

    public HeroMonumentBlockEntity(BlockPos pos, BlockState state) {
        super(HeroBlocks.HERO_MONUMENT_ENTITY.get(), pos, state);
    }

    /**
     * Leaves the layout unstored, so shrineCenter and shrineChest fall back to the offset
     * positions.
     */
    public void markShrineMonument() {
        shrineMonument = true;
        setChanged();
    }

    public void markShrineMonument(BlockPos center, BlockPos chest) {
        shrineMonument = true;
        shrineLayoutStored = true;
        shrineCenter = center.asLong();
        shrineChest = chest.asLong();
        setChanged();
    }

    public boolean isShrineMonument() {
        return shrineMonument;
    }

    /**
     * The fallback lies 16 blocks along +Z; for a monument at (10, 64, 10) it gives (10, 64, 26),
     * and shrineChest's fallback gives (10, 64, 12).
     */
    public BlockPos shrineCenter() {
        return shrineLayoutStored ? BlockPos.of(shrineCenter) : worldPosition.offset(0, 0, 16);
    }

    public BlockPos shrineChest() {
        return shrineLayoutStored ? BlockPos.of(shrineChest) : worldPosition.offset(0, 0, 2);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, HeroMonumentBlockEntity monument) {
        if (!(level instanceof ServerLevel serverLevel) || level.getGameTime() % 20L != 0L) {
            return;
        }
        // The roll happens on the first server run, before any player interacts.
        monument.initializeSecret(serverLevel);
        boolean[] auraActive = {false};
        AABB area = new AABB(pos).inflate(AURA_RADIUS);
        for (ServerPlayer player : serverLevel.getEntitiesOfClass(ServerPlayer.class, area)) {
            PlayerPowersEvents.withPowers(player, powers -> {
                if (powers.alignment() < HERO_ALIGNMENT) {
                    return;
                }
                player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, EFFECT_DURATION, 0, true, false, true));
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, EFFECT_DURATION, 0, true, false, true));
                auraActive[0] = true;
            });
        }
        if (auraActive[0]) {
            serverLevel.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.25, pos.getZ() + 0.5, 3, 0.35, 0.55, 0.35, 0.01);
        }
    }

    public boolean tryRevealChronicle(ServerPlayer player) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        initializeSecret(serverLevel);
        // A creative player can claim even when the roll hid nothing, but a claimed chronicle is
        // never given again.
        if (chronicleClaimed || !(chronicleHidden || player.getAbilities().instabuild)) {
            return false;
        }
        // Claimed is set before the item is handed over, so a repeated call returns false.
        chronicleClaimed = true;
        chronicleHidden = true;
        setChanged();

        ItemStack chronicle = new ItemStack(HeroItems.GRAND_HISTORY.get());
        // When the inventory cannot take the book, it is dropped at the player instead.
        if (!player.addItem(chronicle)) {
            player.drop(chronicle, false);
        }
        AdvancementHelper.grant(player, "progression/forgotten_history");
        player.sendSystemMessage(Component.translatable("message.herogenesis.hero_monument.chronicle_found").withStyle(ChatFormatting.GOLD));
        serverLevel.playSound(null, worldPosition, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1.0F, 0.7F);
        serverLevel.sendParticles(ParticleTypes.ENCHANT, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5, 18, 0.4, 0.5, 0.4, 0.25);
        return true;
    }

    /**
     * Rolls only once: a 1-in-5 chance, via nextInt(5) == 0, marks a chronicle as hidden.
     */
    private void initializeSecret(ServerLevel level) {
        if (secretInitialized) {
            return;
        }
        secretInitialized = true;
        // One in five monuments hides a chronicle
        chronicleHidden = level.getRandom().nextInt(5) == 0;
        setChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A save without these keys loads as uninitialized, so the next tick rolls again.
        secretInitialized = input.getBooleanOr("SecretInitialized", false);
        chronicleHidden = input.getBooleanOr("ChronicleHidden", false);
        chronicleClaimed = input.getBooleanOr("ChronicleClaimed", false);
        shrineMonument = input.getBooleanOr("ShrineMonument", false);
        shrineLayoutStored = input.getBooleanOr("ShrineLayoutStored", false);
        shrineCenter = input.getLongOr("ShrineCenter", 0L);
        shrineChest = input.getLongOr("ShrineChest", 0L);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("SecretInitialized", secretInitialized);
        output.putBoolean("ChronicleHidden", chronicleHidden);
        output.putBoolean("ChronicleClaimed", chronicleClaimed);
        output.putBoolean("ShrineMonument", shrineMonument);
        output.putBoolean("ShrineLayoutStored", shrineLayoutStored);
        // Positions are written only when a layout is stored; on load they default to 0, but the
        // flag keeps them unused.
        if (shrineLayoutStored) {
            output.putLong("ShrineCenter", shrineCenter);
            output.putLong("ShrineChest", shrineChest);
        }
    }
}
