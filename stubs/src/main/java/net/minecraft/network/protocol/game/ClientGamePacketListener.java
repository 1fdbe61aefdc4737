// Stand-in for Minecraft's ClientGamePacketListener: the client side receiving game packets.
package net.minecraft.network.protocol.game;


public interface ClientGamePacketListener {
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);
}
