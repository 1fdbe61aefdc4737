// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; sent packets are kept in order (no real network).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ServerGamePacketListenerImpl {
    /** Where sent packets go (the in-process client may set a handler); otherwise they are only recorded. */
    public static Consumer<Packet<?>> clientHandler;
    public final ServerPlayer player;
    private final MinecraftServer server;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }
    public void send(Packet<?> packet) {
        sent.add(packet);
        if (sent.size() > 256) sent.remove(0);
        if (clientHandler != null) clientHandler.accept(packet);
    }
    public ServerPlayer getPlayer() { return player; }
    /**
     * Moves the player at once and sends no packet, unlike Minecraft.
     */
    public void teleport(double x, double y, double z, float yRot, float xRot) { player.snapTo(x, y, z, yRot, xRot); }
}
