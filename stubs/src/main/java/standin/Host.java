// The stand-in host's own hub: the running server and where player messages are printed.
package standin;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public final class Host {
    public static MinecraftServer server;
    public static java.util.function.Consumer<String> out = System.out::println;

    private Host() {}

    public static void message(Player player, Component message, boolean overlay) {
        out.accept((overlay ? "[overlay " : "[chat ") + player.getName().getString() + "] " + message.getString());
    }
}
