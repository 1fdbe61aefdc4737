// Stand-in for Blaze3D's Window: the game window's GUI size and which keys are held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private final Set<Integer> heldKeys = new HashSet<>();
    /**
     * Fixed, unlike the real window's size.
     */
    private int guiWidth = 640, guiHeight = 360;

    public int getGuiScaledWidth() { return guiWidth; }
    public int getGuiScaledHeight() { return guiHeight; }


    public boolean isKeyDown(int key) { return heldKeys.contains(key); }
}
