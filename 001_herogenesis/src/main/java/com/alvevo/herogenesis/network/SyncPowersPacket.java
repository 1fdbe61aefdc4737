/*
 * Carries the whole powers capability as one NBT compound from server to client. of builds it with
 * the player's level registry access, and handle passes it to ClientPowerCache on arrival. Each
 * sync sends the full state, not a delta.
 */
package com.alvevo.herogenesis.network;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.player.PlayerPowers;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Server -> client: full capability snapshot (NBT), applied to the local {@link ClientPowerCache}. */
public record SyncPowersPacket(CompoundTag data) {

    public static SyncPowersPacket of(ServerPlayer player, PlayerPowers powers) {
        return new SyncPowersPacket(powers.serializeNBT(player.level().registryAccess()));
    }

    public static void encode(SyncPowersPacket msg, FriendlyByteBuf buf) {
        buf.writeNbt(msg.data);
    }

    public static SyncPowersPacket decode(FriendlyByteBuf buf) {
        CompoundTag tag = buf.readNbt();
        // A missing tag becomes an empty compound, so handle never passes null to the cache.
        return new SyncPowersPacket(tag != null ? tag : new CompoundTag());
    }

    public static void handle(SyncPowersPacket msg, CustomPayloadEvent.Context ctx) {
        ClientPowerCache.acceptSnapshot(msg.data);
    }
}
