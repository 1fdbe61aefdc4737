/*
 * Holds the world-wide schedule of game ticks at which three kinds of NPC may next spawn, saved
 * through the overworld's saved-data storage. get returns that one instance, creating it if
 * absent. scheduleInitial fills any slot still at zero, and each schedule method sets one slot.
 * All of them mark the data dirty so it gets written out.
 */
package com.alvevo.herogenesis.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class NpcSpawnData extends SavedData {
    /**
     * Missing fields load as 0, which scheduleInitial treats as "not yet scheduled".
     */
    private static final Codec<NpcSpawnData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.optionalFieldOf("next_wanderer", 0L).forGetter(NpcSpawnData::nextWanderer),
            Codec.LONG.optionalFieldOf("next_merchant", 0L).forGetter(NpcSpawnData::nextMerchant),
            Codec.LONG.optionalFieldOf("next_black_market", 0L).forGetter(NpcSpawnData::nextBlackMarket))
            .apply(instance, NpcSpawnData::new));

    /**
     * When nothing is saved yet, the no-argument constructor supplies an instance with all three
     * slots at 0.
     */
    public static final SavedDataType<NpcSpawnData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("herogenesis", "tier2_npc_spawns"),
            NpcSpawnData::new,
            CODEC,
            null);

    private long nextWanderer;
    private long nextMerchant;
    private long nextBlackMarket;

    public NpcSpawnData() {
    }

    private NpcSpawnData(long wanderer, long merchant, long blackMarket) {
        this.nextWanderer = wanderer;
        this.nextMerchant = merchant;
        this.nextBlackMarket = blackMarket;
    }

    /**
     * Always resolves the overworld first, whatever level is passed, so every dimension shares one
     * schedule.
     */
    public static NpcSpawnData get(ServerLevel level) {
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("Overworld unavailable");
        }
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    public long nextWanderer() {
        return nextWanderer;
    }

    public long nextMerchant() {
        return nextMerchant;
    }

    public long nextBlackMarket() {
        return nextBlackMarket;
    }

    /**
     * Only zero slots are set, so a schedule loaded from disk is kept. For example, with now =
     * 1000 the wanderer is set to 13000, and the merchant and black market to 7000. The data is
     * marked dirty even when no slot changed.
     */
    public void scheduleInitial(long now) {
        if (this.nextWanderer == 0L) {
            this.nextWanderer = now + 12000L;
        }
        if (this.nextMerchant == 0L) {
            this.nextMerchant = now + 6000L;
        }
        if (this.nextBlackMarket == 0L) {
            this.nextBlackMarket = now + 6000L;
        }
        this.setDirty();
    }

    /**
     * Takes an absolute game tick, not a delay; each of these setters overwrites its slot
     * unconditionally.
     */
    public void scheduleWanderer(long tick) {
        this.nextWanderer = tick;
        this.setDirty();
    }

    public void scheduleMerchant(long tick) {
        this.nextMerchant = tick;
        this.setDirty();
    }

    public void scheduleBlackMarket(long tick) {
        this.nextBlackMarket = tick;
        this.setDirty();
    }
}
