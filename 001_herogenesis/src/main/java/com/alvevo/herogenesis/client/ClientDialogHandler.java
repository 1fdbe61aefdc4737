/*
 * Applies dialog packets from the server to the screen. SHOW updates an open DialogScreen in place
 * or else opens a new one. CLOSE clears the screen only when a DialogScreen is showing, so other
 * screens stay open. OPEN_TRAINING replaces whatever is open with a TrainingScreen.
 */
package com.alvevo.herogenesis.client;

import com.alvevo.herogenesis.client.screen.DialogScreen;
import com.alvevo.herogenesis.client.screen.TrainingScreen;
import com.alvevo.herogenesis.network.DialogPacket;

import net.minecraft.client.Minecraft;

public final class ClientDialogHandler {
    private ClientDialogHandler() {
    }

    public static void accept(final DialogPacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        switch (packet.action()) {
            case SHOW -> {
                if (minecraft.gui.screen() instanceof DialogScreen dialog) {
                    dialog.showNode(packet);
                } else {
                    minecraft.gui.setScreen(new DialogScreen(packet));
                }
            }
            case CLOSE -> {
                if (minecraft.gui.screen() instanceof DialogScreen) {
                    minecraft.gui.setScreen(null);
                }
            }
            case OPEN_TRAINING -> minecraft.gui.setScreen(new TrainingScreen());
        }
    }
}
