// Stand-in for Forge's PacketDistributor: where a channel message goes (one player, or the server).
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/**
 * Only PLAYER and SERVER targets exist here, while Forge's PacketDistributor also offers others
 * such as ALL and TRACKING_ENTITY.
 */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("player");
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>("server");

    private final String name;

    private PacketDistributor(String name) { this.name = name; }

    public PacketTarget with(T target) { return new PacketTarget(this, target); }
    public PacketTarget noArg() { return new PacketTarget(this, null); }

    @Override public String toString() { return name; }

    public record PacketTarget(PacketDistributor<?> distributor, Object target) {}
}
