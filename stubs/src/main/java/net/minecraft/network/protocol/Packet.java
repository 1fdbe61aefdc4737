// Stand-in for Minecraft's Packet: a message to a packet listener (the stand-in hands packets over in-process).
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
