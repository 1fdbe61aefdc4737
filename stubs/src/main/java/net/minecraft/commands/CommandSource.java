// Stand-in for Minecraft's CommandSource: where a command's feedback goes (a player, the server console, nowhere).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    /**
     * Answers true to every check here; Minecraft's NULL answers false.
     */
    CommandSource NULL = message -> {};

    void sendSystemMessage(Component message);
    default boolean acceptsSuccess() { return true; }
    default boolean acceptsFailure() { return true; }
    default boolean shouldInformAdmins() { return true; }
}
