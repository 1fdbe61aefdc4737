/*
 * Declares the mod's single network channel, binds each packet class to its encoder, decoder and
 * handler, and wraps the send calls the rest of the mod uses.
 */
package com.alvevo.herogenesis.network;

import com.alvevo.herogenesis.player.PlayerPowers;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkProtocol;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class HeroNetwork {

    /**
     * The channel is built with this version; a change to any packet's wire format also changes
     * what the other side must expect.
     */
    private static final int PROTOCOL_VERSION = 6;

    /**
     * All packets in the mod travel on this one channel, named by the herogenesis namespace and
     * main path.
     */
    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named(Identifier.fromNamespaceAndPath("herogenesis", "main"))
            .networkProtocolVersion(PROTOCOL_VERSION)
            .simpleChannel();

    private HeroNetwork() {
    }

    /**
     * Must run before any packet is sent; consumerMainThread has each handler run on the game
     * thread, so handlers may touch world and player state directly.
     */
    public static void register() {
        CHANNEL.messageBuilder(DefinitionsPacket.class)
                .encoder(DefinitionsPacket::encode)
                .decoder(DefinitionsPacket::decode)
                .consumerMainThread(DefinitionsPacket::handle)
                .add();
        CHANNEL.messageBuilder(SyncPowersPacket.class)
                .encoder(SyncPowersPacket::encode)
                .decoder(SyncPowersPacket::decode)
                .consumerMainThread(SyncPowersPacket::handle)
                .add();
        CHANNEL.messageBuilder(NotificationPacket.class)
                .encoder(NotificationPacket::encode)
                .decoder(NotificationPacket::decode)
                .consumerMainThread(NotificationPacket::handle)
                .add();
        CHANNEL.messageBuilder(UseAbilityPacket.class)
                .encoder(UseAbilityPacket::encode)
                .decoder(UseAbilityPacket::decode)
                .consumerMainThread(UseAbilityPacket::handle)
                .add();
        CHANNEL.messageBuilder(SelectSlotPacket.class)
                .encoder(SelectSlotPacket::encode)
                .decoder(SelectSlotPacket::decode)
                .consumerMainThread(SelectSlotPacket::handle)
                .add();
        CHANNEL.messageBuilder(SelectAbilityPacket.class)
                .encoder(SelectAbilityPacket::encode)
                .decoder(SelectAbilityPacket::decode)
                .consumerMainThread(SelectAbilityPacket::handle)
                .add();
        CHANNEL.messageBuilder(LoadoutPacket.class)
                .encoder(LoadoutPacket::encode)
                .decoder(LoadoutPacket::decode)
                .consumerMainThread(LoadoutPacket::handle)
                .add();
        CHANNEL.messageBuilder(SpendAttributePacket.class)
                .encoder(SpendAttributePacket::encode)
                .decoder(SpendAttributePacket::decode)
                .consumerMainThread(SpendAttributePacket::handle)
                .add();
        CHANNEL.messageBuilder(LeaderboardPacket.class)
                .encoder(LeaderboardPacket::encode)
                .decoder(LeaderboardPacket::decode)
                .consumerMainThread(LeaderboardPacket::handle)
                .add();
        CHANNEL.messageBuilder(LeaderboardPacket.Request.class)
                .encoder(LeaderboardPacket.Request::encode)
                .decoder(LeaderboardPacket.Request::decode)
                .consumerMainThread(LeaderboardPacket.Request::handle)
                .add();
        CHANNEL.messageBuilder(DialogPacket.class)
                .encoder(DialogPacket::encode)
                .decoder(DialogPacket::decode)
                .consumerMainThread(DialogPacket::handle)
                .add();
        CHANNEL.messageBuilder(DialogChoicePacket.class)
                .encoder(DialogChoicePacket::encode)
                .decoder(DialogChoicePacket::decode)
                .consumerMainThread(DialogChoicePacket::handle)
                .add();
        CHANNEL.messageBuilder(DialogClosedPacket.class)
                .encoder(DialogClosedPacket::encode)
                .decoder(DialogClosedPacket::decode)
                .consumerMainThread(DialogClosedPacket::handle)
                .add();
        // Only this registration passes NetworkProtocol.PLAY, tying the creative Gear request to
        // the play phase of the connection.
        CHANNEL.messageBuilder(CreativeGearArtifactPacket.class, NetworkProtocol.PLAY)
                .encoder(CreativeGearArtifactPacket::encode)
                .decoder(CreativeGearArtifactPacket::decode)
                .consumerMainThread(CreativeGearArtifactPacket::handle)
                .add();
    }

    public static void sendToPlayer(Object packet, ServerPlayer player) {
        // Targets the one given player's connection; used for every server-to-client packet in
        // this package.
        CHANNEL.send(packet, PacketDistributor.PLAYER.with(player));
    }

    public static void sendToServer(Object packet) {
        // Client-side send to the connected server, for the request packets such as dialog choices
        // and loadout changes.
        CHANNEL.send(packet, PacketDistributor.SERVER.noArg());
    }

    /** Pushes the full power data to a player and consumes its pending sync request. */
    public static void syncPowers(ServerPlayer player, PlayerPowers powers) {
        powers.consumeClientSyncRequest();
        // The request flag is cleared before the packet is built and sent.
        sendToPlayer(SyncPowersPacket.of(player, powers), player);
    }

    public static void notify(ServerPlayer player, NotificationPacket.Kind kind, String key, String... args) {
        // NotificationPacket.of wraps args with List.of, which rejects nulls, so every argument
        // must be non-null.
        sendToPlayer(NotificationPacket.of(kind, key, args), player);
    }
}
