// Stand-in for Forge's ChannelBuilder: names a channel and its protocol version, then makes the SimpleChannel.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

public final class ChannelBuilder {
    private final Identifier name;
    private int protocolVersion;

    private ChannelBuilder(Identifier name) { this.name = name; }

    public static ChannelBuilder named(Identifier name) { return new ChannelBuilder(name); }

    public ChannelBuilder networkProtocolVersion(int version) { this.protocolVersion = version; return this; }

    public SimpleChannel simpleChannel() { return new SimpleChannel(name, protocolVersion); }
}
