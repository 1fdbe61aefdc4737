package com.alvevo.herogenesis.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Client -> server: the player picked a reply.
 *
 * @param npcEntityId   the talking NPC
 * @param nodeId        the node shown
 * @param optionIndex   index into that node's options list
 */
public record DialogChoicePacket(int npcEntityId, String nodeId, int optionIndex) {

    public static void encode(DialogChoicePacket pkt, FriendlyByteBuf buf) {
        buf.writeVarInt(pkt.npcEntityId);
        buf.writeUtf(pkt.nodeId);
        buf.writeVarInt(pkt.optionIndex);
    }

    public static DialogChoicePacket decode(FriendlyByteBuf buf) {
        // The arguments are read in the order encode writes them: entity id, node id, option
        // index.
        return new DialogChoicePacket(buf.readVarInt(), buf.readUtf(), buf.readVarInt());
    }

    public static void handle(DialogChoicePacket pkt, CustomPayloadEvent.Context ctx) {
        ServerPlayer player = ctx.getSender();
        // Only a server-side receipt has a sending player; anything else is dropped.
        if (player == null) {
            return;
        }
        // The option index is passed through unchecked here, so DialogService must validate the
        // NPC, node and index.
        com.alvevo.herogenesis.dialog.DialogService.handleChoice(player, pkt.npcEntityId, pkt.nodeId, pkt.optionIndex);
    }
}
