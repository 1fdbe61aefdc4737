// Stand-in for Minecraft's LocalPlayer: the client's player, mirroring the ServerPlayer it plays (same UUID, name, state).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

/**
 * Unlike Minecraft's, this player gets no network updates. It copies position, turn, motion, menus
 * and experience from a ServerPlayer only when syncFromServer runs, and re-finds that player by
 * UUID after a respawn. Inventory, abilities, game mode, health and attributes are read live from
 * that player once it is set.
 */
public class LocalPlayer extends Player {
    private ServerPlayer played;

    public LocalPlayer(ClientLevel level, ServerPlayer played) {
        super(level, played.getGameProfile());
        this.played = played;
        syncFromServer();
    }

    /** Plumbing: the server player this client plays. */
    public ServerPlayer played() { return played; }

    /** Plumbing: follows a respawned server player and copies position, turn, motion and menu from it. */
    public void syncFromServer() {
        if (played.isRemoved() && standin.Host.server != null) {
            ServerPlayer next = standin.Host.server.getPlayerList().getPlayer(getUUID());
            if (next != null) played = next;
        }
        snapTo(played.getX(), played.getY(), played.getZ(), played.getYRot(), played.getXRot());
        setYBodyRot(played.getYBodyRot());
        setDeltaMovement(played.getDeltaMovement());
        setShiftKeyDown(played.isShiftKeyDown());
        tickCount = played.tickCount;
        inventoryMenu = played.inventoryMenu;
        containerMenu = played.containerMenu;
        experienceLevel = played.experienceLevel;
        totalExperience = played.totalExperience;
        experienceProgress = played.experienceProgress;
    }

    @Override public boolean isLocalPlayer() { return true; }
    // While the Player constructor runs, nothing is played yet and the player's own values answer.
    @Override public Inventory getInventory() { return played == null ? super.getInventory() : played.getInventory(); }
    @Override public Abilities getAbilities() { return played == null ? super.getAbilities() : played.getAbilities(); }
    @Override public GameType gameMode() { return played == null ? super.gameMode() : played.gameMode(); }
    @Override public float getHealth() { return played == null ? super.getHealth() : played.getHealth(); }
    @Override public float getMaxHealth() { return played == null ? super.getMaxHealth() : played.getMaxHealth(); }
    @Override public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return played == null ? super.getAttribute(attribute) : played.getAttribute(attribute);
    }
    @Override public double getAttributeValue(Holder<Attribute> attribute) {
        return played == null ? super.getAttributeValue(attribute) : played.getAttributeValue(attribute);
    }
}
