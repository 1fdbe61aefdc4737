/*
 * Applies one client loadout or training-focus change to the sender's powers and then pushes the
 * full power state back. Every action reaches the same closing steps, XP recalculation and then
 * sync, even when it changed nothing.
 */
package com.alvevo.herogenesis.network;

import com.alvevo.herogenesis.ability.AbilityExecutor;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.progression.XpService;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Client -> server: change the equipped loadout or the training focus.
 * Discriminated by {@link Action}; {@code powerId} is ignored for CLEAR_FOCUS.
 */
public record LoadoutPacket(Action action, Identifier powerId) {

    public enum Action {
        EQUIP,
        UNEQUIP,
        SET_FOCUS,
        CLEAR_FOCUS,
        /** The first-time intro was seen. */
        INTRO_SEEN
    }

    /**
     * Placeholder identifier sent for actions that do not use a power, because encode always
     * writes one.
     */
    private static final Identifier NONE = Identifier.fromNamespaceAndPath("herogenesis", "none");

    public static LoadoutPacket of(Action action) {
        // For CLEAR_FOCUS and INTRO_SEEN, where the identifier is ignored.
        return new LoadoutPacket(action, NONE);
    }

    public static void encode(LoadoutPacket pkt, FriendlyByteBuf buf) {
        buf.writeEnum(pkt.action);
        buf.writeIdentifier(pkt.powerId);
    }

    public static LoadoutPacket decode(FriendlyByteBuf buf) {
        return new LoadoutPacket(buf.readEnum(Action.class), buf.readIdentifier());
    }

    public static void handle(LoadoutPacket pkt, CustomPayloadEvent.Context ctx) {
        ServerPlayer player = ctx.getSender();
        if (player == null) {
            return;
        }
        PlayerPowersEvents.withPowers(player, powers -> {
            switch (pkt.action) {
                case EQUIP -> powers.equip(pkt.powerId);
                case UNEQUIP -> AbilityExecutor.unequipPower(player, powers, pkt.powerId);
                case SET_FOCUS -> {
                    // Focus is set only for a power the player owns; an unowned id leaves the
                    // current focus unchanged, but the sync below still runs.
                    if (powers.owns(pkt.powerId)) {
                        powers.setTrainingFocus(pkt.powerId);
                    }
                }
                case CLEAR_FOCUS -> powers.setTrainingFocus(null);
                case INTRO_SEEN -> powers.markIntroSeen();
            }
            // XP handling is updated before the sync, so the packet the client receives reflects
            // the state after this recalculation.
            XpService.afterLoadoutChange(player, powers);
            HeroNetwork.syncPowers(player, powers);
        });
    }
}
