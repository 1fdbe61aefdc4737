// Stand-in for Forge's KeyConflictContext: when a key mapping is active (in game = no screen open, GUI = a screen open).
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    public boolean isActive() {
        return switch (this) {
            case UNIVERSAL -> true;
            case GUI -> Minecraft.getInstance().gui.screen() != null;
            case IN_GAME -> Minecraft.getInstance().gui.screen() == null;
        };
    }
}
