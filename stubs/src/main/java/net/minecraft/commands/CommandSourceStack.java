// Stand-in for Minecraft's CommandSourceStack: who runs a command (player or console), where, with what permission level.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack implements SharedSuggestionProvider {
    /**
     * Plain English text here, where Minecraft builds these messages from translation keys.
     */
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    public static final SimpleCommandExceptionType ERROR_NOT_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));

    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final @Nullable Entity entity;
    /**
     * Always false in this stub, which has no withSuppressedOutput as Minecraft does.
     */
    private final boolean silent;

    /**
     * Takes no rotation, anchor or result callback, so those parts of Minecraft's source cannot be
     * set here.
     */
    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel, String textName,
                              Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this(source, position, level, permissionLevel, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel, String textName,
                               Component displayName, MinecraftServer server, @Nullable Entity entity, boolean silent) {
        this.source = source; this.position = position; this.level = level; this.permissionLevel = permissionLevel;
        this.textName = textName; this.displayName = displayName; this.server = server; this.entity = entity; this.silent = silent;
    }

    /** Plumbing: the source of a player running a command; feedback goes to the player's chat. */
    public static CommandSourceStack forPlayer(ServerPlayer player, int permissionLevel) {
        return new CommandSourceStack(player::sendSystemMessage, player.position(), player.level(), permissionLevel,
                player.getName().getString(), player.getDisplayName(), player.level().getServer(), player);
    }


    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(source, position, this.level, level, textName, displayName, server, entity, silent);
    }
    public CommandSourceStack withLevel(ServerLevel l) {
        return new CommandSourceStack(source, position, l, permissionLevel, textName, displayName, server, entity, silent);
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public int getPermissionLevel() { return permissionLevel; }
    public Vec3 getPosition() { return position; }
    public ServerLevel getLevel() { return level; }
    public MinecraftServer getServer() { return server; }
    public Component getDisplayName() { return displayName; }
    public @Nullable Entity getEntity() { return entity; }
    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity == null) throw ERROR_NOT_ENTITY.create();
        return entity;
    }
    public @Nullable ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    public void sendSuccess(Supplier<Component> message, boolean informAdmins) {
        if (silent) return;
        Component m = message.get();
        if (source.acceptsSuccess()) source.sendSystemMessage(m);
        // Admins are told here whatever the game rules say, and the console is never told;
        // Minecraft checks the command-feedback and admin-logging rules and uses a translated
        // message with the display name.
        if (informAdmins && source.shouldInformAdmins() && server != null) {
            Component admin = Component.literal("[" + textName + ": " + m.getString() + "]").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (p != entity && server.getPlayerList().isOp(p.getGameProfile())) p.sendSystemMessage(admin);
            }
        }
    }
    public void sendFailure(Component message) {
        if (!silent && source.acceptsFailure()) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
    public void sendSystemMessage(Component message) {
        if (!silent) source.sendSystemMessage(message);
    }
}
