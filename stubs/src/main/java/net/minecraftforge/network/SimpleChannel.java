// Stand-in for Forge's SimpleChannel: messages are encoded to bytes, decoded and handed to their handler on the other side of the in-process connection.
package net.minecraftforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class SimpleChannel {
    private final Identifier name;
    private final int protocolVersion;
    private final Map<Class<?>, Message<?, ?>> messages = new LinkedHashMap<>();

    SimpleChannel(Identifier name, int protocolVersion) { this.name = name; this.protocolVersion = protocolVersion; }

    public Identifier getName() { return name; }

    public <M> MessageBuilder<M, FriendlyByteBuf> messageBuilder(Class<M> type) { return new MessageBuilder<>(this, type, null); }

    public <M, B extends FriendlyByteBuf> MessageBuilder<M, B> messageBuilder(Class<M> type, NetworkProtocol<B> protocol) {
        return new MessageBuilder<>(this, type, protocol);
    }

    /** Encodes the message and, when the target is on this process's other side, decodes it there and runs its handler. */
    public void send(Object message, PacketDistributor.PacketTarget target) {
        Message<?, ?> m = messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
        ByteBuf raw = Unpooled.buffer();
        try {
            m.write(raw, message);
            Minecraft client = FMLEnvironment.dist == Dist.CLIENT ? Minecraft.getInstance() : null;
            UUID clientId = client != null && client.player != null ? client.player.getUUID() : null;
            if (target.distributor() == PacketDistributor.SERVER) {
                MinecraftServer server = standin.Host.server;
                ServerPlayer sender = server == null || clientId == null ? null : server.getPlayerList().getPlayer(clientId);
                if (sender == null) return; // no server-side player for this client: nowhere to deliver
                m.read(raw, new CustomPayloadEvent.Context(sender));
            } else if (target.distributor() == PacketDistributor.PLAYER) {
                ServerPlayer player = (ServerPlayer) target.target();
                if (clientId != null && clientId.equals(player.getUUID())) m.read(raw, new CustomPayloadEvent.Context(null));
            } else {
                throw new IllegalArgumentException("Unknown packet target " + target.distributor());
            }
        } finally {
            raw.release();
        }
    }

    private record Message<M, B extends FriendlyByteBuf>(Class<M> type, NetworkProtocol<B> protocol, BiConsumer<M, B> encoder,
                                                         Function<B, M> decoder, BiConsumer<M, CustomPayloadEvent.Context> consumer) {
        @SuppressWarnings("unchecked")
        private B wrap(ByteBuf raw) { return protocol == null ? (B) new FriendlyByteBuf(raw) : protocol.wrap(raw); }

        void write(ByteBuf raw, Object message) { encoder.accept(type.cast(message), wrap(raw)); }

        void read(ByteBuf raw, CustomPayloadEvent.Context context) {
            M decoded = decoder.apply(wrap(raw));
            if (raw.isReadable()) throw new IllegalStateException("Message " + type.getName() + " left " + raw.readableBytes() + " bytes unread after decoding");
            consumer.accept(decoded, context);
        }
    }

    public static final class MessageBuilder<M, B extends FriendlyByteBuf> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final NetworkProtocol<B> protocol;
        private BiConsumer<M, B> encoder;
        private Function<B, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, NetworkProtocol<B> protocol) { this.channel = channel; this.type = type; this.protocol = protocol; }

        public MessageBuilder<M, B> encoder(BiConsumer<M, B> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M, B> decoder(Function<B, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M, B> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) { this.consumer = consumer; return this; }

        public SimpleChannel add() {
            if (encoder == null || decoder == null || consumer == null) throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            channel.messages.put(type, new Message<>(type, protocol, encoder, decoder, consumer));
            return channel;
        }
    }
}
