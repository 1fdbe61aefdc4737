/*
 * Holds the client's view of hero state as fed by network handlers. Snapshots refill one shared
 * PlayerPowers object. Notifications become timed popups, a single warning line or an intro
 * screen, and leaderboard packets are stored as they arrive. Readers poll activePopups and
 * activeWarning, which drop expired entries on each read and clear everything when the matching
 * preference is off. hasData stays false until the first snapshot.
 */
package com.alvevo.herogenesis.client;

import com.alvevo.herogenesis.client.screen.IntroScreen;
import com.alvevo.herogenesis.network.LeaderboardPacket;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/** Client-side copy of the player's hero state. */
public final class ClientPowerCache {
    /**
     * A DENY warning lasts two seconds; a newer one replaces it and restarts the timer.
     */
    private static final long WARNING_DURATION_MS = 2_000L;
    /**
     * Only the newest three popups are kept.
     */
    private static final int MAX_POPUPS = 3;

    public record Popup(Component text, NotificationPacket.Kind kind, long expiresAtMillis) {
    }

    /**
     * The same object is handed out by powers() and refilled by each snapshot, so holders of it
     * see later updates.
     */
    private static final PlayerPowers snapshot = new PlayerPowers();
    private static boolean hasData;
    private static final Deque<Popup> popups = new ArrayDeque<>();
    private static @Nullable Component warningLine;
    private static long warningExpiresAtMillis;
    private static @Nullable LeaderboardPacket leaderboard;

    private ClientPowerCache() {
    }

    public static void acceptSnapshot(final CompoundTag data) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no level loaded, null is passed in place of the registry access.
        snapshot.deserializeNBT(level != null ? level.registryAccess() : null, data);
        hasData = true;
    }

    /**
     * The regex needs a lowercase word followed by at least one dot segment:
     * "item.minecraft.apple" is translated, while "42" or "Hello" stay literal.
     */
    public static void acceptNotification(final NotificationPacket packet) {
        // Arguments shaped like translation keys are translated, the rest shown literally.
        Component text = Component.translatable(
                packet.translationKey(),
                packet.args().stream()
                        .map(arg -> arg.matches("[a-z_]+(\\.[a-z0-9_]+)+")
                                ? (Object) Component.translatable(arg)
                                : (Object) Component.literal(arg))
                        .toArray()
        );

        Minecraft minecraft = Minecraft.getInstance();
        switch (packet.kind()) {
            case DENY -> {
                if (ClientPreferences.showActionWarnings()) {
                    warningLine = text;
                    warningExpiresAtMillis = Util.getMillis() + WARNING_DURATION_MS;
                }
            }
            // The intro opens only when no other screen is showing; otherwise the request is
            // dropped.
            case OPEN_INTRO -> {
                if (ClientPreferences.automaticIntro() && minecraft.gui.screen() == null) {
                    minecraft.gui.setScreen(new IntroScreen());
                }
            }
            // Popups and sounds have separate preferences, so a sound can play even when popups
            // are off.
            default -> {
                if (ClientPreferences.showNotifications()) {
                    popups.addLast(new Popup(
                            text,
                            packet.kind(),
                            Util.getMillis() + ClientPreferences.popupDuration().millis()
                    ));
                    // When a fourth popup arrives, the oldest one is removed from the front.
                    while (popups.size() > MAX_POPUPS) {
                        popups.removeFirst();
                    }
                }
                if (ClientPreferences.notificationSounds()) {
                    playNotificationSound(minecraft, packet.kind());
                }
            }
        }
    }

    private static void playNotificationSound(final Minecraft minecraft, final NotificationPacket.Kind kind) {
        // Without a player there is nothing to play the sound on.
        if (minecraft.player == null) {
            return;
        }
        switch (kind) {
            case LEVEL_UP -> minecraft.player.playSound(SoundEvents.PLAYER_LEVELUP, 0.8F, 1.2F);
            case ATR_LEVEL_UP -> minecraft.player.playSound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 0.8F, 1.25F);
            case ATTRIBUTE_UP -> minecraft.player.playSound(SoundEvents.PLAYER_LEVELUP, 0.65F, 1.45F);
            case MASTERY_UP -> minecraft.player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0F, 0.8F);
            case RANK_UP -> minecraft.player.playSound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0F, 1.0F);
            case POWER_GAINED -> minecraft.player.playSound(SoundEvents.TOTEM_USE, 0.7F, 1.4F);
            default -> {
                // Other kinds play no sound.
            }
        }
    }

    public static void acceptLeaderboard(final LeaderboardPacket packet) {
        leaderboard = packet;
    }

    public static PlayerPowers powers() {
        return snapshot;
    }

    public static boolean hasData() {
        return hasData;
    }

    /**
     * Turning notifications off discards queued popups for good. The result is an immutable copy,
     * so callers cannot change the queue.
     */
    public static List<Popup> activePopups() {
        if (!ClientPreferences.showNotifications()) {
            popups.clear();
            return List.of();
        }
        long now = Util.getMillis();
        popups.removeIf(popup -> popup.expiresAtMillis() <= now);
        return List.copyOf(popups);
    }

    public static @Nullable Component activeWarning() {
        if (!ClientPreferences.showActionWarnings()) {
            warningLine = null;
            return null;
        }
        // Expiry is checked only when the warning is read.
        if (warningLine != null && Util.getMillis() >= warningExpiresAtMillis) {
            warningLine = null;
        }
        return warningLine;
    }

    public static @Nullable LeaderboardPacket leaderboard() {
        return leaderboard;
    }

    /**
     * The selection changes before the server confirms it; the next snapshot replaces it either
     * way.
     */
    public static void predictSelectedSlot(final int slotIndex) {
        snapshot.selectSlot(slotIndex);
    }
}
