/*
 * Asks the server to invest one point in a hero attribute for the sending player. The attribute
 * travels through writeEnum and readEnum, which use the constant's ordinal, so both sides need the
 * same HeroAttribute constants in the same order. On success the server reapplies attribute
 * effects, resyncs and reports the new level. On failure it sends only a denial.
 */
package com.alvevo.herogenesis.network;

import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.progression.AttributeProgression;
import com.alvevo.herogenesis.progression.HeroAttribute;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Client -> server: invest one attribute point. */
public record SpendAttributePacket(HeroAttribute attribute) {

    public static void encode(SpendAttributePacket msg, FriendlyByteBuf buf) {
        buf.writeEnum(msg.attribute);
    }

    public static SpendAttributePacket decode(FriendlyByteBuf buf) {
        return new SpendAttributePacket(buf.readEnum(HeroAttribute.class));
    }

    public static void handle(SpendAttributePacket msg, CustomPayloadEvent.Context ctx) {
        ServerPlayer player = ctx.getSender();
        if (player == null) {
            return;
        }
        PlayerPowersEvents.withPowers(player, powers -> {
            // When spendAttribute returns false, the handler returns before apply and sync, so the
            // client receives only the DENY notification.
            if (!powers.spendAttribute(msg.attribute)) {
                HeroNetwork.notify(player, NotificationPacket.Kind.DENY, "notification.herogenesis.attribute_unavailable");
                return;
            }
            // Effects are applied before the sync so the snapshot reflects the spent point. The
            // notification's level is read after spending, so it shows the new value.
            AttributeProgression.apply(player, powers);
            HeroNetwork.syncPowers(player, powers);
            HeroNetwork.notify(player, NotificationPacket.Kind.ATTRIBUTE_UP, "notification.herogenesis.attribute_up",
                    msg.attribute.translationKey(), String.valueOf(powers.attributeLevel(msg.attribute)));
        });
    }
}
