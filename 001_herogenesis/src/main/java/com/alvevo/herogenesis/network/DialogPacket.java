/*
 * Carries one dialog screen update from server to client. Every packet encodes all fields whatever
 * its Action, so close and openTraining fill the unused ones with -1, empty strings, empty lists
 * and 0. decode reads back in the exact order encode writes, and handle hands the result to the
 * client dialog handler only when the packet was received on the client.
 */
package com.alvevo.herogenesis.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Server -> client: drive the dialog screen.
 */
public record DialogPacket(Action action,
                           int npcEntityId,
                           String nodeId,
                           String textKey,
                           List<String> textArgs,
                           List<OptionEntry> options,
                           int relationPoints,
                           String relationTierKey,
                           String npcNameKey) {

    /**
     * Sent by ordinal through writeEnum, so the constant order is part of the wire format on both
     * sides.
     */
    public enum Action {
        /** Open / update the dialog screen. */
        SHOW,
        /** Close the dialog screen. */
        CLOSE,
        /** Open the training screen. */
        OPEN_TRAINING
    }

    /** One reply, with its index in the node's options list. */
    public record OptionEntry(String labelKey, int originalIndex, boolean locked, String lockTierKey) {}

    public static DialogPacket show(int npcEntityId, Identifier nodeId, String textKey, List<String> textArgs,
                                    List<OptionEntry> options, int relationPoints, String relationTierKey,
                                    String npcNameKey) {
        // The node Identifier is carried as its string form, so the client gets the namespaced
        // text rather than an Identifier object.
        return new DialogPacket(Action.SHOW, npcEntityId, nodeId.toString(), textKey, textArgs, options,
                relationPoints, relationTierKey, npcNameKey);
    }

    public static DialogPacket close() {
        // Placeholders exist only so encode has non-null values to write; only the action matters
        // to a receiver of CLOSE.
        return new DialogPacket(Action.CLOSE, -1, "", "", List.of(), List.of(), 0, "", "");
    }

    public static DialogPacket openTraining() {
        return new DialogPacket(Action.OPEN_TRAINING, -1, "", "", List.of(), List.of(), 0, "", "");
    }

    public static void encode(DialogPacket pkt, FriendlyByteBuf buf) {
        buf.writeEnum(pkt.action);
        buf.writeVarInt(pkt.npcEntityId);
        buf.writeUtf(pkt.nodeId);
        buf.writeUtf(pkt.textKey);
        // Count first, then each argument; decode sizes its list from this count.
        buf.writeVarInt(pkt.textArgs.size());
        pkt.textArgs.forEach(buf::writeUtf);
        buf.writeVarInt(pkt.options.size());
        for (OptionEntry option : pkt.options) {
            // Four fields per option; originalIndex keeps the position in the node's full options
            // list so a reply maps back correctly even when the client receives a subset.
            buf.writeUtf(option.labelKey);
            buf.writeVarInt(option.originalIndex);
            buf.writeBoolean(option.locked);
            buf.writeUtf(option.lockTierKey);
        }
        buf.writeVarInt(pkt.relationPoints);
        buf.writeUtf(pkt.relationTierKey);
        buf.writeUtf(pkt.npcNameKey);
    }

    public static DialogPacket decode(FriendlyByteBuf buf) {
        Action action = buf.readEnum(Action.class);
        int npcEntityId = buf.readVarInt();
        String nodeId = buf.readUtf();
        String textKey = buf.readUtf();
        int argCount = buf.readVarInt();
        List<String> textArgs = new ArrayList<>(argCount);
        for (int i = 0; i < argCount; i++) {
            textArgs.add(buf.readUtf());
        }
        int optionCount = buf.readVarInt();
        List<OptionEntry> options = new ArrayList<>(optionCount);
        for (int i = 0; i < optionCount; i++) {
            options.add(new OptionEntry(buf.readUtf(), buf.readVarInt(), buf.readBoolean(), buf.readUtf()));
        }
        // The last three constructor arguments are evaluated left to right, reading
        // relationPoints, relationTierKey and npcNameKey in encode's order.
        return new DialogPacket(action, npcEntityId, nodeId, textKey, textArgs, options,
                buf.readVarInt(), buf.readUtf(), buf.readUtf());
    }

    public static void handle(DialogPacket pkt, CustomPayloadEvent.Context ctx) {
        // A non-null sender means a client sent this, and client-bound dialog packets from clients
        // are dropped.
        if (ctx.getSender() != null) {
            return;
        }
        com.alvevo.herogenesis.client.ClientDialogHandler.accept(pkt);
    }
}
