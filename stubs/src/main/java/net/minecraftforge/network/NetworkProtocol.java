// Stand-in for Forge's NetworkProtocol: the connection phase a message is bound to, which decides the buffer type it is written to.
package net.minecraftforge.network;

import io.netty.buffer.ByteBuf;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class NetworkProtocol<B extends FriendlyByteBuf> {
    /** Play phase: buffers carry the server's registries (needed by item stack codecs). */
    public static final NetworkProtocol<RegistryFriendlyByteBuf> PLAY = new NetworkProtocol<>("play",
            buf -> new RegistryFriendlyByteBuf(buf, standin.Host.server.registryAccess()));

    private final String name;
    private final Function<ByteBuf, B> bufferFactory;

    private NetworkProtocol(String name, Function<ByteBuf, B> bufferFactory) { this.name = name; this.bufferFactory = bufferFactory; }

    B wrap(ByteBuf raw) { return bufferFactory.apply(raw); }

    @Override public String toString() { return name; }
}
