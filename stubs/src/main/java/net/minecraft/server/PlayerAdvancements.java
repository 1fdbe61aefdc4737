// Stand-in for Minecraft's PlayerAdvancements: one player's progress on every advancement.
package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerAdvancements {
    private final MinecraftServer server;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(MinecraftServer server) { this.server = server; }
    public void setPlayer(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> { AdvancementProgress p = new AdvancementProgress(); p.update(h.value()); return p; });
    }

    /** Completes one criterion; when that finishes the advancement, announces it in chat if the advancement says so. */
    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        // Finishing only announces here: Minecraft also grants the advancement's rewards and skips
        // the chat message when the announceAdvancements game rule is off.
        if (!wasDone && p.isDone() && player != null && holder.value().announceToChat()) {
            Component title = Component.literal("[").append(holder.value().title().orElse(Component.literal(holder.id().toString()))).append("]");
            server.getPlayerList().broadcastSystemMessage(Component.translatable("chat.type.advancement.task", player.getDisplayName(), title), false);
        }
        return true;
    }
}
