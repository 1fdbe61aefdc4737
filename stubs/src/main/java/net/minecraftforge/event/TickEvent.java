// Stand-in for Forge's TickEvent: start (Pre) and end (Post) of a server, player or client tick.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.fml.LogicalSide;

public abstract class TickEvent {
    public abstract static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;
        protected ServerTickEvent(MinecraftServer server) { this.server = server; }
        public MinecraftServer server() { return server; }

        public static final class Pre extends ServerTickEvent {
            public static final EventBus<Pre> BUS = EventBus.create(Pre.class);
            public Pre(MinecraftServer server) { super(server); }
        }

        public static final class Post extends ServerTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
            public Post(MinecraftServer server) { super(server); }
        }
    }

    public abstract static class PlayerTickEvent extends TickEvent {
        private final Player player;
        protected PlayerTickEvent(Player player) { this.player = player; }
        public Player player() { return player; }
        public LogicalSide side() { return player.level().isClientSide() ? LogicalSide.CLIENT : LogicalSide.SERVER; }

        public static final class Pre extends PlayerTickEvent {
            public static final EventBus<Pre> BUS = EventBus.create(Pre.class);
            public Pre(Player player) { super(player); }
        }

        public static final class Post extends PlayerTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
            public Post(Player player) { super(player); }
        }
    }

    public abstract static class ClientTickEvent extends TickEvent {
        public static final class Pre extends ClientTickEvent {
            public static final EventBus<Pre> BUS = EventBus.create(Pre.class);
        }

        public static final class Post extends ClientTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }
}
