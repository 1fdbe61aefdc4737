/*
 * Sends the index of an ability to trigger as a single var-int. On the server, handle passes it
 * with the sending player to AbilityExecutor.useAbility. No range check happens here.
 */
package com.alvevo.herogenesis.network;

import com.alvevo.herogenesis.ability.AbilityExecutor;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Client -> server: use the ability at the given index. */
public record UseAbilityPacket(int abilityIndex) {

    public static void encode(UseAbilityPacket msg, FriendlyByteBuf buf) {
        buf.writeVarInt(msg.abilityIndex);
    }

    public static UseAbilityPacket decode(FriendlyByteBuf buf) {
        return new UseAbilityPacket(buf.readVarInt());
    }

    public static void handle(UseAbilityPacket msg, CustomPayloadEvent.Context ctx) {
        ServerPlayer player = ctx.getSender();
        // A packet without a server-side sender is ignored.
        if (player != null) {
            AbilityExecutor.useAbility(player, msg.abilityIndex);
        }
    }
}
