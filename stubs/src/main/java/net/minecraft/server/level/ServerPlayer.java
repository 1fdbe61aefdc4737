// Stand-in for Minecraft's ServerPlayer: the server side of a logged-in player (messages, game mode, permissions, connection).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;


public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public ServerLevel serverLevel() { return level(); }
    @Override public MinecraftServer getServer() { return server; }
    public PlayerAdvancements getAdvancements() { return server.getPlayerList().getPlayerAdvancements(this); }

    // ---- messages ----
    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    /**
     * Handed to Host instead of being sent through connection as a chat packet, as Minecraft does.
     */
    public void sendSystemMessage(Component message, boolean overlay) { standin.Host.message(this, message, overlay); }
    public void sendOverlayMessage(Component message) { sendSystemMessage(message, true); }

    // ---- game mode & permissions ----
    public boolean setGameMode(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        var ab = getAbilities();
        ab.instabuild = type == GameType.CREATIVE;
        ab.mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        ab.invulnerable = ab.mayfly;
        ab.mayBuild = type != GameType.ADVENTURE && type != GameType.SPECTATOR;
        if (!ab.mayfly) ab.flying = false;
        if (type == GameType.SPECTATOR) ab.flying = true;
        onUpdateAbilities();
        return true;
    }
    /**
     * Every op gets level 4 here; Minecraft uses the level stored for the op.
     */
    public int getPermissionLevel() { return server.getPlayerList().isOp(getGameProfile()) ? 4 : 0; }
    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }
    public CommandSourceStack createCommandSourceStack() { return CommandSourceStack.forPlayer(this, getPermissionLevel()); }

    @Override public boolean isLocalPlayer() { return false; }
    public Vec3 getRespawnPosition() { return Vec3.atBottomCenterOf(server.getRespawnData().pos()); }
}
