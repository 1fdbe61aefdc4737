/*
 * Carries a client's choice of ability for a power to the server, where handle passes the optional
 * power id and the index to AbilityExecutor.selectAbility for the sending player. encode and
 * decode must keep the same field order: a presence flag, the identifier only when the flag is
 * true, then the index as a var-int.
 */
package com.alvevo.herogenesis.network;

import com.alvevo.herogenesis.ability.AbilityExecutor;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

import org.jspecify.annotations.Nullable;

/** Client -> server: select an ability for the given power. */
public record SelectAbilityPacket(@Nullable Identifier powerId, int abilityIndex) {

    public static void encode(SelectAbilityPacket msg, FriendlyByteBuf buf) {
        // The flag tells decode whether an identifier follows, so a null power id is sent as one
        // boolean and never reaches writeIdentifier.
        buf.writeBoolean(msg.powerId != null);
        if (msg.powerId != null) {
            buf.writeIdentifier(msg.powerId);
        }
        buf.writeVarInt(msg.abilityIndex);
    }

    public static SelectAbilityPacket decode(FriendlyByteBuf buf) {
        Identifier powerId = buf.readBoolean() ? buf.readIdentifier() : null;
        return new SelectAbilityPacket(powerId, buf.readVarInt());
    }

    public static void handle(SelectAbilityPacket msg, CustomPayloadEvent.Context ctx) {
        ServerPlayer player = ctx.getSender();
        // A null sender leaves no player to act on, so the packet is dropped.
        if (player != null) {
            AbilityExecutor.selectAbility(player, msg.powerId, msg.abilityIndex);
        }
    }
}
