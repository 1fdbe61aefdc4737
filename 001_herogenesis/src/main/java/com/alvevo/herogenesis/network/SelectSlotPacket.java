/*
 * Sends the index of the power slot a client wants focused as a single var-int. The server stores
 * it in the sender's powers capability, then sends a full snapshot back so the client sees the
 * result.
 */
package com.alvevo.herogenesis.network;

import com.alvevo.herogenesis.player.PlayerPowersEvents;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Client -> server: focus a power slot. */
public record SelectSlotPacket(int slotIndex) {

    public static void encode(SelectSlotPacket msg, FriendlyByteBuf buf) {
        buf.writeVarInt(msg.slotIndex);
    }

    public static SelectSlotPacket decode(FriendlyByteBuf buf) {
        return new SelectSlotPacket(buf.readVarInt());
    }

    public static void handle(SelectSlotPacket msg, CustomPayloadEvent.Context ctx) {
        ServerPlayer player = ctx.getSender();
        if (player == null) {
            return;
        }
        // Runs only when the capability is present. The sync comes after selectSlot so the
        // snapshot carries the new selection.
        PlayerPowersEvents.withPowers(player, powers -> {
            powers.selectSlot(msg.slotIndex);
            HeroNetwork.syncPowers(player, powers);
        });
    }
}
