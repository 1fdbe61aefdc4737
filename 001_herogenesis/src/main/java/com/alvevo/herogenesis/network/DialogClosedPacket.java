package com.alvevo.herogenesis.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Client -> server: the dialog screen was closed without a choice.
 *
 * @param npcEntityId the NPC that was talking
 */
public record DialogClosedPacket(int npcEntityId) {

    public static void encode(DialogClosedPacket pkt, FriendlyByteBuf buf) {
        buf.writeVarInt(pkt.npcEntityId);
    }

    public static DialogClosedPacket decode(FriendlyByteBuf buf) {
        // The payload is just the entity id as a VarInt.
        return new DialogClosedPacket(buf.readVarInt());
    }

    public static void handle(DialogClosedPacket pkt, CustomPayloadEvent.Context ctx) {
        ServerPlayer player = ctx.getSender();
        if (player == null) {
            // Ignored when there is no sending player, as happens on the client side.
            return;
        }
        com.alvevo.herogenesis.dialog.DialogService.onDialogClosed(player, pkt.npcEntityId);
    }
}
