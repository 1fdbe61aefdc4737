package com.alvevo.herogenesis.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Server -> client: a progression event worth a player-facing notification.
 *
 * @param kind           the event category
 * @param translationKey lang key of the message
 * @param args           format arguments (already stringified)
 */
public record NotificationPacket(Kind kind, String translationKey, List<String> args) {

    /**
     * Sent as an ordinal, so the order of the constants must match on both sides.
     */
    public enum Kind {
        /** A power's level increased. */
        LEVEL_UP,
        /** The ATR attribute rank increased. */
        ATR_LEVEL_UP,
        /** A per-attribute rank increased. */
        ATTRIBUTE_UP,
        /** A mastery milestone was reached. */
        MASTERY_UP,
        /** The player's rank advanced. */
        RANK_UP,
        /** A power was granted. */
        POWER_GAINED,
        /** An action was denied. */
        DENY,
        /** Open the first-time intro screen. */
        OPEN_INTRO
    }

    public static NotificationPacket of(Kind kind, String translationKey, String... args) {
        // List.of makes an immutable copy of the varargs and throws if any argument is null.
        return new NotificationPacket(kind, translationKey, List.of(args));
    }

    public static void encode(NotificationPacket pkt, FriendlyByteBuf buf) {
        buf.writeEnum(pkt.kind);
        buf.writeUtf(pkt.translationKey);
        // The args are written with their count first, matching the loop in decode.
        buf.writeVarInt(pkt.args.size());
        pkt.args.forEach(buf::writeUtf);
    }

    public static NotificationPacket decode(FriendlyByteBuf buf) {
        Kind kind = buf.readEnum(Kind.class);
        String key = buf.readUtf();
        int count = buf.readVarInt();
        List<String> args = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            args.add(buf.readUtf());
        }
        return new NotificationPacket(kind, key, args);
    }

    public static void handle(NotificationPacket pkt, CustomPayloadEvent.Context ctx) {
        // Handled only on the client; a copy that came from a player is discarded.
        if (ctx.getSender() != null) {
            return;
        }
        com.alvevo.herogenesis.client.ClientPowerCache.acceptNotification(pkt);
    }
}
