/*
 * Screen hotkeys and ability keys are read on each client tick once a player exists. Each ability
 * key sends a UseAbilityPacket carrying its index. Holding control while scrolling in the world
 * cycles the selected power slot: the local cache is updated first, then the server is told.
 */
package com.alvevo.herogenesis.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.alvevo.herogenesis.client.screen.AlignmentScreen;
import com.alvevo.herogenesis.client.screen.LeaderboardScreen;
import com.alvevo.herogenesis.client.screen.LoadoutScreen;
import com.alvevo.herogenesis.client.screen.PowersScreen;
import com.alvevo.herogenesis.client.screen.RankScreen;
import com.alvevo.herogenesis.client.screen.SettingsScreen;
import com.alvevo.herogenesis.client.screen.TrainingScreen;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.SelectSlotPacket;
import com.alvevo.herogenesis.network.UseAbilityPacket;
import com.alvevo.herogenesis.player.PlayerPowers;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;

/** Polls hotkeys and pushes activation requests to the server. */
public final class ClientInputHandler {
    private ClientInputHandler() {
    }

    public static void register() {
        TickEvent.ClientTickEvent.Post.BUS.addListener(ClientInputHandler::onClientTick);
        InputEvent.MouseScrollingEvent.BUS.addListener(ClientInputHandler::onMouseScroll);
    }

    private static void onClientTick(final TickEvent.ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // No binding is read until a player exists.
        if (minecraft.player == null) {
            return;
        }

        // Each loop drains every queued press. If several screen keys fire in one tick, each
        // setScreen replaces the last, so the binding checked later wins.
        while (HeroKeyBindings.OPEN_POWERS.consumeClick()) {
            minecraft.gui.setScreen(new PowersScreen());
        }
        while (HeroKeyBindings.OPEN_RANK.consumeClick()) {
            minecraft.gui.setScreen(new RankScreen());
        }
        while (HeroKeyBindings.OPEN_TRAINING.consumeClick()) {
            minecraft.gui.setScreen(new TrainingScreen());
        }
        while (HeroKeyBindings.OPEN_ALIGNMENT.consumeClick()) {
            minecraft.gui.setScreen(new AlignmentScreen());
        }
        while (HeroKeyBindings.OPEN_LOADOUT.consumeClick()) {
            minecraft.gui.setScreen(new LoadoutScreen());
        }
        while (HeroKeyBindings.OPEN_LEADERBOARD.consumeClick()) {
            minecraft.gui.setScreen(new LeaderboardScreen());
        }
        while (HeroKeyBindings.OPEN_SETTINGS.consumeClick()) {
            minecraft.gui.setScreen(new SettingsScreen());
        }

        // The array position is the ability number sent to the server; two presses in one tick
        // send two packets.
        for (int i = 0; i < HeroKeyBindings.USE_ABILITY.length; i++) {
            while (HeroKeyBindings.USE_ABILITY[i].consumeClick()) {
                HeroNetwork.sendToServer(new UseAbilityPacket(i));
            }
        }
    }

    /**
     * Returning true cancels the scroll event so it goes no further; returning false lets normal
     * scrolling happen. The scroll only counts with no screen open, the preference on, control
     * held, a nonzero wheel delta and a snapshot already received.
     */
    private static boolean onMouseScroll(final InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null
                || minecraft.gui.screen() != null
                || !ClientPreferences.controlScroll()
                || !isControlDown(minecraft)
                || event.getDeltaY() == 0.0
                || !ClientPowerCache.hasData()) {
            return false;
        }

        PlayerPowers powers = ClientPowerCache.powers();
        // Treating zero unlocked slots as one keeps floorMod from dividing by zero and pins the
        // selection to slot 0.
        int unlocked = Math.max(1, powers.unlockedSlots());
        // Wheel up moves to the previous slot and wraps. With slot 0 selected and 4 unlocked,
        // floorMod(-1, 4) gives 3; wheel down from 3 gives floorMod(4, 4) = 0.
        int direction = event.getDeltaY() > 0.0 ? -1 : 1;
        int newSlot = Math.floorMod(powers.selectedSlot() + direction, unlocked);
        // The prediction makes the change show at once; the next server snapshot overwrites it.
        ClientPowerCache.predictSelectedSlot(newSlot);
        HeroNetwork.sendToServer(new SelectSlotPacket(newSlot));
        return true;
    }

    private static boolean isControlDown(final Minecraft minecraft) {
        return InputConstants.isKeyDown(minecraft.getWindow(), InputConstants.KEY_LCONTROL)
                || InputConstants.isKeyDown(minecraft.getWindow(), InputConstants.KEY_RCONTROL);
    }
}
